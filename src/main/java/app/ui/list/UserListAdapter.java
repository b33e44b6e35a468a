package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.account.FollowManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;

/**
 * Paged list of users (fans, follows, recommended friends, other players): avatar, nick name,
 * signature and, where allowed, a follow button.
 */
public class UserListAdapter extends BaseListAdapter<DGPageableTO<CommUserListTO, CommunicationUserTO>, CommunicationUserTO> {

    /** Whether the follow button is shown. */
    public final boolean useAbility;
    /** Whether the logged-in user's own row is kept in the list. */
    public final boolean includeSelf;
    /** Kind of list (recommended friends, other players...); rows look the same. */
    public final int pageType;
    public final FollowClickListener followClickListener;

    public UserListAdapter(Activity activity, boolean useAbility, boolean includeSelf) {
        super(activity);
        this.useAbility = useAbility;
        this.includeSelf = includeSelf;
        this.pageType = 0;
        this.followClickListener = new FollowClickListener(activity, this);
    }

    public UserListAdapter(Context context, int pageType) {
        super(context);
        this.useAbility = true;
        this.includeSelf = false;
        this.pageType = pageType;
        this.followClickListener = new FollowClickListener(context, this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_list_item, null);
        }
        CommunicationUserTO user = getItemAt(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
        TextView nickName = (TextView) convertView.findViewById(R.id.user_nick_name);
        TextView signature = (TextView) convertView.findViewById(R.id.user_signature);
        TextView follow = (TextView) convertView.findViewById(R.id.user_follow);
        UiHelper.loadImageDefault(context, avatar, user.getAvatar());
        nickName.setText(user.getNickName());
        signature.setText(user.getSignature());
        signature.setVisibility(TextUtils.isEmpty(user.getSignature()) ? View.GONE : View.VISIBLE);
        boolean self = AccountManager.isCurrentUser(user.getId() == null ? 0 : user.getId());
        if (useAbility && !self) {
            follow.setVisibility(View.VISIBLE);
            follow.setText(user.isFriend() ? R.string.user_list_friend
                    : user.isFollowed() ? R.string.user_list_followed : R.string.user_list_follow);
            follow.setTag(user);
            follow.setOnClickListener(followClickListener);
        } else {
            follow.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onResponse(DGPageableTO<CommUserListTO, CommunicationUserTO> response) {
        super.onResponse(response);
        if (!includeSelf && AccountManager.loggedIn) {
            for (int i = items.size() - 1; i >= 0; i--) {
                Long id = items.get(i).getId();
                if (id != null && AccountManager.isCurrentUser(id)) {
                    items.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Follow button of a user row (the user is the view's tag): follows, or after confirmation
     * unfollows, then redraws the list.
     */
    public static class FollowClickListener implements View.OnClickListener {
        public final Context context;
        public final BaseAdapter adapter;

        public FollowClickListener(Context context, BaseAdapter adapter) {
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof CommunicationUserTO)) {
                return;
            }
            if (!AccountManager.loggedIn) {
                UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
                return;
            }
            CommunicationUserTO user = (CommunicationUserTO) v.getTag();
            FollowManager manager = new FollowManager(context, new FollowManager.FollowResultListener() {
                @Override
                public void onResult(boolean success, String errorMsg) {
                    if (success) {
                        adapter.notifyDataSetChanged();
                    } else if (!TextUtils.isEmpty(errorMsg)) {
                        ToastHelper.getInstance(context).showToastText(errorMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
            manager.communicationUser = user;
            if (user.isFollowed()) {
                manager.confirmUnfollow(context, user.getId());
            } else {
                manager.addFollow(context, user.getId(), user.getNickName());
            }
        }
    }
}
