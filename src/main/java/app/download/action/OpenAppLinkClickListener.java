/*
 * Click handler that opens the captured url through AppUtils.launchApp, using the application
 * instance as context on every click.
 */
package app.download.action;

import android.view.View;

import app.ui.AppUtils;
import com.obmelin.DiguaApp;

public final class OpenAppLinkClickListener implements View.OnClickListener {
    public final String url;

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(DiguaApp.instance, url);
    }

    public OpenAppLinkClickListener(String url) {
        this.url = url;
    }
}
