package app.ui.list;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.GameNoticeTO;

import app.geetest.UiHelper;
import app.ui.EventTracker;

/** A new-game notice row opens the game's page and counts the view under the module's title. */
public final class GameNoticeClickListener2 implements View.OnClickListener {
    public final HomeAdapter.NoticeViewHolder holder;
    public final Context context;
    public final GameNoticeTO notice;

    public GameNoticeClickListener2(HomeAdapter.NoticeViewHolder holder, Context context, GameNoticeTO notice) {
        this.holder = holder;
        this.context = context;
        this.notice = notice;
    }

    @Override
    public void onClick(View view) {
        UiHelper.openResourceDetail(context, notice.getResourceType(), notice.getResourceId());
        EventTracker.logEventRes("view", "homepage_tabs_choice", "gameDetail",
                "newGameNotice_" + holder.moduleTitle, notice.getResourceId(), notice.getResourceType());
    }
}
