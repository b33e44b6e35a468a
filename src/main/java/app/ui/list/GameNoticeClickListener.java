/*
 * Opens the resource page for a game notice on tap, boxing its resource id and type as Long and
 * passing null as the third argument.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.GameNoticeTO;

public final class GameNoticeClickListener implements View.OnClickListener {
    public final GameNoticeTO notice;

    @Override
    public final void onClick(View view) {
        GameNoticeTO gameNoticeTO = this.notice;
        UiHelper.openResourcePage(Long.valueOf(gameNoticeTO.getResourceId()), Long.valueOf(gameNoticeTO.getResourceType()), null);
    }

    public GameNoticeClickListener(GameNoticeTO gameNoticeTO) {
        this.notice = gameNoticeTO;
    }
}
