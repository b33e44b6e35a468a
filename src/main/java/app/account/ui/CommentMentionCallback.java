/*
 * Completes the mention lookup: it matches each returned item by id against the fragment's mention
 * map, attaches the item to that mention, and redraws the list.
 */
package app.account.ui;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.CommentMentionTO;
import com.obmelin.data.api.to.OriginalTO;

import java.util.List;
import java.util.Map;

public class CommentMentionCallback implements ResponseCallback {

    public final AtUserCommentFragment fragment;
    public final Map<Long,CommentMentionTO> mentions;

    public CommentMentionCallback(AtUserCommentFragment fragment,
                                  Map<Long,CommentMentionTO> mentions) {
        this.fragment = fragment;
        this.mentions = mentions;
    }

    /**
     * Errors leave the mentions without attached originals and do not redraw the list.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        // Unchecked cast; the request was built with OriginalListType, so a parsed response is a
        // List of OriginalTO.
        List<OriginalTO> responseList = (List<OriginalTO>) response;
        if (fragment.getActivity() == null) return;
        if (responseList != null && !responseList.isEmpty()) {
            for (OriginalTO to : responseList) {
                long id = to.getId();
                // Returned ids that are not in the map are ignored.
                CommentMentionTO mention = mentions.get(id);
                if (mention != null) {
                    mention.setOriginalTO(to);
                }
            }
        }
        // Runs even for a null or empty response, so the list always redraws once the activity is
        // present.
        fragment.adapter.notifyDataSetChanged();
    }

}
