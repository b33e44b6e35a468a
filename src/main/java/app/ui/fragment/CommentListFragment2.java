/*
 * Shows a resource's comment list with a hot-comments section above the newest comments, and opens
 * the comment editor from the host activity's bottom bar. onCreateView reads the resource from the
 * arguments, and onActivityCreated calls loadComments. That method fetches hot comments into the
 * shared comments field and then, on success or failure, starts the paged newest-comments loader
 * built by createLoader. The listener on that loader splices labels and the cached hot comments in
 * front of page one. Pull-to-refresh, retry on an empty list and a successful return from the
 * editor restart at the hot request, so the hot list is fetched before the newest list it is
 * merged into.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.comment.CommentAdapter2;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;
import app.ui.list.BaseListAdapter;

import common.action.Action;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.comment.CommentActivity;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.PullableListLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListFragment2 extends BaseListFragment {

	public String resourceName;
	public long resourceId;
	public long resourceType;
	public String iconUrl;
    /**
     * Hot-comments request; it is null until loadComments runs, and the refresh listener and
     * onActivityResult check for that before using it.
     */
    public TypedRequest<DGBaseTO<CommentListTO>> commentLoader;
    public ResourceDetailTO resourceDetail;
    public View commentButton;
    /**
     * Zero-based page index; requests send defaultPage + 1, so the server is always asked for page
     * 1.
     */
    public static final int defaultPage = 0;
    public String hintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceDetail = getArguments().getParcelable("to");
        hintText = getArguments().getString("KEY_HINT_SHOW", "");
        // A parcelled detail object under "to" takes priority. Only when it is absent are id,
        // type, name and icon read from separate arguments, and getLong gives 0 for a missing key.
        if (resourceDetail == null) {
            resourceId = getArguments().getLong("resourceId");
			resourceType = getArguments().getLong("resourceType");
            resourceName = getArguments().getString("name");
            iconUrl = getArguments().getString("resIconUrl");
        } else {
            resourceId = resourceDetail.getId();
			resourceType = resourceDetail.getResourceType();
			resourceName = resourceDetail.getName();
			iconUrl = resourceDetail.getIconUrl();
        }
        View view = inflater.inflate(R.layout.dgyx_comment_list, null);
        listLayout = (PullableListLayout) view.findViewById(R.id.pullable_list);
        listLayout.setBottomPadding(true);
	    listLayout.setDividerHeight(0);
        listLayout.setOnRefreshListener(new Action() {
            @Override
            public void execute() {
                // Refresh reloads the hot comments first, and their callback then reloads the
                // paged list, so both loaders must exist.
                if (commentLoader != null && loader != null) {
                    commentLoader.load();
                }

            }
        });

        listLayout.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        listLayout.loadingView.showLoading();
        listLayout.setEmptyStyle(1);
        // The host's bottom bar (CommentActivity's, or the game detail's when this is its comment
        // tab) opens the comment editor.
        if (getActivity() instanceof CommentActivity) {
            commentButton = ((CommentActivity) getActivity()).getBottomLayout();
        } else if (getActivity() instanceof ResDetailActivity) {
            commentButton = ((ResDetailActivity) getActivity()).getBottomLayout();
        }
        commentButton.setOnClickListener(commentClickListener);

        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
        return view;
    }

    /**
     * Hot comments from the last hot request, or null when its data was empty. The paged listener
     * reads them on page one, and onActivityResult empties them before reloading after a new
     * comment is posted.
     */
    public List<CommentTO> comments;
    public View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Repeated fast taps are ignored. Logged-out users are sent to login with request code
            // 2010; otherwise the editor opens with request code 1022, which is the code
            // onActivityResult reacts to.
            if (!AppUtils.isFastRepeatClick()) {
                getActivity();
                if (!AccountManager.loggedIn) {
                    UiUtils.requireLogin(getActivity(), 2010);
                } else {
                    UiHelper.openCommentEditor(getActivity(), resourceId, resourceType, resourceName, 1022, hintText);
                }
            }
        }
    };

	@Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentAdapter2(getActivity(), resourceType, resourceId, resourceName, iconUrl);
    }

	@Override
	public PagedRequest<? extends Pageable<?>, ?> createLoader() {
		// Newest-comment page request: pn starts at 1, ps is 20 per page, and results are filtered
		// by resource id and type. The TypeToken keeps the generic DGPageableTO type for parsing.
		String hotCommentUrl = ApiUrls.getCommentNewestUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(defaultPage + 1));
        params.put("ps", String.valueOf(20));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceType", String.valueOf(resourceType));

        Type type = new TypeToken<DGPageableTO<CommentListTO, CommentTO>>(){}.getType();

        return new PagedRequest<>(mContext, hotCommentUrl, params, type);
	}

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public boolean shouldLoadOnCreate() {
        // Returning false keeps the list from loading on its own; onActivityCreated starts loading
        // through loadComments so the hot comments arrive first.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing shown, retry restarts the whole chain from the hot comments behind
                // the loading view. With items present, it defers to the adapter's own refresh
                // listener.
                if(adapter.getCount() == 0) {
                    listLayout.loadingView.showLoading();
                    loadComments();
                }else{
                    adapter.refreshListener.onClick(v);
                }

            }
        });
        // The paged listener is attached after loadComments has only started the hot request; the
        // paged request is first loaded from that request's callbacks.
        loadComments();

		((PagedRequest) loader).addListener(new ResponseHandler<DGPageableTO<CommentListTO, CommentTO>>(mContext) {

	        @Override
	        public void onResponse(DGPageableTO<CommentListTO, CommentTO> response) {
	            super.onResponse(response);
	            // Skip UI work once the fragment is detached from its activity.
	            if (getActivity() == null) {
	                return;
	            }
	            List<CommentTO> commentTOs = null;
                if (response != null) {
                    commentTOs = response.getList();
                }
                // An empty newest page adds nothing, so no labels or hot comments are inserted
                // either.
                if (commentTOs == null || commentTOs.isEmpty()) {
                    return;
                }
                CommentListTO vo = null;
	            if (response != null) {
	                vo = response.getData();
                }

	            // On the first page, put the hot comments with their label above the newest-comments label
	            if (vo != null && vo.getCurrentPage() == 1) {
                    // Every insert goes to index 0, so the final order is built backwards: hot
                    // label, hot comments, newest label, then the page items. With hot comments
                    // [A, B], the newest label gives [N, ...], B and then A give [A, B, N, ...],
                    // and the hot label gives [H, A, B, N, ...].
                    CommentTO lableTO1 = new CommentTO();
                    lableTO1.setStyle(2);
                    // Labels carry a string resource id in their id field and type 2, while hot
                    // comments are marked type 1.
                    lableTO1.setId((long) R.string.label_newest_comment);
                    lableTO1.setType(2);
                    ((BaseListAdapter) adapter).items.add(0,lableTO1);
                    if (comments != null && !comments.isEmpty()){
                        int len = comments.size();
                        if (len > 0) {
                            // Walking from the last index keeps the hot comments in server order
                            // even though each one is inserted at the front.
                            for (int i = len - 1; i >= 0; i--) {
                                CommentTO commentTO = comments.get(i);
                                commentTO.setType(1);
                                ((BaseListAdapter) adapter).items.add(0,commentTO);
                            }
                            CommentTO lableTO = new CommentTO();
                            lableTO.setId((long) R.string.label_hot_comment);
                            lableTO.setStyle(1);
                            lableTO.setType(2);
                            ((BaseListAdapter) adapter).items.add(0,lableTO);
                        }
                    }

                    // Items were added straight to the list, so the adapter is told to redraw.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
	        }

	        @Override
	        public void onErrorResponse(VolleyError error) {
	            super.onErrorResponse(error);
	        }
			
		});
	}

	 public final void loadComments() {
        // Hot comments come from a plain TypedRequest rather than a paged one: page 1, up to 30
        // items, with the same resource filters.
        String hotCommentUrl = ApiUrls.getCommentHottestUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(defaultPage + 1));
        params.put("ps", String.valueOf(30));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceType", String.valueOf(resourceType));
        Type type = new TypeToken<DGBaseTO<CommentListTO>>(){}.getType();
        // A new request and listener are built on each call, and the field keeps the latest one
        // for refresh and onActivityResult.
        commentLoader = new TypedRequest<DGBaseTO<CommentListTO>>(mContext, hotCommentUrl, params, type);
        commentLoader.addListener(new ResponseHandler<DGBaseTO<CommentListTO>>(mContext) {

            @Override
            public void onResponse(DGBaseTO<CommentListTO> response) {
                super.onResponse(response);
                if (getActivity() == null) {
                    return;
                }
                // Missing data clears the cache so old hot comments are not re-inserted; in either
                // case the paged load follows.
                if (response.getData() == null) {
                    comments = null;
                } else {
                    comments = response.getData().getList();
                }
                if (loader != null) {
                    loader.load();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed hot request still loads the newest comments, using whatever comments
                // remain from an earlier success.
                super.onErrorResponse(error);
                if (getActivity() == null) {
                    return;
                }
                if (loader != null) {
                    loader.load();
                }
            }
        });
        commentLoader.reload();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return with request code 1022 matters here. The cached hot comments
		// are emptied and the hot request is reloaded, which in turn reloads the newest page.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1022:
					if (commentLoader != null) {
						if (comments != null) {
							comments.clear();
						}
						commentLoader.load();
					}
					break;
			}

		}
	}
}
