/*
 * Handles the server reply to a favorite request for one post shown by a PostListAdapter. The
 * superclass handler runs first in both callbacks. A reply with code 200 records a favorite task
 * action, marks favoriteId as favorited, raises the post's good rating and has the host re-bind
 * the score view. Any network error disables favoriteView and shows the one-favorite-only toast.
 */
package app.ui.list;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourcePostTO;

import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.ui.ToastHelper;
import app.ui.ToastManager;
import app.geetest.UiHelper;

public class FavoriteCallback extends ResponseHandler<DGBaseTO> {

    public final PostListAdapter host;
    public final long favoriteId;
    public final ResourcePostTO post;
    public final TextView favoriteView;

    public FavoriteCallback(PostListAdapter host, Context context, long favoriteId, ResourcePostTO post, TextView favoriteView) {
        super(context);
        this.host = host;
        this.favoriteId = favoriteId;
        this.post = post;
        this.favoriteView = favoriteView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        favoriteView.setEnabled(false);
        ToastHelper.getInstance(host.context).showToast(R.string.toast_allow_one_favorite_only, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResponse(DGBaseTO response) {
        super.onResponse(response);
        // A null reply, or any code other than 200, leaves the post and the view untouched.
        if (null == response) return;
        if (response.getCode() == 200) {
            ToastManager.getInstance(host.context).postAction(TaskType.FAVARITE.toString());
            UiHelper.markFavorited(favoriteId);
            // The count is raised locally so the view updates without a refetch, for example 41
            // becomes 42.
            post.setGoodRat(post.getGoodRat() + 1);
            host.bindPostScore(favoriteView, post);
        }
    }
}
