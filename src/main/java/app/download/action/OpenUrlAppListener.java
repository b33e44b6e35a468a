/*
 * Click listener that launches an app from the stored url string, using the activity
 * ActivityHolder holds at click time.
 */
package app.download.action;

import android.view.View;

import app.ui.ActivityHolder;
import app.ui.AppUtils;

public class OpenUrlAppListener implements View.OnClickListener {

    public final String url;

    public OpenUrlAppListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(ActivityHolder.currentActivity, url);
    }
}
