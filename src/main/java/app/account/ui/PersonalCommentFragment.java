/*
 * List fragment showing a user's comments, or the comments pushed for one target when an id
 * argument is present. onCreateView reads the mid and id arguments and snapshots the current user,
 * then builds the list only once and reuses the cached root view after that. createLoader turns
 * those fields into the endpoint and parameters, so if it ran first it would see the -1 and null
 * defaults. The response handler swaps the empty view for a login prompt on code 403.
 * onActivityResult refreshes with current credentials after a successful request 2010.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.CommentPersonalAdapter;
import app.ui.UiUtils;
import app.util.StringUtils;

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
import java.util.HashMap;
import java.util.Map;

public class PersonalCommentFragment extends BaseListFragment {

    public static final int defaultIndex = 0;
    /**
     * -1 means no user id argument was given; createLoader adds userId only when this is positive.
     */
    public long mid = -1;
    /**
     * -1 selects the personal comment list, and any other value switches createLoader to the
     * pushed-comment endpoint.
     */
    public long targetId = -1;
    /**
     * Kept across onCreateView calls so the configured list survives its view being recreated.
     */
    public View rootView;
    /**
     * Copy of AccountManager.currentUser taken in onCreateView; it is null after a logout.
     */
    public UserTO user;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentPersonalAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // By default the account-center comment endpoint is used, with the token and mid when a
        // user is present and with userId for a viewed profile.
        Uri baseUri = ApiUrls.baseUri;
        String url = StringUtils.concat(ApiUrls.ACCOUNT_CENTER_COMMENT, baseUri);
        Map params = app.api.ApiUrls.getOptionalPagedParams(true);
        if (user != null) {
            String token = user.getToken();
            // The cast expects getOptionalPagedParams to return a HashMap.
            HashMap paramMap = (HashMap) params;
            paramMap.put("token", token);
            paramMap.put("mid", Long.toString(user.getMid()));
        }
        if (this.mid > 0) {
            ((HashMap) params).put("userId", String.valueOf(mid));
        }
        // A target id replaces the URL and clears every entry collected so far, so targetId 7
        // leaves the map as {targetId=7}.
        if (targetId != -1) {
            url = StringUtils.concat(ApiUrls.ACCOUNT_CENTER_PERSONAL_PUSH_COMMENT, baseUri);
            HashMap paramMap = (HashMap) params;
            paramMap.clear();
            paramMap.put("targetId", String.valueOf(targetId));
        }
        // The anonymous TypeToken subclass keeps the full generic type so Gson can parse the paged
        // comment reply.
        Type type = new TypeToken<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>>() {
        }.getType();
        PagedRequest request = new PagedRequest(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<CommentPersonalListTO, CommentPersonalTO> response) {
                super.onResponse(response);
                // Code 403 sets empty style 14 and opens the login prompt from this fragment;
                // other codes only adjust the empty style.
                if (response.getCode() == 403) {
                    listLayout.setEmptyStyle(14);
                    UiUtils.showLoginPromptFrom(PersonalCommentFragment.this);
                } else {
                    // A null or empty list selects empty style 0, and a non-empty page leaves the
                    // style as it is.
                    if (response.getList() == null || response.getList().isEmpty()) {
                        listLayout.setEmptyStyle(0);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Returns early when the fragment is detached, because getString needs an attached
                // host.
                if (getActivity() == null) {
                    return;
                }
                DeviceUtils.showShortToast(mContext, getString(R.string.load_error));
            }
        });
        return request;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from request 2010 patches the existing loader's parameters in place
        // and refreshes the adapter instead of building a new loader.
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            if (adapter != null) {
                // For pushed comments the token goes in beside targetId. Otherwise mid and token
                // are added only when the current user now has a positive mid.
                if (targetId != -1) {
                    loader.params.put("token", AccountManager.getUserToken());
                    loader.params.put("targetId", String.valueOf(targetId));
                } else {
                    String mid = AccountManager.getUserMidString();
                    if (!TextUtils.isEmpty(mid)) {
                        loader.params.put("mid", String.valueOf(mid));
                        loader.params.put("token", AccountManager.getUserToken());
                    }
                }
                adapter.refresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present because they are read directly; missing keys give -1.
        mid = getArguments().getLong("mid", -1);
        targetId = getArguments().getLong("id", -1);
        user = AccountManager.currentUser;
        // The list is configured only on the first call, and later calls return the same view.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the detail page of the resource the tapped comment belongs to; null
                    // items are ignored.
                    CommentPersonalTO to = (CommentPersonalTO) parent.getItemAtPosition(position);
                    if (to != null) {
                        ResourceTO vo = to.getResource();
                        UiHelper.openResourceDetail(mContext, vo, null);
                    }
                }
            });
            listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_straight_line));
            // Style 8 stays in place until a reply selects 0 or 14.
            listLayout.setEmptyStyle(8);
            listLayout.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            listLayout.setFadingEdgeLength(0);
            listLayout.setCacheColorHint(Color.argb(0x00, 0x00, 0x00, 0x00));
        }
        // The cached view may still sit in a previous parent, and a view can have only one parent,
        // so the new container would throw when adding it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}
