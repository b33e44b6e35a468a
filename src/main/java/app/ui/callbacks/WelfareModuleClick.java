/*
 * Click handler that opens a welfare module's URL as a web page with a null title and logs a
 * welfare view event carrying the same URL.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.ui.WelfareActivity;

import app.geetest.UiHelper;
import app.ui.EventTracker;

public class WelfareModuleClick
        implements View.OnClickListener {

    public final WelfareActivity activity;

    public final WelfareModuleTO module;

    public WelfareModuleClick(WelfareActivity activity, WelfareModuleTO module) {
        this.activity = activity;
        this.module = module;
    }

    @Override
    public void onClick(View view) {
        // getUrl is called separately for the page and for the log entry.
        UiHelper.openWebPage(this.activity.context, null, this.module.getUrl());
        EventTracker.logEventWithLink("view", "welfare", null, "wel_fund", 0L, 0L, this.module.getUrl());
    }
}
