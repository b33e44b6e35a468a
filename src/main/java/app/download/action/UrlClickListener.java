/*
 * Opens the stored URL through AppUtils.launchApp, using the activity held in ActivityHolder at
 * tap time rather than at construction.
 */
package app.download.action;

import android.view.View;

import app.ui.ActivityHolder;
import app.ui.AppUtils;

public class UrlClickListener implements View.OnClickListener {
    public final String url;

    public UrlClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(ActivityHolder.activity, url);
    }
}
