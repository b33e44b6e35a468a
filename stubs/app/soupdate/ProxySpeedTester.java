// Stand-in for the proxy speed test that picks a proxy for the forked Volley's VProxy (see
// stubs/com/android/volley/toolbox/VProxy.java). That Volley is not served, stock Volley does not
// route through a proxy and the server's proxy entries carry no fields the app reads, so this only
// reads the saved list and leaves ApiContext.proxy unset: every request goes direct.
package app.soupdate;

import android.content.Context;

import app.ui.DebugFlags;
import app.ui.DownloadHelper;

public class ProxySpeedTester extends Thread {

    public ProxySpeedTester(Context context) {
        super("proxy-speed-test");
    }

    @Override
    public void run() {
        String saved = DownloadHelper.getSettings().preferences.getString("KEY_NETWORK_PROXY_LIST", "");
        DebugFlags.log("ProxySpeedTester", "saved proxy list: " + saved.length() + " chars; requests go direct");
    }
}
