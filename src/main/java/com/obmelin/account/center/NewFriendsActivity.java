/*
 * Shows new fans and recommended users together in one sticky-header list and lets the user open a
 * chat or follow someone. loadData sends two paged requests, one for new fans and one for
 * recommendations, each with the account mid and token. The first call builds each TypedRequest
 * and attaches its callback; later calls only load it again. FriendAdapter holds the shared user
 * list, merges batches through addUsers and keeps section arrays that map list positions to the
 * fans or recommend header. onActivityResult flips follow flags in that list or reloads both
 * requests.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.account.AccountManager;
import app.account.FansListFragment;
import app.account.ui.CommUserListType;
import app.account.ui.NewFriendsAddClickListener;
import app.account.ui.NewFriendsListCallback;
import app.account.ui.NewFriendsRefreshCallback;
import app.account.ui.NewFriendsType;
import app.ui.list.UserListAdapter;
import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import app.ui.glide.CircleCropTransformation;

import app.util.StringUtils;

import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.LoadingView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    public StickyListHeadersListView listView;
    public LoadingView loadingView;
    public FriendAdapter adapter;
    public TypedRequest<DGPageableTO<CommUserListTO, CommunicationUserTO>> recommendRequest;
    public TypedRequest<DGPageableTO<CommUserListTO, CommunicationUserTO>> followingRequest;
    public Context context;
    public View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_new_friends);
        setTitle(R.string.new_friends_title);

        listView = (StickyListHeadersListView) findViewById(android.R.id.list);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        adapter = new FriendAdapter();
        headerView = View.inflate(context, R.layout.new_friends_header, null);
        View findFriendsBtn = headerView.findViewById(R.id.find_friends_button);
        findFriendsBtn.setOnClickListener(this);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadingView.setBtnOnClick(new NewFriendsAddClickListener(this));

        loadData();
    }

    /**
     * Can be called again to refresh. Requests are created only on first use and kept in fields,
     * so a repeat call reuses the same URL, parameters and listener; reload() sends the first time
     * and load() afterwards.
     */
    public final void loadData() {
        loadingView.showLoading();
        if (null == followingRequest) {
            String url = StringUtils.buildUrl(app.api2.ApiUrls.USER_NEW_FANS,
                    app.api2.ApiUrls.baseUri);

            Map<String, String> params = new HashMap<>();
            // Both requests ask for page 1 with page size 100 and send the same parameter set.
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(100));
            params.put("mid", AccountManager.getUserMidString());
            params.put("token", AccountManager.getUserToken());
            // The two requests differ in URL, parsed type and callback: CommUserListType with
            // NewFriendsListCallback here, and NewFriendsType with NewFriendsRefreshCallback for
            // recommendations.
            Type refreshType = new CommUserListType(this).getType();

            followingRequest = new TypedRequest<>(context, url, params, refreshType);
            NewFriendsListCallback newFriendsListCallback = new NewFriendsListCallback(this, context);
            followingRequest.addListener(newFriendsListCallback);
            followingRequest.reload();
        } else {
            loadingView.showLoading();
            followingRequest.load();
        }

        if (null == recommendRequest) {
            String url = StringUtils.buildUrl(app.api2.ApiUrls.RECOMMEND_FRIENDS,
                    app.api2.ApiUrls.baseUri);

            Map<String, String> params = new HashMap<>();
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(100));
            params.put("mid", AccountManager.getUserMidString());
            params.put("token", AccountManager.getUserToken());
            Type refreshType = new NewFriendsType(this).getType();

            recommendRequest = new TypedRequest<>(context, url, params, refreshType);
            NewFriendsRefreshCallback newFriendsRefreshCallback = new NewFriendsRefreshCallback(this, context);
            recommendRequest.addListener(newFriendsRefreshCallback);
            recommendRequest.reload();
        } else {
            loadingView.showLoading();
            recommendRequest.load();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request code 1052 with KEY_FOLLOWED_CHANGED set
        // updates one user in place, and request code 2010 reloads both lists.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1052) {
                if (data != null && data.getBooleanExtra("KEY_FOLLOWED_CHANGED", false)) {
                    long id = data.getLongExtra("KEY_USER_ID", 0);
                    FriendAdapter friendAdapter = adapter;
                    List<CommunicationUserTO> users = friendAdapter.users;
                    // An id of 0 means the extra was absent, and nothing is changed. The loop
                    // stops at the first matching user.
                    if (id != 0 && users != null) {
                        for (CommunicationUserTO user : users) {
                            if (user.getId().equals(id)) {
                                boolean prevFollowed = user.isFollowed();
                                // The follow state flips. The friend flag becomes true only when
                                // following someone who is already a fan, and unfollowing always
                                // clears it. Example: a fan that was not followed becomes followed
                                // and a friend, so getView then shows the mutual label.
                                if (!user.isFollowed()) {
                                    user.setFriend(user.isMyFans());
                                } else {
                                    user.setFriend(false);
                                }
                                user.setFollowed(!prevFollowed);

                                friendAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if (requestCode == 2010) {
                loadData();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent, so positions that map to no user yield null and are
        // ignored.
        CommunicationUserTO user = (CommunicationUserTO) parent.getItemAtPosition(position);
        if (user != null) {
            UiHelper.openChat(context, user.getId()/*用户id*/, user.getAvatar(), user.getNickName());
        }
    }

    /**
     * Backs the sticky list. users is the single list every row reads, and sectionPositions and
     * sectionTexts are read as parallel arrays: section i starts at list index sectionPositions[i]
     * and is labelled sectionTexts[i].
     */
    public class FriendAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        public List<CommunicationUserTO> users = new ArrayList<>();
        public UserListAdapter.FollowClickListener menuHelper;
        public int[] sectionPositions;
        public String[] sectionTexts;

        FriendAdapter() {
            // One FollowClickListener serves every row's follow button; getView tags each button
            // with its user.
            this.menuHelper = new UserListAdapter.FollowClickListener(NewFriendsActivity.this.context, this);
        }

        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for an empty list; otherwise position must be a valid index.
            return users.size() == 0 ? null : users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * Adds the users not listed yet (fans go to the front) and rebuilds the section headers.
		 */
        public void addUsers(List<CommunicationUserTO> commUserTOs, boolean myFans) {
            // A null or empty batch leaves both the list and the section arrays untouched.
            if (commUserTOs == null || commUserTOs.isEmpty()) {
                return;
            }

            for (int i = 0; i < commUserTOs.size(); i++) {
                CommunicationUserTO user = commUserTOs.get(i);
                // Users already in the list are skipped through contains, so repeated loads add no
                // duplicates. Only newly added users get their myFans flag set.
                if (!users.contains(user)) {
                    if (myFans) {
                        // Fans are inserted at their own batch index, which keeps batch order at
                        // the front. Example: list [R1, R2] plus fans [F1, F2] gives [F1, F2, R1,
                        // R2]; with list [F1, R1, R2], F1 is skipped and F2 still goes to index 1.
                        users.add(i, user);
                    } else {
                        users.add(user);
                    }
                    user.setMyFans(myFans);
                }
            }
            // usersCopy refers to the same list, not a copy, so the later assignment back to
            // this.users keeps the same object.
            List<CommunicationUserTO> usersCopy = users;
            Bundle args = new Bundle();
            ArrayList<String> sectionTexts = new ArrayList<>();
            ArrayList<Integer> sectionPositions = new ArrayList<>();
            int size = usersCopy.size();
            boolean isMyFans;
            String sectionText;
            CommunicationUserTO result;
            // Sections are rebuilt from scratch over the whole list. Each user maps to the fans or
            // the recommend label, and StringUtils.addSection is called once per distinct label
            // with the index of its first user. Example: [F1, F2, R1] gives fans at 0 and
            // recommend at 2.
            for (int i = 0; i < size; i++) {
                result = usersCopy.get(i);
                isMyFans = result.isMyFans();
                sectionText = isMyFans ? getString(R.string.new_friends_section_fans) : getString(R.string.new_friends_section_recommend);

                if (!sectionTexts.contains(sectionText)) {
                    StringUtils.addSection(sectionTexts, sectionText, i, sectionPositions);
                }
            }

            int[] pos = new int[sectionPositions.size()];
            for (int i = 0; i < pos.length; i++) {
                pos[i] = sectionPositions.get(i);
            }
            // The arrays pass through a Bundle and are read back. The null checks fall back to
            // empty arrays so later lookups always see a defined length.
            args.putStringArray("SECTION_TEXT", sectionTexts.toArray(new String[sectionTexts.size()]));
            args.putIntArray("SECTION_POSITION", pos);
            this.users = usersCopy;

            this.sectionPositions = args.getIntArray("SECTION_POSITION");
            this.sectionTexts = args.getStringArray("SECTION_TEXT");

            if (this.sectionPositions == null) {
                this.sectionPositions = new int[0];
            }

            if (this.sectionTexts == null) {
                this.sectionTexts = new String[0];
            }

            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled. A view is inflated only when none is passed in, and child
            // lookups go through UiHelper.findViewCached.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.new_friends_item, null);
            }
            ImageView avatar = UiHelper.findViewCached(convertView, R.id.friend_avatar);
            TextView nickName = UiHelper.findViewCached(convertView, R.id.comment_personal_adapter_id);
            TextView downloadNum = UiHelper.findViewCached(convertView, R.id.friend_collect_count);
            TextView commentNum = UiHelper.findViewCached(convertView, R.id.friend_signature);
            TextView addFollow = UiHelper.findViewCached(convertView, R.id.friend_add_follow);

            CommunicationUserTO communicationUserTO = (CommunicationUserTO) getItem(position);

            UiHelper.loadAvatar(context, avatar, communicationUserTO.getAvatar(),
                    R.drawable.avatar_placeholder, CircleCropTransformation.CircleCropHolder.instance);
            nickName.setText(communicationUserTO.getNickName());
            StringUtils.setFormattedText(context, R.string.friend_collect_count_text,
                    new Object[]{communicationUserTO.getCollectNumber()}, downloadNum);
            downloadNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.friend_collect_icon, 0, 0, 0);

            String signature = communicationUserTO.getSignature();
            commentNum.setText(signature);
            // The signature line is hidden when empty and shown again otherwise, since a recycled
            // view may still have it hidden.
            if (TextUtils.isEmpty(signature)) {
                commentNum.setVisibility(View.GONE);
            } else {
                commentNum.setVisibility(View.VISIBLE);
            }

            int iconResId;
            // Friend is checked before followed, so a mutual follow shows the mutual label and
            // icon even though followed is also true.
            if (communicationUserTO.isFriend()) {
                addFollow.setText(R.string.friend_mutual);
                iconResId = R.drawable.friend_mutual_icon;
                addFollow.setTextColor(context.getResources().getColorStateList(R.color.friend_follow_text_color));
            } else if (communicationUserTO.isFollowed()) {
                addFollow.setText(R.string.friend_followed);
                iconResId = R.drawable.friend_followed_icon;
                addFollow.setTextColor(context.getResources().getColorStateList(R.color.friend_follow_text_color));
            } else {
                addFollow.setText(R.string.follow_action);
                iconResId = R.drawable.friend_add_follow_icon;
                addFollow.setTextColor(context.getResources().getColorStateList(R.color.friend_add_follow_text_color));
            }
            // The background follows the button's current enabled state, which this method does
            // not change.
            if (addFollow.isEnabled()) {
                addFollow.setBackgroundResource(R.drawable.friend_add_follow_bg);
            } else {
                addFollow.setBackgroundColor(context.getResources().getColor(R.color.friend_follow_disabled_bg));
            }
            addFollow.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);

            addFollow.setOnClickListener(menuHelper);
            // The tag carries this row's user so the shared listener can tell which user was
            // clicked. It is reset on every bind because views are recycled.
            addFollow.setTag(communicationUserTO);

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows in the same section return the same id, which groups them under one sticky
            // header.
            return getSectionForPosition(position);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (null == convertView) {
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = mInflater.inflate(R.layout.apk_sticky_adapter, null);
            }
            textView = UiHelper.findViewCached(convertView, R.id.text);
            int setionPosition = getSectionForPosition(position);
            // A negative section, returned when the position lies before the first section start,
            // leaves the recycled header text unchanged.
            if (setionPosition >= 0) {
                textView.setText(String.valueOf(sectionTexts[setionPosition]));
            }

            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped: a section that is too large maps to the last one,
            // and a negative one maps to the first.
            if (section >= sectionPositions.length) {
                section = sectionPositions.length - 1;
            } else if (section < 0) {
                section = 0;
            }

            return sectionPositions[section];
        }


        @Override
        public Object[] getSections() {

            return sectionTexts;
        }

        /**
         * Finds the last section whose start is at or below position, assuming sectionPositions
         * ascends. Example with starts {0, 3}: position 2 stops at i = 1 and returns 0, and
         * position 5 passes every start and returns 1. With no sections the result is -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }
            return sectionPositions.length - 1;
        }
    }

    @Override
    public void onClick(View v) {
        // The find-friends button opens FansListFragment in a simple fragment screen, passing the
        // fans URL and turning off the download action menu.
        switch (v.getId()) {
            case R.id.find_friends_button:
                Bundle args = new Bundle();
                String requestUrl = ApiUrls.getUserFansUrl();
                args.putString("requestUrl", requestUrl);
                args.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
                UiHelper.startSimpleFragment(this, getString(R.string.find_friends_title),
                        FansListFragment.class.getName(), args);
                break;
            default:
                break;
        }
    }
}
