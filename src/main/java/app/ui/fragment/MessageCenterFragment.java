package app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.LikeCommentActivity;
import com.obmelin.account.center.MentionCommentActivity;
import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.account.center.PersonalReplyActivity;
import com.obmelin.ui.MyChatListActivity;

/**
 * Message centre tab of MsgActivity: the notification catalog rows (system messages, private
 * messages, replies, mentions, new friends, likes) with their unread badges.
 */
public class MessageCenterFragment extends BaseStatusFragment implements View.OnClickListener {

    public TextView tvSystemBadge;
    public TextView tvUnreadCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notification_catalog, container, false);
        tvSystemBadge = (TextView) view.findViewById(R.id.tv_notification_system_unread_badge);
        tvUnreadCount = (TextView) view.findViewById(R.id.tv_message_unread_count);
        int[] rows = {R.id.ll_system_message, R.id.layout_interdeblocking_trigger, R.id.ll_private_messages,
                R.id.layout_reply_to_me, R.id.layout_at_to_me, R.id.ll_comment_to_me, R.id.ll_like_list};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        AppUtils.requestAllSystemMessages();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int systemUnread = PreferenceUtil.getInstance(DiguaApp.instance).sharePrefs.getInt("message_unread_cnt", 0);
        tvSystemBadge.setVisibility(systemUnread > 0 ? View.VISIBLE : View.GONE);
        int count = AppUtils.countUnreadMessages(getActivity(), AccountManager.getUserMid());
        if (count > 0) {
            tvUnreadCount.setText(count > 99 ? "99+" : String.valueOf(count));
            tvUnreadCount.setVisibility(View.VISIBLE);
        } else {
            tvUnreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_system_message || id == R.id.layout_interdeblocking_trigger) {
            Bundle args = new Bundle();
            args.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
            if (id == R.id.ll_system_message) {
                UiHelper.startSimpleFragment(getActivity(), getString(R.string.act_personal_message), SystemAnnounceFragment.class.getName(), args);
            } else {
                UiHelper.startSimpleFragment(getActivity(), getString(R.string.act_account_message), MessageListFragment.class.getName(), args);
            }
        } else if (id == R.id.ll_private_messages) {
            startActivity(new Intent(getActivity(), MyChatListActivity.class));
        } else if (id == R.id.layout_reply_to_me) {
            startActivity(new Intent(getActivity(), PersonalReplyActivity.class));
        } else if (id == R.id.layout_at_to_me) {
            startActivity(new Intent(getActivity(), MentionCommentActivity.class));
        } else if (id == R.id.ll_comment_to_me) {
            startActivity(new Intent(getActivity(), NewFriendsActivity.class));
        } else if (id == R.id.ll_like_list) {
            startActivity(new Intent(getActivity(), LikeCommentActivity.class));
        }
    }
}
