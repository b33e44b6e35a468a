/*
 * Opens the comment detail screen for the bound comment when the user is logged in, and asks for
 * login otherwise.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.CommentTO;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.UiUtils;

public final class CommentLoginClickListener implements View.OnClickListener {
    public final ResDetailPanel host;
    public final CommentTO comment;

    public CommentLoginClickListener(ResDetailPanel host, CommentTO comment) {
        this.host = host;
        this.comment = comment;
    }

    @Override public final void onClick(View v) {
        ResDetailPanel host = this.host;
        CommentTO comment = this.comment;
        Context context = host.context;
        if (AccountManager.loggedIn) {
            UiHelper.openCommentDetail(context, comment);
        } else {
            // The login request goes through ActivityHolder.currentActivity rather than
            // host.context, with request code 2010.
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
    }
}
