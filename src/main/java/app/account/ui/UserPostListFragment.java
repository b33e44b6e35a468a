/*
 * List fragment showing forum posts by one user, taken from the mid argument or else from the
 * current user. createLoader builds the paged request for the user-post endpoint and attaches a
 * handler that shows a login prompt on code 403. onCreateView inflates its own list layout once
 * and reuses it. After a successful return from request 2010 the loader's mid and token are
 * refreshed and it loads again.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Intent;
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
import app.data.request.PageableParams;
import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.fragment.BaseListFragment;
import app.ui.list.BaseListAdapter;
import app.ui.list.ResourcePostAdapter;
import app.ui.UiUtils;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListPostTO;
import com.obmelin.data.api.to.ResourcePostTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserPostListFragment extends BaseListFragment {

    public static final int defaultIndex = 0;
    public View rootView;
    /**
     * Set by createLoader from the arguments, and -1 when none was passed.
     */
    public long mid;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new ResourcePostAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>,?> createLoader() {
        // Arguments must be present; a missing mid gives -1.
        mid = getArguments().getLong("mid", -1);
        Map params = app.api.ApiUrls.getOptionalPagedParams(true);
        // A positive argument wins. Otherwise the current user's mid text is used, so argument -1
        // with user mid 42 sends "42"; with no user no mid is sent.
        if (mid > 0) {
            ((HashMap) params).put("mid", String.valueOf(mid));
        } else if (AccountManager.currentUser != null) {
            ((HashMap) params).put("mid", String.valueOf(AccountManager.getUserMidString()));
        }
        Uri baseUri = ApiUrls.baseUri;
        String url = StringUtils.concat(ApiUrls.GAME_FORUM_USER_LIST, baseUri);
        // The anonymous TypeToken subclass keeps the full generic type so Gson can parse the paged
        // post reply.
        Type type = new TypeToken<DGPageableTO<ResourceListPostTO, ResourcePostTO>>() {}.getType();
        PagedRequest request = new PagedRequest(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<ResourceListPostTO, ResourcePostTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<ResourceListPostTO, ResourcePostTO> response) {
                super.onResponse(response);
                // Code 403 sets empty style 14 and opens the login prompt from this fragment.
                if (response.getCode() == 403) {
                    listLayout.setEmptyStyle(14);
                    UiUtils.showLoginPromptFrom(UserPostListFragment.this);
                } else {
                    // A null or empty list selects empty style 0; a non-empty page changes
                    // nothing.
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
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reloads through the loader itself and never sends targetId; mid and token are added
        // only when the current user has a positive mid.
        if (resultCode == Activity.RESULT_OK && requestCode == 2010) {
            if (loader != null) {
                String mid = AccountManager.getUserMidString();
                if (!TextUtils.isEmpty(mid)) {
                    loader.params.put("mid", String.valueOf(mid));
                    loader.params.put("token", AccountManager.getUserToken());
                }
                // Runs the request again with the parameters changed just above.
                loader.load();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflates its own layout with no parent instead of calling the base onCreateView, so
            // listLayout must be looked up here by this id.
            rootView = inflater.inflate(R.layout.recyclerview_list_layout, null);
            listLayout = rootView.findViewById(R.id.lv_recommend_result);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ResourcePostTO to = (ResourcePostTO) parent.getItemAtPosition(position);
                    if (to != null) {
                        // Tapping a post opens it by its post id; null items are ignored.
                        UiHelper.openPost(mContext, to.getPostId(), 14L);
                    }
                }
            });
            listLayout.addZeroHeightHeader();
            listLayout.setDividerHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.divider_straight_line));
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
