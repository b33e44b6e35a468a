/*
 * Shows a paged list of community users loaded from the URL passed in the arguments. createRequest
 * works out from the URL and the "key_user_id" argument which kind of list this is and whether it
 * belongs to the logged-in user. It also adds the auth and user parameters and wires item clicks
 * to the user's own account page or to another user's page. createAdapter reads the flags set
 * there, so it must run afterwards. Results coming back from another user's page update the follow
 * state of the matching item in place.
 */
package com.obmelin.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.account.center.AccountCenterActivity;
import com.obmelin.account.center.OthersAccountCenterActivity;
import com.obmelin.adapter.CommunityUserAdapter;
import com.obmelin.data.api.ApiClient;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;

import java.util.List;
import java.util.Map;

public final class FollowListFragment extends BaseListFragment {

    /**
     * Request code matched in onActivityResult to update follow state after another user's page
     * closes.
     */
    private final int REQUEST_DETAIL = 1735;

    /**
     * True only for the logged-in user's own list of the kind marked by isFollowList; it is passed
     * to the adapter and decides which flag gets toggled.
     */
    private boolean selfFollowAllowed;

    private boolean isFollowList = false;

    private long userId;

    @Override
    protected Uri getStatusUri() {
        return null;
    }

    @Override
    protected PagedLoader createRequest() {
        String requestUrl = getArguments().getString("requestUrl");
        // isFollowList is true when the URL ends with ApiClient.fansPath.
        isFollowList = requestUrl.endsWith(ApiClient.fansPath.toString());
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);
        String mid = AccountManager.getMidString();
        // The token and mid are sent only when a positive mid exists.
        if (!TextUtils.isEmpty(mid)) {
            params.put("token", AccountManager.getToken());
            params.put("mid", mid);
        }
        userId = getArguments().getLong("key_user_id");
        // A userId of 0 or less means the list belongs to the current user; a positive one is sent
        // as "userId" to fetch that user's list.
        selfFollowAllowed = userId <= 0 && isFollowList
                && AccountManager.isLoggedIn();
        if (userId > 0) {
            params.put("userId", String.valueOf(userId));
        }
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
                CommunicationUserTO user = (CommunicationUserTO) adapterView
                        .getItemAtPosition(position);
                if (user != null) {
                    Intent intent = new Intent();
                    // Tapping your own entry opens your account centre without expecting a result;
                    // any other entry opens with that user's id, avatar and nickname and reports
                    // back under REQUEST_DETAIL.
                    if (AccountManager.isLoggedIn() && user.getId() == AccountManager.getMid()) {
                        intent.setClass(mContext, AccountCenterActivity.class);
                        FollowListFragment.this.startActivity(intent);
                    } else {

                        intent.setClass(mContext, OthersAccountCenterActivity.class);
                        intent.putExtra("KEY_MID", user.getId());
                        intent.putExtra("KEY_ICON", user.getAvatar());
                        intent.putExtra("KEY_NICKNAME", user.getNickName());
                        FollowListFragment.this.startActivityForResult(intent, REQUEST_DETAIL);
                    }
                }
            }
        });
        return new PagedLoader<CommUserListTO, CommunicationUserTO>(mContext, requestUrl, params, CommUserListTO.class);
    }

    @Override
    protected BaseAdapter createAdapter(PagedLoader request) {
        // Follow buttons are shown only on the current user's own list, only when isFollowList is
        // false and a user is logged in.
        boolean displayFollowBtn = userId <= 0 && !isFollowList
                && AccountManager.isLoggedIn();
        return new CommunityUserAdapter(mContext, request, displayFollowBtn, selfFollowAllowed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_DETAIL) {
                if (data != null && data.getBooleanExtra("KEY_FOLLOWED_CHANGED", false)) {
                    // An id of 0 means none was returned and nothing changes; otherwise the first
                    // loaded item with that id is updated.
                    long userId = data.getLongExtra("KEY_USER_ID", 0);
                    CommunicationUserTO user = null;
                    if (userId != 0) {
                        List<CommunicationUserTO> datas = request.getItems();
                        for (CommunicationUserTO userTO : datas) {
                            if (userTO.getId().equals(userId)) {
                                user = userTO;
                                break;
                            }
                        }
                    }
                    if (user != null) {
                        // On the isFollowList list, your own list toggles the friend flag and
                        // other users' lists toggle the followed flag; the other list kind clears
                        // both flags.
                        if (isFollowList) { // 关注列表
                            if (selfFollowAllowed) { // 当前是自己的
                                user.setFriend(!user.isFriend());
                            } else {
                                user.setFollowed(!user.isFollowed());
                            }
                        } else {
                            // 粉丝列表，都设置为未关注
                            user.setFriend(false);
                            user.setFollowed(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 2010) {
                // A result under request code 2010 reloads the list from the start.
                request.pullRefresh();
            }
        }
    }



}
