/*
 * Shows a paged, pull-to-refresh list of comments that mention the current user. createLoader
 * builds the mention-list request and registers commentCallback on it. For each page, that handler
 * collects the mentions whose resource type is 8 and sends a second request for basic information
 * on those resource ids. CommentMentionCallback then attaches each result to its mention and
 * redraws the adapter. onCreateView builds the root view once and reuses it, detaching it from any
 * earlier parent. A 403 response shows a login prompt instead.
 */
package app.account.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.api2.NewsUrls;
import app.util.StringUtils;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.ActivityHolder;
import app.ui.UiUtils;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.CommentListAdapter2;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentMentionListTO;
import com.obmelin.data.api.to.CommentMentionTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtUserCommentFragment extends BaseListFragment {

    /**
     * Cached across onCreateView calls so the list and its settings are built only once per
     * fragment instance.
     */
    public View rootView;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentListAdapter2<>(getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // With no signed-in user, mid stays 0 and no token is added, so the request is sent for id
        // 0.
        final UserTO user = AccountManager.currentUser;
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        long mid = 0;
        if (user != null) {
            mid = user.getMid();
            String token = user.getToken();
            params.put("token", token);
        }
        // The %d in the path is filled after appending; for example, mid 12345 gives a URI ending
        // in comment/atUserCommentList/12345.
        String uri = Uri.withAppendedPath(
                ApiUrls.encryptedApiUri, "comment/atUserCommentList/%d").toString();
        uri = String.format(uri, mid);
        // The anonymous subclass captures the full generic type, so the paged response parses into
        // mention items.
        Type type = new TypeToken<DGPageableTO<CommentMentionListTO, CommentMentionTO>>() {

        }.getType();
        PagedRequest request = new PagedRequest<>(mContext, uri, params, type);
        // Only this handler receives the page responses and starts the follow-up lookup.
        request.addListener(commentCallback);
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    public ResponseHandler<DGPageableTO<CommentMentionListTO, CommentMentionTO>>
            commentCallback = new
            ResponseHandler<DGPageableTO<CommentMentionListTO, CommentMentionTO>>(
            mContext) {

        @Override
        public void onResponse(DGPageableTO<CommentMentionListTO, CommentMentionTO> response) {
            super.onResponse(response);
            // The response can arrive after the fragment has left its activity; with no activity
            // there is nothing to update.
            if (AtUserCommentFragment.this.getActivity() == null) {
                return;
            }
            if (response != null) {
                if (response.isSuccess()) {
                    List<CommentMentionTO> mentionTOs = response.getList();
                    if (mentionTOs != null) {
                        // Keyed by resource id, so two mentions of the same resource keep only the
                        // later one in the lookup.
                        final Map<Long, CommentMentionTO> idToMention = new HashMap<Long, CommentMentionTO>();
                        if (!mentionTOs.isEmpty()) {
                            for (CommentMentionTO mentionTO : mentionTOs) {
                                // Only mentions with resource type 8 get the extra lookup; all
                                // others are shown with what the mention list itself returned.
                                if (mentionTO.getResourceType() == 8) {
                                    long resourceID = mentionTO.getResourceID();
                                    // Ids of zero or below are skipped and are never sent in the
                                    // ids parameter.
                                    if (resourceID > 0) {
                                        idToMention.put(resourceID, mentionTO);
                                    }
                                }
                            }
                        }
                        // No second request is made when no mention qualified.
                        if (!idToMention.isEmpty()) {
                            // For example, ids 11 and 42 become "11,42"; the order follows the
                            // HashMap key set.
                            String ids = TextUtils.join(",", idToMention.keySet());
                            String apiUrl = Uri.withAppendedPath(NewsUrls.baseUri,
                                    "GetNewsBasicInfoByID.ashx").toString();
                            HashMap<String, String> params = StringUtils.toParamMap("ids", ids);
                            // The second response parses as a List of OriginalTO, which
                            // CommentMentionCallback casts to.
                            Type type = new OriginalListType(AtUserCommentFragment.this).getType();
                            BaseRequest request = new TypedRequest<>(AtUserCommentFragment.this.mContext,
                                    apiUrl, params, type);
                            // The callback receives the same mention objects from this response,
                            // so it fills them in place.
                            request.addListener(new CommentMentionCallback(AtUserCommentFragment.this,
                                    idToMention));
                            // Starts the second request immediately for this page.
                            request.reload();
                        }
                    }
                } else if (response.getCode() == 403){
                    UiUtils.showLoginPrompt(ActivityHolder.activity, true);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the list only on the first call; later calls reuse the same view
        // and list settings.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setDividerHeight(
                    getResources().getDimensionPixelOffset(R.dimen.feed_list_divider));
            listLayout.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            listLayout.setFadingEdgeLength(0);
            // The cache colour hint is fully transparent.
            listLayout.setCacheColorHint(Color.argb(0, 0, 0, 0));
        }
        // A view can have only one parent, so it is removed from the old container before Android
        // attaches it again.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

}
