/*
 * Paged list of the current user's comments, loaded from comment/relied under the encrypted API
 * base and shown through CommentListAdapter2. onCreateView copies AccountManager.currentUser into
 * user, and createLoader reads its token and mid, so user must be non-null before the loader is
 * built. Tapping a row opens the detail of the commented resource. A 403 reply switches the list
 * to empty style 14 and prompts login. A 2010 activity result or a Token event from the EventBus
 * reloads the list.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import app.event.Token;
import app.geetest.UiHelper;
import app.ui.UiUtils;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.CommentListAdapter2;
import app.data.request.PageableParams;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentPersonalListTO;
import com.obmelin.data.api.to.CommentPersonalTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class MyCommentListFragment extends BaseListFragment {
    /**
     * Refreshed from AccountManager.currentUser on every onCreateView call, even when the cached
     * view is reused.
     */
    public UserTO user;

    /**
     * Cached root view; it is built once and returned on later onCreateView calls.
     */
    public View rootView;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<Pageable<Object>, Object>();
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ? extends Object> createLoader() {
        String uri = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/relied").toString();
        // Starts from the shared optional paging parameters, to which the user's token and mid are
        // then added.
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);

        String mToken = user.getToken();
        params.put("token", mToken);
        params.put("mid", Long.toString(user.getMid()));

        // The anonymous TypeToken subclass keeps the full generic DGPageableTO type so Gson can
        // parse the page.
        Type type = new TypeToken<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>, ?> loader = new PagedRequest<>
                (mContext,
                        uri,
                        params,
                        type);

        loader.addListener(new ResponseHandler<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<CommentPersonalListTO, CommentPersonalTO> response) {
                super.onResponse(response);
                // Replies that arrive after the fragment is detached are dropped, because the
                // steps below need the list, the resources and an attached fragment.
                if (getActivity() == null) {
                    return;
                }
                // A 403 code shows empty style 14 and starts the login prompt from this fragment,
                // so the prompt's result comes back to onActivityResult.
                if(response.getCode() == 403){
                    listLayout.setEmptyStyle(14);
                    UiUtils.showLoginPromptFrom(MyCommentListFragment.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (getActivity() == null) {
                    return;
                }

                DeviceUtils.showShortToast(mContext, getString(R.string.list_load_error));
            }
        });
        return loader;
    }


    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentListAdapter2<>(getActivity());
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that onEventMainThread receives Token events; onDestroy unregisters to
        // stop delivery to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = AccountManager.currentUser;
        if (null == rootView) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Rows hold CommentPersonalTO items, and the detail that opens is the one for
                    // the resource the comment belongs to.
                    CommentPersonalTO item = (CommentPersonalTO) adapterView.getItemAtPosition(i);
                    ResourceTO detail = item.getResource();
                    UiHelper.openResourceDetail(mContext, detail, null);
                }
            });

            Resources resources = getResources();
            listLayout.setDividerHeight(resources.getDimensionPixelOffset(R.dimen.divider_height));
            // Empty style 8 is the starting style; the 403 handler switches it to 14.
            listLayout.setEmptyStyle(8);
            listLayout.setTranscriptMode(0);
            listLayout.setFadingEdgeLength(0);
            listLayout.setCacheColorHint(Color.argb(0, 0, 0, 0));
        }

        // A reused rootView may still be attached to its previous container. Android throws if a
        // view that already has a parent is added again, so the view is detached first.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if(null != parent){
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Any Token event shows the refresh spinner and calls the refresh listener directly to reload.
     */
    public void onEventMainThread(Token mToken) {
        listLayout.refreshLayout.setRefreshing(true);
        listLayout.refreshListener.onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For request 2010 with RESULT_OK, the loader's mid and token are overwritten when a
            // mid now exists. adapter.refresh() then reloads with the current account instead of
            // the values createLoader captured.
            if (requestCode == 2010) {
                if (adapter != null) {
                    String userMid = AccountManager.getUserMidString();
                    if (!TextUtils.isEmpty(userMid)) {
                        loader.params.put("mid", String.valueOf(userMid));
                        loader.params.put("token", AccountManager.getUserToken());
                    }
                    adapter.refresh();
                }
            }
        }
    }
}
