/*
 * Opens a subscribe dialog for the notice's resource, passing its id and type as boxed Longs and
 * null as the last argument.
 */
package app.ui.list;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.GameNoticeTO;

public final class NoticeResourceClickListener implements View.OnClickListener {

    public final GameNoticeTO notice;

    @Override
    public final void onClick(View view) {
        GameNoticeTO gameNotice = this.notice;
        UiHelper.showSubscribeDialog(Long.valueOf(gameNotice.getResourceId()), Long.valueOf(gameNotice.getResourceType()), null);
    }

    public NoticeResourceClickListener(GameNoticeTO notice) {
        this.notice = notice;
    }
}
