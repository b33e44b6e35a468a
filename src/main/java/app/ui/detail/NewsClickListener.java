/*
 * Opens a news entry from a detail view: some entries open as a web page, and the rest open the
 * news detail screen with the game id and position passed along.
 */
package app.ui.detail;

import android.text.TextUtils;
import android.view.View;

import com.obmelin.R;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;

public final class NewsClickListener implements View.OnClickListener {
    public final ResDetailContent detailView;
    public final NewsTO news;
    public final long gameId;
    public final long position;

    public NewsClickListener(ResDetailContent detailview, NewsTO newsto, long gameId, long position) {
        detailView = detailview;
        news = newsto;
        this.gameId = gameId;
        this.position = position;
    }

    public final void onClick(View view) {
        ResDetailContent detailContent = detailView;
        NewsTO newsto = news;
        long gameId = this.gameId;
        long position = this.position;

        // Only activity types 1, 3 and 4 with a non-empty URL open as a page titled with
        // news_activity_title. Type 2 with a URL, or type 3 without one, goes to the news detail
        // instead.
        if (!TextUtils.isEmpty(newsto.getActivityUrl()) && (newsto.getActivityType() == 1
                || newsto.getActivityType() == 4 || newsto.getActivityType() == 3)) {

            UiHelper.openUrl(detailContent.context, detailContent.context.getResources().getString(R.string.news_activity_title), newsto.getActivityUrl());
        } else {
            UiHelper.openNewsDetail(detailContent.context, newsto.getId(), gameId, position);
        }
    }
}
