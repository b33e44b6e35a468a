/*
 * Handles a tap on a comment's action view by sending a request to the comment gore URL for that
 * comment. The tap first passes a chain of guards: comment tag present, user logged in, comment
 * style 0, not already marked by UiHelper.isGored, network available, positive id, not a fast
 * repeat click. Each guard ends the tap quietly or with a toast. Only then is the view disabled
 * and a TypedRequest sent, with a FavoriteRequest listener that gets the host, context, comment
 * id, comment and view.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.NumTextView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class CommentActionClickListener implements View.OnClickListener {
    public final ResDetailPanel host;
    public final ResourceDetailTO detail;

    public CommentActionClickListener(ResDetailPanel host, ResourceDetailTO detail) {
        this.host = host;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // The view's tag must be a CommentTO, and further down the view itself must be a
        // NumTextView, or the casts throw ClassCastException.
        final CommentTO comment = (CommentTO) tag;
        if (!AccountManager.loggedIn) {
            if (host.context instanceof Activity) {
                // Logged-out users are sent to login only when the host context is an Activity;
                // otherwise the tap does nothing.
                UiUtils.requireLogin((Activity) host.context, 2010);
            }
            return;
        }
        Context context = host.context;
        NumTextView commentUsed = (NumTextView) v;
        ResourceTO resource = detail;
        int style = comment.getStyle();
        if (style != 0) {
            return;
        }
        long commentId = comment.getId();
        if (UiHelper.isGored(commentId)) {
            Toast.makeText(context, R.string.you_have_reported, Toast.LENGTH_SHORT).show();
            return;
        }
        NetworkInfo info = UiHelper.getActiveNetworkInfo(context);
        if (info == null) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (commentId <= 0) {
            return;
        }
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        final String requestUrl = ApiUrls.getCommentGoreUrl();
        final Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(resource.getId()));
        params.put("resourceType", String.valueOf(resource.getResourceType()));
        params.put("commentId", String.valueOf(commentId));
        // The commentName key carries the resource's name, not text from the comment.
        params.put("commentName", resource.getName());
        if (AccountManager.loggedIn) {
            params.put("mid", AccountManager.getUserMidString());
            params.put("nickname", AccountManager.getUserNickname());
        }
        // The view is disabled before sending and handed to FavoriteRequest together with the
        // comment and its id.
        commentUsed.setEnabled(false);
        BaseRequest<DGBaseTO> request = new TypedRequest<>(context, requestUrl, params, DGBaseTO.class);
        request.addListener(new FavoriteRequest(host, context, commentId, comment, commentUsed));
        request.reload();
    }
}
