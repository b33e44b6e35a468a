/*
 * Click listener that launches an app from the stored url string, using the Context captured at
 * construction. The other url listeners instead read ActivityHolder.currentActivity when clicked.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.ui.AppUtils;

public class OpenUrlContextListener implements View.OnClickListener {

    public final Context context;
    public final String url;

    public OpenUrlContextListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        AppUtils.launchApp(context, url);
    }
}
