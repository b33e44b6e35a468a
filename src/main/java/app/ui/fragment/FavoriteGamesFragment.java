/*
 * Paged list of one user's favorite games. onActivityCreated reads the target user id from the
 * arguments before the parent runs. createAdapter uses that id to decide whether rows get a delete
 * control, and createLoader sends it as userId, adding the account's mid and token when signed in.
 * The loader's listener opens a login prompt on code 403 and switches to an empty style when a
 * page has no items. After a login result, the current loader's params get fresh credentials and
 * the adapter refreshes. FavoriteRemoveCallback, built on this adapter, drops an item from it when
 * a remove reply succeeds.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.device.DeviceUtils;
import app.account.AccountManager;
import app.ui.list.BaseListAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.UiUtils;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.FavoriteGameListItem;
import com.dorrevik.accountshare.UserTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import app.ui.AppUtils;

public class FavoriteGamesFragment extends PageableListFragment
{
    /**
     * Target user's id from JUMP_TARGET_MID. A missing key reads as 0, and 0 makes the list
     * editable.
     */
    public long userMid;
    public View rootView;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // Rows are editable only when userMid is 0. For example, arguments without JUMP_TARGET_MID
        // give 0, so delete buttons show.
        return new ResourceListAdapter(this.getActivity(), this.userMid == 0L);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        final String favoriteUrl = ApiUrls.getFavoriteUrl();
        this.getActivity();
        final Map<String, String> optionalPagedParams = ApiUrls.getOptionalPagedParams(true);
        this.getActivity();
        final String userMidString = AccountManager.getUserMidString();
        // Credentials go in only for a signed-in account. userId is added in every case, so a
        // guest request still names the target user.
        if (!TextUtils.isEmpty(userMidString)) {
            optionalPagedParams.put("mid", userMidString);
            this.getActivity();
            optionalPagedParams.put("token", AccountManager.getUserToken());
        }
        optionalPagedParams.put("userId", Long.toString(this.userMid));
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the page
        // into DGPageableTO<ResourceListTO, ResourceTO>.
        final Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {}.getType();
        final PagedRequest pagedRequest = new PagedRequest<>(this.mContext, favoriteUrl, optionalPagedParams, type);
        pagedRequest.addListener(new ResponseHandler<DGPageableTO<ResourceListTO, ResourceTO>>(this.mContext) {
            @Override
            public void onResponse(final DGPageableTO<ResourceListTO, ResourceTO> dgPageableTO) {
                super.onResponse(dgPageableTO);
                if (FavoriteGamesFragment.this.getActivity() == null) {
                    return;
                }
                // Code 403 opens the login prompt and leaves the list as it is.
                if (dgPageableTO.getCode() == 403) {
                    UiUtils.showLoginPrompt(FavoriteGamesFragment.this.getActivity(), true);
                    return;
                }
                // A null or empty page switches the layout to empty style 0. Until then the view
                // keeps style 8, which onCreateView sets.
                if (dgPageableTO.getList() == null || dgPageableTO.getList().isEmpty()) {
                    FavoriteGamesFragment.this.listLayout.setEmptyStyle(0);
                }
            }

            @Override
            public void onErrorResponse(final VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (FavoriteGamesFragment.this.getActivity() == null) {
                    return;
                }
                // A request error shows a short toast built from the favorite_remove_failed
                // string.
                DeviceUtils.showShortToast(FavoriteGamesFragment.this.getActivity(), FavoriteGamesFragment.this.getString(R.string.favorite_remove_failed));
            }
        });
        return pagedRequest;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        final Bundle arguments = this.getArguments();
        this.userMid = arguments.getLong("JUMP_TARGET_MID");
        // Without the authority flag, the state-11 status is shown and, marked as loaded, the
        // parent binds and loads nothing.
        if (!arguments.getBoolean("AUTHORITY_CHECK_FLAG")) {
            this.listLayout.statusView.showState(11);
            this.loaded = true;
        }
        super.onActivityCreated(bundle);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2010 returns here after a login.
        if (resultCode == Activity.RESULT_OK && this.adapter != null && requestCode == 2010) {
            this.getActivity();
            final String userMidString = AccountManager.getUserMidString();
            if (!TextUtils.isEmpty(userMidString)) {
                // Writes into the params map held by the existing loader instead of building a new
                // loader. The following refresh then requests the list as the signed-in user.
                final Map<String, String> params = this.loader.params;
                params.put("mid", String.valueOf(userMidString));
                this.getActivity();
                params.put("token", AccountManager.getUserToken());
                this.adapter.refresh();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The root view and its click listener are built once and reused. On later calls the view
        // is detached from its old parent, because a view can have only one parent.
        if (this.rootView == null) {
            this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
            this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    final ResourceTO resourceTO = (ResourceTO)adapterView.getItemAtPosition(position);
                    // A position whose item is null opens nothing.
                    if (resourceTO != null) {
                        UiHelper.openResourceDetail(FavoriteGamesFragment.this.getActivity(), resourceTO);
                    }
                }
            });
            // The divider is 1dp converted to pixels. Empty style 8 is the starting look.
            this.listLayout.setDividerHeight(DiguaApp.dpToPx(1.0f));
            this.listLayout.setEmptyStyle(8);
        }
        final ViewGroup parent = (ViewGroup)this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    /**
     * Adapter over the ResourceTO items of the favorite pages. Each row is a FavoriteGameListItem
     * wired to the one DeleteAction the constructor creates.
     */
    public class ResourceListAdapter extends BaseListAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO>
    {
        public static final int INITIAL_PAGE = 0;
        // list mode read by FavoriteGameListItem
        public static int mode;
        public Map<String, String> params;
        public String title;
        public boolean editable;
        public UserTO user;
        // URL and params of the last remove action, kept for its callback.
        public String actionUrl;
        public java.util.Map<String, String> actionParams;
        public FavoriteGameListItem.DeleteClickListener deleteListener;
        // owning fragment, reached by FavoriteRemoveCallback
        public final FavoriteGamesFragment fragment = FavoriteGamesFragment.this;

        /**
         * user holds AccountManager.currentUser as it was at construction. Later sign-ins do not
         * update this field here.
         */
        public ResourceListAdapter(final Context context, final boolean editable) {
            super(context);
            this.user = null;
            this.deleteListener = new DeleteAction();
            this.user = AccountManager.currentUser;
            this.editable = editable;
        }

        /** The item's delete marker; FavoriteGameListItem reaches the adapter through it. */
        public class DeleteAction implements FavoriteGameListItem.DeleteClickListener {
            public final ResourceListAdapter adapter = ResourceListAdapter.this;

                /**
                 * Ignores the click when the adapter has no context or the item is null. Otherwise
                 * it hands the adapter, the fragment, the context, the item and the string
                 * MYFAVORITE to removeFavorite.
                 */
                public void onDeleteClicked(final ResourceTO resourceTO) {
                    if (ResourceListAdapter.this.context == null || resourceTO == null) {
                        return;
                    }
                    UiHelper.removeFavorite(ResourceListAdapter.this, FavoriteGamesFragment.this, ResourceListAdapter.this.context, resourceTO, "MYFAVORITE");
                }
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            final Context context = this.context;
            final ResourceTO resourceTO = this.getItemAt(position);
            FavoriteGameListItem favoriteGameListItem;
            if (view == null) {
                favoriteGameListItem = new FavoriteGameListItem(context);
                // Hiding the delete view only happens when the item is first
                // created, since recycled items keep their old setup.
                if (!this.editable) {
                    favoriteGameListItem.deleteView.setVisibility(View.GONE);
                }
                // The listener is set only when a row is made. Recycled rows keep the listener
                // given at that time.
                favoriteGameListItem.setDeleteClickListener(this.deleteListener);
            }
            else {
                favoriteGameListItem = (FavoriteGameListItem)view;
            }
            // Every row, new or recycled, is rebound to the item at this position.
            favoriteGameListItem.setData(resourceTO);
            return favoriteGameListItem;
        }
    }
}
