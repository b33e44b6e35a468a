package app.ui.fragment;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentLikeTO;
import com.obmelin.data.api.to.OriginalTO;

import java.util.List;
import java.util.Map;

import app.data.request.ResponseCallback;

/**
 * Puts each news item the lookup returned on the likes of that news, so their rows can show its
 * title, then redraws the list.
 */
public class CommentLikeResponseListener implements ResponseCallback<List<OriginalTO>> {
    public final CommentSupportFragment fragment;
    public final Map<Long, List<CommentLikeTO>> resourceIdGroup;

    public CommentLikeResponseListener(CommentSupportFragment fragment, Map<Long, List<CommentLikeTO>> resourceIdGroup) {
        this.fragment = fragment;
        this.resourceIdGroup = resourceIdGroup;
    }

    @Override
    public void onResponse(List<OriginalTO> response) {
        if (fragment.getActivity() == null || response == null) {
            return;
        }
        for (OriginalTO news : response) {
            List<CommentLikeTO> likes = news == null ? null : resourceIdGroup.get(news.getId());
            if (likes != null) {
                for (CommentLikeTO like : likes) {
                    like.setOriginalTO(news);
                }
            }
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
