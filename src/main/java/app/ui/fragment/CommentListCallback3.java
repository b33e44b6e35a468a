package app.ui.fragment;

import android.content.Context;

import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGPageableTO;

import java.util.List;

import app.data.request.ResponseHandler;

/**
 * Hot comments for the full-screen video: they fill the rotating comment strip, which is shown
 * once comments are enabled.
 */
public class CommentListCallback3 extends ResponseHandler<DGPageableTO<CommentListTO, CommentTO>> {
    public final VideoFragment fragment;

    public CommentListCallback3(VideoFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(DGPageableTO<CommentListTO, CommentTO> response) {
        super.onResponse(response);
        // The player may have been closed while the comments were loading.
        if (!fragment.isAdded() || response == null) {
            return;
        }
        List<CommentTO> list = response.getList();
        if (list != null && !list.isEmpty()) {
            fragment.comments = list;
            VideoFragment.setCommentViewVisible(fragment, true);
        }
    }
}
