/*
 * Shows a paged list of users loaded from the URL passed in the fragment arguments, optionally for
 * one target user id. onCreate reads the arguments and sets the flags that createAdapter reads.
 * createLoader then builds the request with login parameters, sends item taps to the user's space
 * page, and on page 1 posts the total on the EventBus as the follow count. onActivityResult either
 * updates the follow state of one listed user after a user screen reports a change, or syncs the
 * login parameters and reloads.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.ui.list.BaseListAdapter;
import app.ui.list.UserListAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.fragment.PageableListFragment;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.eventbus.event.UpdateCountEvent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import de.greenrobot.event.EventBus;

public class FollowListFragment extends PageableListFragment {
    public static final int TYPE_DEFAULT = 0;
    /**
     * Target user from the arguments; only a positive value is sent as the userId parameter.
     */
    public long userId;
    /**
     * Passed to the adapter; true only for a logged-in viewer with no target user when
     * isFollowRequest is set.
     */
    public boolean includeSelf;
    public String requestUrl;
    /**
     * Set in onCreate from the suffix of requestUrl, and read by createAdapter, onCreate and
     * onActivityResult.
     */
    public boolean isFollowRequest = false;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // Example: userId 0, isFollowRequest false and a logged-in account give true; any positive
        // userId gives false.
        final boolean useAbility = (userId <= 0 && !isFollowRequest && AccountManager.loggedIn ? true : false);
        return new UserListAdapter(getActivity(), useAbility, includeSelf);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // token and mid are added only when a member id string is present, so a viewer who is not
        // logged in sends neither.
        Map<String, String> params = (Map<String, String>) ApiUrls.getOptionalPagedParams(true);
        String mid = AccountManager.getUserMidString();
        if (!TextUtils.isEmpty(mid)) {
            String token = AccountManager.getUserToken();
            params.put("token", token);
            params.put("mid", mid);
        }
        // A userId of 0 or less adds no userId parameter.
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }

        // The item click listener is attached while the loader is built, so taps are handled only
        // after createLoader has run.
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position is ignored.
                CommunicationUserTO to = (CommunicationUserTO) parent.getItemAtPosition(position);

                if (to != null) {
                    UiHelper.openUserSpace(FollowListFragment.this.mContext, to.getId(), to.getAvatar(), to.getNickName());
                }
            }
        });

        // The anonymous TypeToken subclass keeps the full generic type, so the reply is parsed
        // into DGPageableTO with both type arguments.
        Type requestType = new TypeToken<DGPageableTO<CommUserListTO, CommunicationUserTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<CommUserListTO, CommunicationUserTO>, ?> loader = new PagedRequest<>(
                mContext, requestUrl, params, requestType);

        loader.addListener(new ResponseHandler<DGPageableTO<CommUserListTO, CommunicationUserTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<CommUserListTO, CommunicationUserTO> pageTO) {
                super.onResponse(pageTO);
                // Only page 1 with a positive total posts the count, tagged as the follow
                // fragment. Later pages and empty lists post nothing.
                if (pageTO != null && pageTO.getCurrentPage() == 1 && pageTO.getData() != null
                        && pageTO.getData().getTotalCount() > 0) {
                    UpdateCountEvent event = new UpdateCountEvent();
                    event.count = pageTO.getData().getTotalCount();
                    event.fragmentType = UpdateCountEvent.FRAGMENT_FOLLOW;
                    EventBus.getDefault().post(event);
                }

            }
        });
        return loader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the base class has set up listLayout, then applies the shared divider height.
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.common_divider_height);
        listLayout.setDividerHeight(dividerHeight);
    }

    @Override
    public boolean isPullEnabled() {
        return true;
    }

    @Override
    public Uri getStatusUri() {
        // Returns null, so no status URI is given to the base list fragment.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        requestUrl = args.getString("requestUrl");
        isFollowRequest = requestUrl.endsWith(app.api2.ApiUrls.USER_FANS.toString());
        // getLong gives 0 when KEY_USER_ID is absent, and the code treats 0 as "no target user".
        userId = args.getLong("KEY_USER_ID");

        // Needs userId and isFollowRequest set above. createAdapter reads this flag, so onCreate
        // must run first.
        includeSelf = userId <= 0 && isFollowRequest && AccountManager.loggedIn;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // Request code 1735: a returned user screen says whether the follow state changed and
            // for which user id.
            if (requestCode == 1735) {
                if (data != null) {
                    boolean followedChanged = data.getBooleanExtra("KEY_FOLLOWED_CHANGED", false);
                    if (followedChanged) {
                        // An id of 0 means no user was returned, and no row is searched.
                        long userId = data.getLongExtra("KEY_USER_ID", 0);
                        CommunicationUserTO target = null;
                        if (userId != 0) {
                            List<CommunicationUserTO> userTOs = adapter.items;
                            for (CommunicationUserTO u : userTOs) {
                                // The loop stops at the first row whose id equals the returned id;
                                // other rows stay as they are.
                                if (u.getId().equals(userId)) {
                                    target = u;
                                    break;
                                }
                            }
                        }

                        if (target != null) {
                            // With isFollowRequest and includeSelf, both flags flip. With
                            // isFollowRequest alone, friend is cleared and followed flips.
                            // Otherwise both are cleared, so the row shows as no longer followed.
                            if (isFollowRequest) {
                                if (includeSelf) {
                                    target.setFriend(!target.isFriend());
                                    target.setFollowed(!target.isFollowed());
                                } else {
                                    target.setFriend(false);
                                    target.setFollowed(!target.isFollowed());
                                }

                            } else {
                                target.setFriend(false);
                                target.setFollowed(false);
                            }
                            // Redraws the list from the changed row objects without a new server
                            // request.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (requestCode == 2010) {
                Map<String, String> params = loader.params;
                String mid = AccountManager.getUserMidString();
                if (!TextUtils.isEmpty(mid)) {
                    params.put("token", AccountManager.getUserToken());
                    params.put("mid", mid);
                } else {
                    params.remove("token");
                    params.remove("mid");
                }
                // Reloads the list with the updated parameters.
                loader.load();
            }
        }
    }
}
