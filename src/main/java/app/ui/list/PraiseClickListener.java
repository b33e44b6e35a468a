/*
 * Sends a like for one comment shown by a CommentItemDelegate when its praise control is tapped.
 * The checks run in order: a null comment does nothing, a logged-out user is sent to login, and an
 * already-liked comment or a missing network shows a toast. The request goes out only for a
 * positive comment id outside a fast repeat click. CommentPraiseListener handles the reply,
 * re-enabling the count view on error and updating the count on success.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.AppUtils;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumCommentTO;

import java.util.HashMap;

public final class PraiseClickListener implements View.OnClickListener {

    public final CommentItemDelegate holder;

    public final TextView praiseCountView;

    public final ForumCommentTO comment;

    @Override
    public final void onClick(View view) {
        CommentItemDelegate delegate = this.holder;
        TextView countView = this.praiseCountView;
        ForumCommentTO praised = this.comment;
        Context context = delegate.context;
        if(praised != null) {
            if(AccountManager.loggedIn) {
                long commentId = praised.getCommentId();
                if(UiHelper.isGored(commentId)) {
                    Toast.makeText(context, R.string.comment_liked_already, Toast.LENGTH_SHORT).show();
                } else if(UiHelper.getActiveNetwork(context) == null) {
                    Toast.makeText(context, R.string.comment_like_failed, Toast.LENGTH_SHORT).show();
                } else if(commentId > 0L && !AppUtils.isFastRepeatClick()) {
                    String url = ApiUrls.getCommentGoreUrl();
                    HashMap params = new HashMap();
                    // The id comes from the delegate's itemId, and the resource type is always
                    // sent as the string "25".
                    params.put("id", String.valueOf(delegate.itemId));
                    params.put("resourceType", Long.toString(25L));
                    params.put("commentId", String.valueOf(commentId));
                    if(AccountManager.loggedIn) {
                        StringUtils.addUserParams(params, "mid", "nickname");
                    }

                    // Disabled before sending; CommentPraiseListener enables it again if the
                    // request fails.
                    countView.setEnabled(false);
                    BaseRequest request = new TypedRequest<>(context, url, params, DGBaseTO.class);
                    request.addListener(new CommentPraiseListener(delegate, context, commentId, praised, countView));
                    request.reload();
                }
            } else if(context instanceof Activity) {
                // The login prompt uses request code 2010, as ForumCommentAdapter2 does, and only
                // when the context is an Activity.
                UiUtils.requireLogin((Activity)context, 2010);
            }
        }

    }

    public PraiseClickListener(CommentItemDelegate holder, TextView praiseCountView, ForumCommentTO comment) {
        this.holder = holder;
        this.praiseCountView = praiseCountView;
        this.comment = comment;
    }
}
