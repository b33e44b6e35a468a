/*
 * Click handler for a game notice. Unless the click repeats too fast, it opens the notice's
 * activity URL as a web page, or the activity list when there is no URL. Both are opened from the
 * current activity.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;

import com.obmelin.data.api.to.GameNoticeTO;

public final class NoticeClickListener implements View.OnClickListener {

    public final GameNoticeTO notice;

    @Override
    public final void onClick(View view) {
        GameNoticeTO gameNotice = this.notice;
        if (!AppUtils.isFastRepeatClick()) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
            // activity list.
            if (!TextUtils.isEmpty(gameNotice.getActivityTO().getUrl())) {
                UiHelper.openWebPage(ActivityHolder.currentActivity, "", gameNotice.getActivityTO().getUrl());
            } else {
                UiHelper.openActivityList(ActivityHolder.currentActivity);
            }
        }

    }

    public NoticeClickListener(GameNoticeTO notice) {
        this.notice = notice;
    }
}
