/*
 * Shows a paged list of users whose source URL and optional query map arrive as intent extras,
 * under a title from the same extras. The activity only hosts OtherPlayersFragment and hands it
 * the extras as arguments. The fragment builds a PagedRequest that parses each page into
 * CommunicationUserTO items. Tapping a user opens either the signed-in user's own profile or a
 * public profile with request code 1735. When that profile screen returns with a follow-change
 * flag, the matching row's followed state is flipped and the list is redrawn.
 */
package com.obmelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.obmelin.R;
import app.account.AccountManager;
import app.ui.list.BaseListAdapter;
import app.ui.list.UserListAdapter;
import app.ui.fragment.PageableListFragment;
import app.api2.ApiUrls;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.PageableParams;
import app.data.request.PageParamsProvider;
import app.geetest.UiHelper;

import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class OtherPlayersActivity extends BaseActivity {

    public String title;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras must be present; getString on a null Bundle would throw before any UI is
        // built.
        title = extras.getString("title");
        setTitle(title);

        // After a configuration change the fragment manager restores the fragment on its own, so
        // adding it only on a fresh start keeps a second copy from stacking in R.id.content.
        if (savedInstanceState == null) {
            Fragment fragment = new OtherPlayersFragment();
            // The whole extras bundle becomes the fragment's arguments, which is where
            // createLoader later reads "requestUrl" and "map".
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    public static class OtherPlayersFragment extends PageableListFragment {

        public static final int DEFAULT_INDEX = 0;

        @SuppressWarnings("rawtypes")
        @Override
        public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
            return new UserListAdapter(mContext, 2);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public PagedRequest<? extends Pageable<?>, ?> createLoader() {
            // "requestUrl" comes from the activity's extras passed as arguments in onCreate.
            String url = getArguments().getString("requestUrl");
            boolean isFansUrl;
            if (url.endsWith(ApiUrls.USER_FANS.toString())) {
                isFansUrl = true;
            } else {
                isFansUrl = false;
            }
            ParcelableMap parcelableMap = getArguments().getParcelable("map");
            // A caller-supplied "map" wins; otherwise the default optional paged parameters are
            // used, from the app.api ApiUrls class named in full because the imported ApiUrls is
            // the app.api2 one.
            Map<String, String> params = parcelableMap != null ? parcelableMap.getMap()
                    : app.api.ApiUrls.getOptionalPagedParams(true);
            // The anonymous TypeToken subclass keeps the full generic type at runtime so the
            // response can be parsed into the nested page and user types.
            Type type = new TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>>() {
            }.getType();
            PagedRequest loader = new PagedRequest<>(mContext, url, params, type);
            loader.addListener(new ResponseHandler<>(mContext));
            return loader;
        }

        @Override
        public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
            return new PageableParams<Pageable<Object>, Object>();
        }

        @Override
        public Uri getStatusUri() {
            return null;
        }

        @Override
        public boolean isPullEnabled() {
            return true;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // 1735 is the same request code passed to openUserProfile in the item click handler,
            // so only results from that profile screen are handled here.
            if (resultCode == Activity.RESULT_OK && requestCode == 1735
                    && data != null) {
                boolean isChanged = data.getBooleanExtra(
                        "KEY_FOLLOWED_CHANGED", false);
                if (isChanged) {
                    // A missing id yields 0, which the check below treats as no user to update.
                    long uid = data.getLongExtra("KEY_USER_ID", 0);

                    CommunicationUserTO userTO = null;

                    if (uid != 0) {
                        // Linear search over the loaded items; every item is cast to
                        // CommunicationUserTO, so the adapter must hold only that type.
                        for (Object o : adapter.items) {
                            CommunicationUserTO t = (CommunicationUserTO) o;
                            if (t.getId().equals(uid)) {
                                userTO = t;
                                break;
                            }
                        }
                    }

                    if (userTO != null) {
                        // The result only says the follow state changed, so the local flag is
                        // inverted rather than set: a user shown as followed becomes unfollowed,
                        // and the reverse.
                        userTO.setFollowed(!userTO.isFollowed());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View root = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.listView.setDividerHeight(mContext.getResources().getDimensionPixelSize(
                    R.dimen.list_card_divider_height));
            listLayout.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions that yield no item are skipped by the null check below.
                    CommunicationUserTO userTo = (CommunicationUserTO) parent
                            .getItemAtPosition(position);
                    if (userTo != null) {
                        Intent intent = new Intent();
                        // the signed-in user opens the own profile instead of the public one
                        if (AccountManager.loggedIn && userTo.getId().longValue() == AccountManager.getUserMid()) {
                            UiHelper.openOwnProfile(mContext);
                        } else {
                            // Passing 1735 makes the profile's result arrive in onActivityResult
                            // above.
                            UiHelper.openUserProfile(getActivity(), userTo.getId(), userTo.getAvatar(),
                                    userTo.getNickName(), 1735);
                        }
                    }
                }
            });
            return root;
        }

    }

}
