/*
 * Handles a tap on a post's praise button. It checks login, an earlier local praise, an active
 * network, a positive post id and a fast repeat tap, in that order, and stops at the first check
 * that fails. Only when all of them pass does it send a request to the forum endpoint with the
 * post id and account fields. The button is disabled before sending, and FavoriteCallback receives
 * the response.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourcePostTO;

import java.util.HashMap;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.util.StringUtils;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.UiUtils;

/**
 * Praises a post.
 */
public final class PostFavoriteClickListener implements View.OnClickListener {

    public final PostListAdapter adapter;
    public final TextView button;
    public final ResourcePostTO post;

    public PostFavoriteClickListener(PostListAdapter postListAdapter, TextView textView, ResourcePostTO resourcePostTO) {
        this.adapter = postListAdapter;
        this.button = textView;
        this.post = resourcePostTO;
    }

    @Override
    public final void onClick(View view) {
        PostListAdapter postAdapter = adapter;
        TextView textView = button;
        ResourcePostTO resourcePostTO = post;
        Context context = postAdapter.context;
        // A logged-out user is sent to login with request code 2010, and no request is sent.
        if (!AccountManager.loggedIn) {
            UiUtils.requireLogin(ActivityHolder.current, 2010);
        } else if (resourcePostTO != null) {
            long postId = resourcePostTO.getPostId();
            // A post already recorded as praised only shows a toast, so a post is not praised
            // twice from here.
            if (UiHelper.isPraised(postId)) {
                Toast.makeText(context, R.string.comment_liked_already, Toast.LENGTH_SHORT).show();
            } else if (UiHelper.getActiveNetworkInfo(context) == null) {
                Toast.makeText(context, R.string.comment_like_failed, Toast.LENGTH_SHORT).show();
            } else if (postId > 0 && !AppUtils.isFastRepeatClick()) {
                String url = StringUtils.buildUrl(ApiUrls.GAME_FORUM_TOP, ApiUrls.encryptedApiUri);
                HashMap map = new HashMap();
                map.put("postId", String.valueOf(postId));
                if (AccountManager.loggedIn) {
                    map.put("mid", AccountManager.getUserMidString());
                    map.put("token", AccountManager.getUserToken());
                    map.put("name", AccountManager.getUserLoginName());
                }
                // While disabled the button takes no further taps, so one request is in flight per
                // button.
                textView.setEnabled(false);
                BaseRequest request = new TypedRequest<>(context, url, map, DGBaseTO.class);
                // The listener is attached before reload() starts the request.
                request.addListener(new FavoriteCallback(postAdapter, context, postId, resourcePostTO, textView));
                request.reload();
            }
        }
    }
}
