/*
 * Shows a paged list of videos a user has favorited, by default the signed-in user, and lets the
 * viewer open a video or, on their own list, remove one. onActivityCreated resolves the user id
 * from the arguments or the current account before the base class runs. createLoader builds the
 * favorites request around that id, and createAdapter binds each FavVideoTO to a row. The root
 * view is built once and reused across onCreateView calls. A successful return with request code
 * 2010 re-sends the same request with fresh account credentials.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.device.DeviceUtils;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.UiUtils;
import app.ui.list.BaseListAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ExtendedInfo;
import com.obmelin.data.api.to.FavVideoTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoFavListTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 我收藏的视频Fragment
 */

public class FavoriteVideoFragment extends
        PageableListFragment<FavVideoTO> {
    /**
     * Id of the user whose favorites are listed; taken from the JUMP_TARGET_MID argument, or from
     * the current account when that is 0.
     */
    public long userMid;
    public View rootView;
    /**
     * Set only when falling back to the current account.
     */
    public String userToken;

    @Override
    public BaseListAdapter createAdapter() {
        // The adapter compares userMid with the current account once, at construction, to decide
        // whether rows show the remove button.
        FavoriteVideoAdapter adapter = new FavoriteVideoAdapter(getActivity(),
                userMid);
        return adapter;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams();
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = ApiUrls.getFavoriteUrl();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String currmid = AccountManager.getUserMidString();
        // Credentials are sent only when an account id is present; userId below is sent either
        // way, so a viewer who is not signed in still gets the list.
        if (!TextUtils.isEmpty(currmid)) {

            params.put("mid", String.valueOf(currmid));
            params.put("token", AccountManager.getUserToken());

        }

        params.put("userId",
                Long.toString(userMid));
        params.put("category", "201");

        // The anonymous subclass keeps the full generic type, which erasure would otherwise lose,
        // so the response can be parsed into DGPageableTO<VideoFavListTO, FavVideoTO>.
        Type type = new TypeToken<DGPageableTO<VideoFavListTO, FavVideoTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO> loader = new PagedRequest<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO>(
                mContext, url, params, type);
        loader.addListener(new ResponseHandler<DGPageableTO<VideoFavListTO, FavVideoTO>>(
                mContext) {
            @Override
            public void onResponse(DGPageableTO<VideoFavListTO, FavVideoTO> response) {
                // A response can arrive after the fragment has left its activity; then there is
                // nothing to show a prompt on.
                if (getActivity() == null) {
                    return;
                }
                // A 403 code in the response body shows the login prompt; other codes are left to
                // the list handling.
                if (response.getCode() == 403) {
                    UiUtils.showLoginPrompt(getActivity(), true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                DeviceUtils.showShortToast(getActivity(),
                        getString(R.string.label_network_error));
            }
        });
        return loader;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        userMid = bundle.getLong("JUMP_TARGET_MID");
        // 0 means no target user was passed, so the signed-in user's own favorites are shown; with
        // no one signed in, userMid stays 0.
        if (userMid == 0) {
            UserTO user = AccountManager.currentUser;
            if (user != null) {
                userMid = user.getMid();
                userToken = user.getToken();
            }
        }

        boolean jumpFlag = bundle
                .getBoolean("AUTHORITY_CHECK_FLAG");
        // Without AUTHORITY_CHECK_FLAG, the loading view is set to status 11 before the base class
        // runs.
        if (!jumpFlag) {
            listLayout.loadingView.setStatus(11);
        }
        // Called last, so userMid and userToken are already set for whatever the base class
        // starts.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 2010 with an existing loader triggers a reload; the
        // loader's own params map is updated in place, so the same request is re-sent with the new
        // mid and token.
        if (resultCode == Activity.RESULT_OK && loader != null) {
            if (requestCode == 2010) {
                String mid = AccountManager.getUserMidString();
                if (!TextUtils.isEmpty(mid)) {
                    if (!TextUtils.isEmpty(mid)) {
                        Map<String, String> params = loader.params;
                        params.put("mid", String.valueOf(mid));
                        params.put(
                                "token",
                                AccountManager.getUserToken());
                        loader.load();
                    }

                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is built once; later calls reuse it, so the list and its listeners are
        // kept.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container,
                    savedInstanceState);
            listLayout.setDividerHeight(DiguaApp.dpToPx(1));

            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Ignores a second tap that comes too soon after the previous one.
                    if (AppUtils.isFastRepeatClick()) {
                        return;
                    }
                    FavVideoTO favTo = (FavVideoTO) parent
                            .getItemAtPosition(position);
                    if (favTo != null) {
                        long videoId = favTo.getId();
                        UiHelper.openVideoDetail(getActivity(),
                                videoId, null, false);
                    }
                }
            });
            listLayout.setPullEnable(true);
            listLayout.loadingView.showLoading();
        }
        // A reused rootView may still be attached to the previous container, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    public class FavoriteVideoAdapter extends
            BaseListAdapter<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO> {
        public final FavoriteVideoFragment fragment = FavoriteVideoFragment.this;


        // 上下文
        public Context adapterContext;

        // 页面布局类
        public LayoutInflater inflater;

        // 是否为自己查看
        public boolean isSelf;

        public FavoriteVideoAdapter(Context context, long mid) {
            super(context);
            new ArrayList<>();
            this.adapterContext = context;
            inflater = LayoutInflater.from(adapterContext);

            UserTO user = AccountManager.currentUser;
            // Remove buttons appear only when the viewed user is the signed-in user; with no
            // account this is false.
            isSelf = user != null && user.getMid() == mid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when none is handed in, and child
            // views are looked up through findViewCached.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_filter_favorite_item,
                        null);
            }

            TextView titleTV = (TextView) UiHelper.findViewCached(convertView,
                    R.id.item_title);
            ImageView removeIV = (ImageView) UiHelper.findViewCached(convertView,
                    R.id.remove_favorite);

            TextView dateText = (TextView) UiHelper.findViewCached(convertView,
                    R.id.item_date);

            ImageView banner = (ImageView) UiHelper.findViewCached(convertView,
                    R.id.item_banner);

            FavVideoTO item = getItemAt(position);
            ExtendedInfo extendedInfo = item.getExtendedInfo();
            // Stays 0 when the item has no extended info or no publish time; the current time is
            // then shown instead.
            long pubTime = 0;

            if (extendedInfo != null) {
                UiHelper.loadImageCore(adapterContext, banner,
                        extendedInfo.getSnapshot(), false,
                        R.drawable.default_icon);
                titleTV.setText(extendedInfo.getTitle());
                pubTime = extendedInfo.getPubTime();
            }

            if (pubTime == 0) {
                pubTime = System.currentTimeMillis();
            }
            dateText.setText(adapterContext.getString(R.string.favorites_date,
                    UiHelper.formatDate(pubTime, "yyyy-MM-dd HH:mm:ss")));

            // Visibility is set in both branches because a recycled row keeps the previous item's
            // state.
            if (isSelf) {
                removeIV.setVisibility(View.VISIBLE);
                removeIV.setOnClickListener(new FavVideoClickListener4(this, item));
            } else {
                removeIV.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
