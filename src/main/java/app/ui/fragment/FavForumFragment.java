/*
 * Lists the forum threads a user has favorited, as a paged, pull-to-refresh list built on
 * BaseListFragment. onActivityCreated works out whose favorites to show, from the arguments or the
 * signed-in user, before calling the superclass. createLoader builds the paged request with that
 * user id, plus credentials when signed in, and createAdapter builds FavForumAdapter, which shows
 * delete buttons only to the list's owner. A successful result for request code 2010 writes fresh
 * credentials into the existing loader and loads again; item clicks open the forum thread.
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

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.list.BaseListAdapter;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.FavForumListTO;
import com.obmelin.data.api.to.FavForumTO;
import com.obmelin.data.api.to.Pageable;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FavForumFragment extends BaseListFragment {
    public long userId;
    public String token;
    public View rootView;

    @Override
    protected BaseListAdapter createAdapter() {
        return new FavForumAdapter(getActivity(), userId);
    }

    @Override
    protected PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    protected PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Starts from the shared optional paging parameters; mid and token are added only when a
        // signed-in mid exists, so a signed-out viewer sends neither.
        String url = ApiUrls.getFavoriteUrl();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        String mid = AccountManager.getUserMidString();
        if (!TextUtils.isEmpty(mid)) {
            params.put("mid", String.valueOf(mid));
            params.put("token", AccountManager.getUserToken());
        }
        params.put("userId", Long.toString(userId));
        // Every request carries the target userId and the fixed category 8.
        params.put("category", "8");
        // The anonymous TypeToken subclass keeps the full generic response type available for
        // parsing.
        Type type = new TypeToken<DGPageableTO<FavForumListTO, FavForumTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<FavForumListTO, FavForumTO>, FavForumTO> loader = new PagedRequest<>(mContext,
                url, params, type);
        loader.addListener(new ResponseHandler<DGPageableTO<FavForumListTO, FavForumTO>>(mContext) {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both callbacks return early once the fragment has no activity, because the toast
                // and the login prompt are shown on it.
                if (null == getActivity()) {
                    return;
                }
                DeviceUtils.showShortToast(getActivity(), getString(R.string.data_update_failed_prompt));
            }

            @Override
            public void onResponse(DGPageableTO<FavForumListTO, FavForumTO> response) {
                if (null == getActivity()) {
                    return;
                }
                // A 403 code in the body opens the login prompt; other codes need no action here.
                if (response.getCode() == 403) {
                    UiUtils.showLoginPrompt(getActivity(), true);
                }
            }
        });
        return loader;
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getLong yields 0 when JUMP_TARGET_MID is absent, and that 0 falls back to the signed-in
        // user's mid and token; it stays 0 when nobody is signed in. userId is set before the
        // superclass call, because createAdapter and createLoader read it.
        Bundle bundle = getArguments();
        userId = bundle.getLong("JUMP_TARGET_MID");
        if (userId == 0) {
            UserTO currentUser = AccountManager.currentUser;
            if (currentUser != null) {
                userId = currentUser.getMid();
                token = currentUser.getToken();
            }
        }
        // getBoolean defaults to false, so a missing flag also puts the loading view into state
        // 11, before the superclass runs.
        if (!bundle.getBoolean("AUTHORITY_CHECK_FLAG")) {
            listLayout.loadingView.showState(11);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a successful result with an existing loader goes on; for code 2010 the current
        // credentials are written into the loader's params and the list loads again.
        if (resultCode != Activity.RESULT_OK || loader == null) {
            return;
        }
        if (requestCode == 2010) {
            String mid = AccountManager.getUserMidString();
            if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(mid)) {
                loader.params.put("mid", String.valueOf(mid));
                loader.params.put("token", AccountManager.getUserToken());
                loader.load();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            // The view and its listeners are set up only once; later calls reuse rootView.
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Null items are ignored; otherwise the favorite's id picks the thread to
                    // open.
                    FavForumTO favForum = (FavForumTO) adapterView.getItemAtPosition(position);
                    if (null != favForum) {
                        long threadId = favForum.getId();
                        UiHelper.openForumDetail(mContext, threadId, 14L);
                    }
                }
            });
            listLayout.setPullEnable(true);
            listLayout.loadingView.showLoading();
        }
        // A reused rootView may still belong to an earlier container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Adapter for favorite forum rows that keeps its own context and inflater and decides once, at
     * construction, whether delete buttons appear.
     */
    public class FavForumAdapter extends BaseListAdapter<DGPageableTO<FavForumListTO, FavForumTO>, FavForumTO> {
        public LayoutInflater inflater;
        public Context context;
        public boolean isOwner;
        // the enclosing fragment, used by callbacks created for this adapter
        public final FavForumFragment fragment = FavForumFragment.this;

        public FavForumAdapter(Context context, long targetMid) {
            super(context);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            UserTO user = AccountManager.currentUser;
            // isOwner is true only when someone is signed in and their mid equals targetMid; it is
            // not recomputed if the signed-in user changes later.
            isOwner = null != user && user.getMid() == targetMid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row when one is given; findViewCached then looks up each child
            // view of that row.
            if (convertView == null) {
                view = inflater.inflate(R.layout.forumfav_list_item, null);
            } else {
                view = convertView;
            }
            TextView name = (TextView) UiHelper.findViewCached(view, R.id.forum_name);
            ImageView userIcon = (ImageView) UiHelper.findViewCached(view, R.id.forum_icon);
            TextView favRespTime = (TextView) UiHelper.findViewCached(view, R.id.forum_pubtime);
            ImageView favDelete = (ImageView) UiHelper.findViewCached(view, R.id.fav_delete);
            TextView favTitle = (TextView) UiHelper.findViewCached(view, R.id.forum_title);
            ImageView favResIcon = (ImageView) UiHelper.findViewCached(view, R.id.usr_icon);
            TextView favForumname = (TextView) UiHelper.findViewCached(view, R.id.forum_sub_name);
            View favItem = UiHelper.findViewCached(view, R.id.fav_forum_item);
            final FavForumTO favForum = getItemAt(position);
            final FavForumTO.ExtendedInfoBean extendedInfoBean = favForum.getExtendedInfo();
            // Title, time, both icons and the row click are set only when extended info is
            // present.
            if (null != extendedInfoBean) {
                favTitle.setText(extendedInfoBean.getTitle());
                favRespTime.setText(extendedInfoBean.getPubTime());
                UiHelper.loadCircleImage(context, favResIcon, extendedInfoBean.getResourceIcon(), R.drawable.default_img, CircleCropTransformation.CircleCropHolder.instance);
                UiHelper.loadCircleImage(context, userIcon, extendedInfoBean.getAvatarUrl(), R.drawable.default_img, CircleCropTransformation.CircleCropHolder.instance);
                // Each bind attaches a new listener holding this row's extended info, replacing
                // the one from the row's previous item.
                favItem.setOnClickListener(new ForumFavClickListener(this, extendedInfoBean));
            }
            name.setText(favForum.getName());
            favForumname.setText(favForum.getCategoryName());
            // The delete button gets a listener built with this row's entry; for non-owners the
            // button is hidden.
            if (isOwner) {
                favDelete.setVisibility(View.VISIBLE);
                favDelete.setOnClickListener(new FavForumClickListener(this, favForum));

            } else {
                favDelete.setVisibility(View.GONE);
            }
            return view;
        }

    }

}
