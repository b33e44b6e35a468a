/*
 * Final click listener that passes its url string to AppUtils.launchApp with whichever activity
 * ActivityHolder holds at click time. StatusUpdateTask2 builds it with a package name.
 */
package app.download.action;

import android.view.View;

import app.ui.ActivityHolder;
import app.ui.AppUtils;

public final class OpenUrlListener implements View.OnClickListener {
    public final String url;

    public OpenUrlListener(String url) {
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.launchApp(ActivityHolder.currentActivity, url);
    }
}
