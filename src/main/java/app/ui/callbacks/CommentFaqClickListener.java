/*
 * Opens a fixed FAQ web page through UiHelper.openWebPage on each click, using the comment
 * screen's context.
 */
package app.ui.callbacks;

import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.ui.PublishCommentOrScoreActivity;

public final class CommentFaqClickListener implements View.OnClickListener {
    public final PublishCommentOrScoreActivity activity;

    public CommentFaqClickListener(PublishCommentOrScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The address is hard-coded, so every click opens the same page.
        UiHelper.openWebPage(activity.context, null, "https://api.gamestore.example/commentFaq/FAQ.html");
    }
}
