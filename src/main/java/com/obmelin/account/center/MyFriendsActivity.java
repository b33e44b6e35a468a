/*
 * Shows the signed-in user's new fans and, below them, recommended friends, each row with a follow
 * button. onCreate requests the fans list with the account's mid and token. Only a non-null,
 * non-403 answer starts the recommendations request, binds the fans list and hides the loading
 * view; the recommendations section is filled only when that second call returns users. Both lists
 * use FriendsAdapter, whose rows share a FollowClickListener that calls FollowController and flips
 * the user's followed flag on success. Tapping a user opens their profile for a result, and
 * onActivityResult flips the same flag when that screen reports a follow change.
 */
package com.obmelin.account.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.account.AccountManager;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.account.FansAndFollowsActivity;
import com.obmelin.account.FollowController;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.LoadingView;
import app.account.LoadingDialog;
import com.obmelin.util.FileSizeFormatter;
import app.api2.ApiUrls;
import app.ui.ToastHelper;
import app.util.StringUtils;
import com.obmelin.util.ViewFinder;

import java.util.List;
import java.util.Map;

/**
 * 我的好友
 */
public class MyFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /** UI BEGIN **/
    //内容
    View contentLayout;
    //推荐
    View recommendsLayout;
    //最新fans
    ListView newFansListView;
    //推荐
    ListView recommendsListView;
    //loading
    LoadingView loadingView;
    /** UI END **/
    /** Members BEGIN**/
    Context context;
    /**
     * Created on the first follow click and then reused by both lists' listeners, so one dialog
     * instance covers every follow request from this screen.
     */
    private LoadingDialog progressDialog;
    FriendsAdapter fansAdapter;
    FriendsAdapter recommendsAdapter;
    /**
     * Ties the profile screen's result back to onActivityResult; being a final field set to a
     * constant lets it serve as a switch case label there.
     */
    private final int followRequestCode = 1052;

    /** Members END**/

    /** Lifecycle BEGIN**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.account_center_myfriends);

        //Title
        setTitle(R.string.new_friends);

        /** UI BEGIN **/

        contentLayout = findViewById(R.id.content_layout);
        recommendsLayout = findViewById(R.id.recommends_layout);
        newFansListView = (ListView)findViewById(R.id.new_fans_listview);
        newFansListView.setOnItemClickListener(this);

        recommendsListView = (ListView)findViewById(R.id.recommends_listview);

        loadingView = (LoadingView)findViewById(R.id.loading);

        /** UI END **/

        String url = StringUtils.buildUrl(ApiUrls.USER_NEW_FANS, ApiUrls.baseUri);
        Map<String, String> params = ApiRequests.getBaseParams(context);
        params.put("mid", AccountManager.getMidString());
        params.put("token", AccountManager.getToken());
        final ObjectLoader<CommUserListTO> request = new ObjectLoader<CommUserListTO>(context, url, params, CommUserListTO.class);
        // Both callbacks below run after loadData returns, so every view they touch is already
        // assigned.
        request.setCallback(new DataCallback<CommUserListTO>() {
            @Override
            public void onSuccess(CommUserListTO data) {
                if (data != null) {
                    // Skips all view work when the activity is closing before the response
                    // arrives.
                    if (isFinishing()) return;
                    // A 403 code inside the response body goes to the forbidden handler, and the
                    // content layout is never made visible in that branch.
                    if (data.getCode() == 403) {
                        FileSizeFormatter.handleForbidden(MyFriendsActivity.this);
                    } else {
                        //Fetch recommends
                        String url = StringUtils.buildUrl(ApiUrls.RECOMMEND_FRIENDS, ApiUrls.baseUri);
                        Map<String, String> params = ApiRequests.getBaseParams(context);
                        params.put("mid", AccountManager.getMidString());
                        params.put("token", AccountManager.getToken());
                        final ObjectLoader<CommUserListTO> recommendsRequest = new ObjectLoader<CommUserListTO>(context, url, params, CommUserListTO.class);
                        recommendsRequest.setCallback(new DataCallback<CommUserListTO>() {
                            @Override
                            public void onSuccess(CommUserListTO data) {
                                if (data != null) {
                                    if (isFinishing()) return;
                                    if (data.getCode() == 403) {
                                        FileSizeFormatter.handleForbidden(MyFriendsActivity.this);
                                    } else {
                                        // Only a non-empty recommendation list reveals its section
                                        // and wires its clicks; an empty or missing list leaves
                                        // recommendsLayout as the layout declared it.
                                        if(recommendsRequest != null && recommendsRequest.getData().getList() != null
                                                && recommendsRequest.getData().getList().size() > 0){
                                            recommendsLayout.setVisibility(View.VISIBLE);
                                            recommendsAdapter = new FriendsAdapter(recommendsRequest.getData().getList());
                                            recommendsListView.setAdapter(recommendsAdapter);
                                            recommendsListView.setOnItemClickListener(MyFriendsActivity.this);
                                        }
                                    }
                                }
                            }

                            // A failed recommendations call changes nothing, so the fans list
                            // already shown stays on screen without a recommendations section.
                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                        recommendsRequest.loadData();
                        //Fans
                        fansAdapter = new FriendsAdapter(request.getData().getList());
                        newFansListView.setAdapter(fansAdapter);
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure of the fans request is shown in the loading view, and the
                // content layout stays as it was.
                loadingView.showError(error);
            }
        });
        // The loading state is shown before the request starts, so a quick callback that hides or
        // replaces it cannot be overwritten afterwards.
        loadingView.showLoading();
        request.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the profile screen started from onItemClick is handled; cancelled
        // results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case followRequestCode:
                        if (data != null
                                && data.getBooleanExtra("KEY_FOLLOWED_CHANGED", false)) {
                            // A missing id falls back to 0, which toggleFollowed rejects, so no
                            // row changes.
                            final long userId = data.getLongExtra("KEY_USER_ID", 0L);
                            // The fans list is searched first and the short circuit skips the
                            // recommendations list when the user was found there, so a user
                            // present in both lists (say id 42) is flipped only in the fans list.
                            if ((fansAdapter == null || !toggleFollowed(userId, fansAdapter)) && recommendsAdapter != null) {
                                toggleFollowed(userId, recommendsAdapter);
                            }
                        }
                        break;
                }
                break;
        }
    }
    /** Lifecycle END**/

    private static boolean toggleFollowed(long userId, FriendsAdapter adapter) {
        List<CommunicationUserTO> users = adapter.getUsers();
        // Returns false for id 0 or an adapter with no list, which lets the caller try the other
        // adapter.
        if (userId == 0 || users == null) return false;
        for (CommunicationUserTO user : users) {
            // Only the first row with this id is flipped, and the method returns right away after
            // refreshing the list.
            if (user.getId().equals(userId)) {
                user.setFollowed(!user.isFollowed());
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CommunicationUserTO user = (CommunicationUserTO) parent.getItemAtPosition(position);
        // FriendsAdapter.getItem returns null only when its list is empty, so a null item at
        // position 0 marks the placeholder row that leads to the full fans screen.
        if (user == null && position == 0) {
            // "查看全部Fans" is clicked
            Intent intent = new Intent(this, FansAndFollowsActivity.class);
            intent.putExtra("key_intent_to_fans", true);
            startActivity(intent);
        } else if (user != null) {
            // someone is clicked
            Intent intent = new Intent(context, OthersAccountCenterActivity.class);
            intent.putExtra("KEY_MID", user.getId());
            intent.putExtra("KEY_ICON", user.getAvatar());
            intent.putExtra("KEY_NICKNAME", user.getNickName());

            // Started for a result so a follow change made on the profile screen can be mirrored
            // here through onActivityResult.
            startActivityForResult(intent, followRequestCode);
        }
    }


    /**
     * Binds a list of users to rows with avatar, name, favourite count, signature and a follow
     * button; an empty list can instead show one placeholder row.
     */
    final class FriendsAdapter extends BaseAdapter {
        private List<CommunicationUserTO> users;
        private boolean showEmptyEntry = false;
        /**
         * Each adapter gets its own listener so a successful follow refreshes the list the tapped
         * row belongs to.
         */
        private FollowClickListener followListener = new FollowClickListener(this);

        public FriendsAdapter(List<CommunicationUserTO> users) {
            this.users = users;
        }

        public final List<CommunicationUserTO> getUsers() {
            return users;
        }

        @Override
        public final int getCount() {
            int count;
            if (users == null) {
                count = 0;
            } else {
                count = users.size();
                // With the placeholder enabled, an empty list still reports one row: 0 users gives
                // a count of 1, while 3 users gives 3.
                if (count == 0 && showEmptyEntry) {
                    count = 1;
                }
            }
            return count;
        }

        @Override
        public final Object getItem(int position) {
            // Null for an empty list is what onItemClick and getView rely on to recognise the
            // placeholder row.
            return users.size() == 0 ? null : users.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list order changes.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; every field below is set again on each bind so no
            // stale data from an earlier user remains.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.comm_user_list_item, null);
            }

            DGImageView icon = (DGImageView) ViewFinder.findView(convertView, R.id.user_icon);
            TextView name = (TextView) ViewFinder.findView(convertView, R.id.user_name);
            TextView favoriteNum = (TextView) ViewFinder.findView(convertView, R.id.favorite_app_num);
            TextView signatureView = (TextView) ViewFinder.findView(convertView, R.id.user_signature);
            TextView followBtn = (TextView) ViewFinder.findView(convertView, R.id.follow_btn);

            // A normal user row is bound when the placeholder is off or there are users; otherwise
            // the single placeholder row is drawn.
            if (!showEmptyEntry || users.size() != 0) {
                CommunicationUserTO user = (CommunicationUserTO)this.getItem(position);

                ImageLoader.display(context, icon, user.getAvatar(), CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);

                name.setText(user.getNickName());
                favoriteNum.setText(String.format(getString(R.string.favorite_app_num), user.getCollectNumber()));

                String signature = user.getSignature();
                signatureView.setText(signature);
                // TextUtils.isEmpty treats null like an empty string, so a user without a
                // signature takes no space in the row.
                if (TextUtils.isEmpty(signature)) {
                    signatureView.setVisibility(View.GONE);
                } else {
                    signatureView.setVisibility(View.VISIBLE);
                }

                View followBtnLayout = ViewFinder.findView(convertView, R.id.follow_btn_layout);

                int iconDrawableId;
                int followBtnBackgroundId;
                // The text, icon and background of the button all follow the current followed
                // flag, so flipping the flag and calling notifyDataSetChanged is enough to redraw
                // it.
                if (user.isFollowed()) {
                    followBtn.setText(R.string.comm_user_dismiss_attention);
                    iconDrawableId = R.drawable.ic_dismiss_attention;
                    followBtnBackgroundId = R.drawable.comm_user_dismiss_follow_btn_selector;
                } else {
                    followBtn.setText(R.string.attention);
                    iconDrawableId = R.drawable.ic_add_attention;
                    followBtnBackgroundId = R.drawable.comm_user_follow_btn_selector;
                }
                followBtn.setCompoundDrawablesWithIntrinsicBounds(iconDrawableId, 0, 0, 0);
                followBtnLayout.setBackgroundResource(followBtnBackgroundId);
                followBtnLayout.setOnClickListener(followListener);
                // The tag is reset on every bind, so after recycling the shared listener always
                // reads the user now shown in that row.
                followBtnLayout.setTag(user);
            } else {
                // Placeholder row: fixed icon and texts, with an arrow on the right instead of a
                // follow icon.
                icon.setImageResource(R.drawable.icon);
                name.setText(R.string.review_all_fans);
                favoriteNum.setText(R.string.has_not_new_fans);

                followBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
            }

            return convertView;
        }
    }


    /**
     * Handles follow-button taps for one adapter, sending the follow or unfollow request and
     * flipping the row's state once it finishes.
     */
    private final class FollowClickListener implements View.OnClickListener {

        private BaseAdapter adapter;

        public FollowClickListener(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onClick(View v) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
            }
            // The user comes from the tag set in getView, so the row must have been bound before
            // it can be clicked.
            final CommunicationUserTO user = (CommunicationUserTO)v.getTag();
            FollowController followRequest = new FollowController(context, new FollowController.FollowResultListener() {
                @Override
                public void onFollowResult(boolean operationFinished, String msg) {
                    // A failed operation leaves the flag untouched and shows a no-connection
                    // toast; a success flips the flag and redraws the list.
                    if (!operationFinished || adapter == null) {
                        ToastHelper.getInstance(context).show(R.string.no_connection);
                    } else {
                        user.setFollowed(!user.isFollowed());
                        adapter.notifyDataSetChanged();
                    }
                    // The dialog is dismissed on both success and failure, so it never stays open
                    // once a result arrives.
                    progressDialog.dismiss();
                }
            });
            // The first argument to toggleFollow is the user's current followed state, picking
            // unfollow for a followed user and follow otherwise.
            if (user.isFollowed()) {
                //取消关注
                followRequest.toggleFollow(true, context, user.getId(), user.getNickName());
            } else {
                //加关注
                followRequest.toggleFollow(false, context, user.getId(), user.getNickName());
            }
            // The waiting dialog is shown after the request is started and closed by the result
            // callback above.
            progressDialog.show(getString(R.string.operating_wait));
        }
    }
}
