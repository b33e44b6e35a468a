/*
 * Receives the paged user-list response for ChooseUserActivity and passes it to the activity's
 * loading view or to its UserListLoader. An error response shows the error state, and a response
 * that arrives after the activity is destroyed is dropped. For a usable list, a 403 code shows an
 * auth error and an empty list shows the empty state. Otherwise the first entry of page one
 * becomes the pinned user, and the list goes to the activity's loader.
 */
package app.comment;

import android.content.Context;
import android.util.Log;

import app.data.request.ResponseHandler;
import app.ui.DebugFlags;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.obmelin.comment.ChooseUserActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;

import app.util.StringUtils;

import java.util.List;

public class ChooseUserLoadCallback
        extends ResponseHandler<DGPageableTO<CommUserListTO, CommunicationUserTO>> {
    public final ChooseUserActivity activity;

    /**
     * Start time in epoch milliseconds, given by the caller; this class uses it only for the debug
     * timing log.
     */
    public final long startTime;


    public ChooseUserLoadCallback(ChooseUserActivity activity, Context context, long startTime) {
        super(context);
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        ChooseUserActivity h = this.activity;
        h.loadingView.showError(volleyError);
    }

    @Override
    public void onResponse(DGPageableTO<CommUserListTO, CommunicationUserTO> result) {
        super.onResponse(result);
        ChooseUserActivity h = this.activity;
        // Returns before any of the activity's views are touched once the activity reports itself
        // destroyed.
        if (h.hasDestroyed()) {
            return;
        }

        final long endTime = System.currentTimeMillis();
        if (DebugFlags.enabled) {
            Log.e("yjt", StringUtils.newBuilder("loadData cast time:").append(endTime - this.startTime)
                    .toString());
        }

        // A null result or a null list ends the method with no UI change, so the loading view
        // keeps its current state.
        List<CommunicationUserTO> list = result == null ? null : result.getList();
        if (list != null) {
            // A 403 shows an auth error and stops processing, so the list is not rendered.
            if (result
                    != null && result.getCode() == 403) {
                h.loadingView.showError(new AuthFailureError());
                return;
            }
            if (list.isEmpty()) {
                h.loadingView.showEmpty(0);
                return;
            }
            // Only page one sets the pinned user, from its first entry; on page 2 the user pinned
            // earlier stays.
            if (result.getCurrentPage() == 1) {
                final CommunicationUserTO currentUser = list.get(0);
                h.pinnedUser = currentUser;
            }
            // The list is processed by the activity's UserListLoader rather than here.
            h.new UserListLoader(h, list).startLoading();
        }
    }
}
