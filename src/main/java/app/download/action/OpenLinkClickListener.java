/*
 * Click handler that opens the captured url through AppUtils.launchApp, using
 * ActivityHolder.currentActivity as read at the moment of the click.
 */
package app.download.action;

import android.view.View;

import app.ui.ActivityHolder;
import app.ui.AppUtils;

public class OpenLinkClickListener implements View.OnClickListener {
    public final String url;

    public OpenLinkClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(ActivityHolder.currentActivity, url);
    }
}
