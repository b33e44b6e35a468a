/*
 * Shows the video favorites of one user: either the user named by the JUMP_TARGET_MID argument or,
 * when that is 0, the logged-in user. onActivityCreated resolves that mid before its super call,
 * and createAdapter and createLoader both read it. The loader sends the mid as userId with
 * category 4, plus the viewer's own mid and token when logged in. A 403 response prompts for
 * login, a request error shows a toast, and an activity result with code 2010 adds the viewer's
 * credentials and loads again. The collect icon appears only on the viewer's own list.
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
import app.ui.UiUtils;
import app.ui.list.BaseListAdapter;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ExtendedInfo;
import com.obmelin.data.api.to.FavVideoTO;
import com.obmelin.data.api.to.OriginalFavNewsTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoFavListTO;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class FavVideoFragment extends BaseListFragment {

    public View rootView;
    /**
     * Mid of the user whose favorites are listed. It stays 0 until onActivityCreated resolves it,
     * and also stays 0 if nobody is logged in.
     */
    public long userMid;
    public String token;

    @Override
    public BaseListAdapter createAdapter() {
        return new FavVideoAdapter(getActivity(), userMid);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = ApiUrls.getFavoriteUrl();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String mid = AccountManager.getUserMidString();
        // The viewer's mid and token are sent only when an account mid exists. userId is always
        // the listed user, so the two differ when viewing someone else's favorites.
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", String.valueOf(mid));
            params.put("token", AccountManager.getUserToken());
        }
        String userMidStr = Long.toString(userMid);
        params.put("userId", userMidStr);
        params.put("category", "4");
        Type type = new TypeToken<DGPageableTO<VideoFavListTO, FavVideoTO>>() {
        }.getType();

        PagedRequest<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO> request = new PagedRequest<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO>(
                mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<VideoFavListTO, FavVideoTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<VideoFavListTO, FavVideoTO> result) {
                // Callbacks can arrive after the fragment is detached. Then getActivity() is null
                // and nothing can be shown.
                if (getActivity() == null) {
                    return;
                }

                // onResponse is overridden without calling super; its only reaction is the login
                // prompt on code 403.
                if (result.getCode() == 403) {
                    UiUtils.showLoginPrompt(getActivity(), true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                DeviceUtils.showShortToast(getActivity(),
                        getString(R.string.fav_age_limits));
            }
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getLong returns 0 when the key is absent, so a missing argument also falls back to the
        // current user.
        userMid = arguments.getLong("JUMP_TARGET_MID");
        if (userMid == 0) {
            UserTO userTO = AccountManager.currentUser;
            if (userTO != null) {
                userMid = userTO.getMid();
                token = userTO.getToken();
            }
        }
        // getBoolean defaults to false, so a missing AUTHORITY_CHECK_FLAG also shows state 11.
        if (!arguments.getBoolean("AUTHORITY_CHECK_FLAG")) {
            listLayout.stateView.showState(11);
        }
        // Runs after userMid is resolved, so any adapter or loader built through createAdapter or
        // createLoader during this call uses the final value.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs an existing loader. On RESULT_OK for request code 2010 with a non-empty account
        // mid, it puts mid and token into the loader's current params map and calls load().
        if (resultCode == Activity.RESULT_OK && loader != null
                && requestCode == 2010) {
            String userMid = AccountManager.getUserMidString();
            if (!TextUtils.isEmpty(userMid)) {
                if (!TextUtils.isEmpty(userMid)) {
                    Map<String, String> params = this.loader.params;
                    params.put("mid", String.valueOf(userMid));
                    params.put("token", AccountManager.getUserToken());
                    this.loader.load();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once. Later calls reuse rootView and detach it from any
        // earlier parent first.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FavVideoTO to = (FavVideoTO) parent.getItemAtPosition(position);
                    if (to != null) {
                        long resourceId = to.getId();
                        long resourceType = to.getResourceType();

                        // resourceType 8 opens the video screen by id. Any other type goes to the
                        // generic resource opener with both id and type.
                        if (resourceType == 8) {
                            UiHelper.openVideo(getActivity(), resourceId);
                        } else {
                            UiHelper.openResource(getActivity(), resourceId, resourceType);
                        }
                    }
                }
            });
            listLayout.setPullEnable(true);
            listLayout.stateView.setProgressState();
        }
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

    public class FavVideoAdapter extends BaseListAdapter<DGPageableTO<VideoFavListTO, FavVideoTO>, FavVideoTO> {
        public final FavVideoFragment fragment = FavVideoFragment.this;


        public LayoutInflater inflater;

        public Context context;
        public boolean isSelf;

        public FavVideoAdapter(Context context, long mid) {
            super(context);
            new ArrayList<FavVideoTO>();
            this.context = context;

            inflater = LayoutInflater.from(context);
            UserTO userTO = AccountManager.currentUser;
            // isSelf is fixed when the adapter is built: true only if someone is logged in and
            // their mid equals the mid passed in, which createAdapter takes from userMid.
            isSelf = userTO != null && userTO.getMid() == mid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a null convertView is inflated from item_fav_video, otherwise the
            // old row is rebound.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_fav_video, null);

            TextView tvTitle = (TextView) UiHelper.findView(convertView, R.id.title);
            ImageView ivCollect = (ImageView) UiHelper.findView(convertView, R.id.collect);
            TextView tvMsg = (TextView) UiHelper.findView(convertView, R.id.msg);

            FavVideoTO item = this.getItemAt(position);
            ExtendedInfo extendedInfo = item.getExtendedInfo();
            // Without extended info, pubTime stays 0 and is still formatted with the yyyy-MM-dd
            // HH:mm:ss pattern.
            long pubTime = 0;
            if (extendedInfo != null) {
                tvTitle.setText(extendedInfo.getTitle());
                pubTime = extendedInfo.getPubTime();
            }

            tvMsg.setText(context.getString(R.string.price_issue_dealine, UiHelper.formatTime(pubTime, "yyyy-MM-dd HH:mm:ss")));

            // Visibility is set on every bind, so a recycled row never keeps the icon for a list
            // the viewer does not own.
            if (isSelf) {
                ivCollect.setVisibility(View.VISIBLE);
                ivCollect.setOnClickListener(new FavVideoClickListener(this, item));
            } else {
                ivCollect.setVisibility(View.GONE);
            }

            return convertView;
        }

    }
}
