/*
 * Message-centre screen that lists notification, comment, reply and like rows, plus entries for
 * system messages, a message list, private chats, mentions and new friends. In onCreate it binds
 * the row views, wires every entry to onClick, subscribes to sticky EventBus events and requests
 * the system messages. Each PullSystemMessageTO that arrives goes to onEventMainThread, which
 * picks one row from the business category of the page's first item and fills that row's count,
 * time and sender icons. onResume replays the last sticky event, then refreshes the system badge
 * from preferences and the private-message unread count.
 */
package com.obmelin.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import account.LoginUrls;
import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.fragment.MessageListFragment;
import app.ui.fragment.SystemAnnounceFragment;
import app.ui.AppUtils;

import de.greenrobot.event.EventBus;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.LikeCommentActivity;
import com.obmelin.account.center.MentionCommentActivity;
import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.account.center.PersonalReplyActivity;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.MyChatListActivity;
import com.obmelin.ui.SettingNotificationActivity;
import com.obmelin.ui.widget.IconsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 *
 */
public class NotificationCatalogActivity extends BaseActivity implements View.OnClickListener {
	// 通知
	public TextView tvTypeACount;
	public IconsLayout layoutTypeA;
	public TextView tvTypeATime;
	// 点赞
	public TextView tvTypeCCount;
	public IconsLayout layoutTypeC;
	public TextView tvTypeCTime;
	// 评论
	public TextView tvTypeDCount;
	public IconsLayout layoutTypeD;
	public TextView tvTypeDTime;
	// 回复
	public TextView tvTypeBCount;
	public IconsLayout layoutTypeB;
	public TextView tvTypeBTime;

	public TextView tvUnreadCount;
	
	public TextView tvSystemBadge;
	/**
	 * Holds this activity; it is set in onCreate and used by onClick to start fragments and read
	 * strings.
	 */
	public Context context;
	/**
	 * Despite the name, it holds sender head-image URLs from LoginUrls.getUserHeadUrl.
	 * Notification-row events refill it, and onResume clears it. When a later notification page
	 * reports a total of zero, its entries are still shown.
	 */
	public List<String> senderNames = new ArrayList<String>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setTitle(R.string.act_notification);

		setContentView(R.layout.activity_notification_catalog);

		tvTypeACount = (TextView) findViewById(R.id.tv_type_a_count);
		layoutTypeA = (IconsLayout) findViewById(R.id.headers_layout_type_a);
		tvTypeATime = (TextView) findViewById(R.id.tv_type_a_time);

		tvTypeCCount = (TextView) findViewById(R.id.tv_type_c_count);
		layoutTypeC = (IconsLayout) findViewById(R.id.headers_layout_type_c);
		tvTypeCTime = (TextView) findViewById(R.id.tv_type_c_time);
		
		tvTypeDCount = (TextView) findViewById(R.id.tv_type_d_count);
		layoutTypeD = (IconsLayout) findViewById(R.id.headers_layout_type_d);
		tvTypeDTime = (TextView) findViewById(R.id.tv_type_d_time);
		
		tvTypeBCount = (TextView) findViewById(R.id.tv_type_b_count);
		layoutTypeB = (IconsLayout) findViewById(R.id.headers_layout_type_b);
		tvTypeBTime = (TextView) findViewById(R.id.tv_type_b_time);

		tvSystemBadge = (TextView) findViewById(R.id.tv_notification_system_unread_badge);
		tvUnreadCount=(TextView) findViewById(R.id.tv_message_unread_count);

		// 系统消息
		findViewById(R.id.ll_system_message).setOnClickListener(this);
		findViewById(R.id.layout_interdeblocking_trigger).setOnClickListener(this);
		// 私信
		findViewById(R.id.ll_private_messages).setOnClickListener(this);
		// 回复
		findViewById(R.id.layout_reply_to_me).setOnClickListener(this);
		// 通知
		findViewById(R.id.layout_at_to_me).setOnClickListener(this);
		findViewById(R.id.ll_comment_to_me).setOnClickListener(this);
		// 点赞
		findViewById(R.id.ll_like_list).setOnClickListener(this);
		// Gives each row its tag and an empty icon set, so the rows have a tag before any event
		// arrives.
		layoutTypeA.showIcons(getString(R.string.name_type_notification), new String[0]);
		layoutTypeB.showIcons(getString(R.string.name_type_reply), new String[0]);
		layoutTypeD.showIcons(getString(R.string.name_type_comment), new String[0]);
		layoutTypeC.showIcons(getString(R.string.name_type_like), new String[0]);
		// Sticky registration delivers the last posted PullSystemMessageTO at once; onDestroy
		// undoes it with unregister.
		EventBus.getDefault().registerSticky(this);
		AppUtils.requestAllSystemMessages();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_notification_catalog_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(PullSystemMessageTO message) {
		
		PullItemPage res = message.getRes();
		// Events that only carry a total count, and events with no result page, leave the screen
		// unchanged.
		if (message.isTotoalCount() || res == null) {
			return;
		}
		List<PullItemTO> datas = res.getDatas();
		if (datas == null || datas.size() == 0) {
			return;
		}
		// The business category of the first item alone picks the row for the whole page.
		PullMessageTO systemMessage = datas.get(0).getSystemMessage();
		if (systemMessage == null) {
			return;
		}
		int bc = systemMessage.getBusinessCategory();
		// Locking on the activity means that only one event at a time can update the shared views
		// and senderNames.
		synchronized (this) {
			// Category 0x72 only shows or hides the system badge from the page total, and touches
			// no row.
			if (bc == 0x72) {
				if (message.getRes().getTotalCount() > 0) {
					tvSystemBadge.setVisibility(View.VISIBLE);
				} else {
					tvSystemBadge.setVisibility(View.GONE);
				}
				return;
			}
			TextView tvCount = null;
			TextView tvTime = null;
			IconsLayout iconLayout = null;
			String tag = null;
			// Rows by category: 4, 100 and 131 fill the notification row; 2, 0x66 and 132 the
			// comment row; 0x65 the reply row; 0x67 the like row. Any other category is ignored.
			if (isTypeA(bc)) {
				tvCount = tvTypeACount;
				tvTime = tvTypeATime;
				iconLayout = layoutTypeA;
				tag = getString(R.string.name_type_notification);
			} else if (isTypeB(bc)) {
				tvCount = tvTypeDCount;
				tvTime = tvTypeDTime;
				iconLayout = layoutTypeD;
				tag = getString(R.string.name_type_comment);
			} else if (bc == 0x65) {
				tvCount = tvTypeBCount;
				tvTime = tvTypeBTime;
				iconLayout = layoutTypeB;
				tag = getString(R.string.name_type_reply);
			} else if (bc == 0x67) {
				tvCount = tvTypeCCount;
				tvTime = tvTypeCTime;
				iconLayout = layoutTypeC;
				tag = getString(R.string.name_type_like);
			} else {
				return;
			}
			if (message.getRes().getTotalCount() == 0) {
				// For example, a comment-row event with total 0 always hides the row. A
				// notification event with total 0 still shows the row if senderNames kept three
				// URLs from an earlier event: three icons, count "3" and the current time.
				if (senderNames.isEmpty() || !isTypeA(bc)) {
					tvCount.setVisibility(View.GONE);
					tvTime.setVisibility(View.GONE);
					// 图标隐藏
					if (iconLayout != null) {
						iconLayout.setIcons(tag, new ArrayList<String>(0));
					}
				} else {
					// The shown time is the moment the event is handled, not a time carried by the
					// message.
					long time = System.currentTimeMillis();
					tvCount.setVisibility(View.VISIBLE);
					tvTime.setVisibility(View.VISIBLE);
					// 图标显示senderNames
					if (iconLayout != null) {
						iconLayout.setIcons(tag, senderNames);
						iconLayout.setVisibility(View.VISIBLE);
					}
					tvCount.setText(String.valueOf(senderNames.size()));
					tvTime.setText(UiHelper.formatElapsed(time));
				}
			} else {
				// A non-zero total makes the count visible and stamps the time with the current
				// moment before the icons are built.
				List<PullItemTO> items = message.getRes().getDatas();
				int size = items.size();
				PullMessageTO pullMessageTO = null;
				long time = System.currentTimeMillis();
				tvCount.setVisibility(View.VISIBLE);
				tvTime.setText(UiHelper.formatElapsed(time));
				tvTime.setVisibility(View.VISIBLE);
				if (bc == 105) {
					tvCount.setText("");
				} else if (isTypeA(bc)) {
					// The notification row rebuilds the shared list, so its contents last until
					// the next onResume. Items without a system message are skipped, so the count
					// can be lower than the page size.
					senderNames.clear();
					long senderMid;
					for (int i = 0; i < size; i++) {
						pullMessageTO = items.get(i).getSystemMessage();
						if (pullMessageTO == null) {
							continue;
						}
						senderMid = pullMessageTO.getSenderMid();
						senderNames.add(LoginUrls.getUserHeadUrl(String.valueOf(senderMid)));
					}
					// 图标显示senderNames
					if (iconLayout != null) {
						iconLayout.setIcons(tag, senderNames);
						iconLayout.setVisibility(View.VISIBLE);
					}
					// For the notification row, the count text is the number of icons collected,
					// not the server total.
					tvCount.setText(String.valueOf(senderNames.size()));
				} else {
					// The other rows build a local icon list and do not touch senderNames.
					List<String> iconsets = new ArrayList<String>();
					long senderMid;
					for (int i = 0; i < size; i++) {
						pullMessageTO = items.get(i).getSystemMessage();
						if (pullMessageTO == null) {
							continue;
						}
						senderMid = pullMessageTO.getSenderMid();
						iconsets.add(LoginUrls.getUserHeadUrl(String.valueOf(senderMid)));
					}
					// 图标显示
					if (iconLayout != null) {
						iconLayout.setIcons(tag, iconsets);
						iconLayout.setVisibility(View.VISIBLE);
					}
					// Only the notification row reaches the earlier branch, so here every row ends
					// with empty count text and shows only icons and time.
					switch (bc) {
					case 0x67:
					case 0x65:
						tvCount.setText("");
						break;
					default:
						if (isTypeB(bc) || isTypeA(bc)) {
							tvCount.setText("");
						}
						break;
					}
				}
			}
		}
	}

	public final boolean isTypeA(int businessCategory) {
		return businessCategory == 4 || businessCategory == 100 || businessCategory == 131;
	}

	public final boolean isTypeB(int businessCategory) {
		return businessCategory == 0x02 || businessCategory == 0x66 || businessCategory == 132;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_notificatin_catalog_setting) {
			startActivity(new Intent(this, SettingNotificationActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onResume() {
		super.onResume();
		// Clearing first means a replayed notification event with total 0 hides the row instead of
		// showing stale icons.
		senderNames.clear();
		// 解决黏性事件重复处理
		PullSystemMessageTO systemMessage = EventBus.getDefault().getStickyEvent(PullSystemMessageTO.class);
		if (systemMessage != null) {
			// Posting the sticky event again sends it through onEventMainThread while this
			// activity is registered, so the rows are rebuilt on every resume.
			EventBus.getDefault().postSticky(systemMessage);
		}
		SharedPreferences prefs = PreferenceUtil.getInstance(DiguaApp.instance).sharePrefs;
		// If the key is absent, the count reads as 0, which hides the badge.
		int messageUnreadCount = prefs.getInt("message_unread_cnt", 0);
		if (messageUnreadCount > 0) {
			tvSystemBadge.setVisibility(View.VISIBLE);
		} else {
			tvSystemBadge.setVisibility(View.GONE);
		}
		// The private-message count is capped for display: 7 shows "7", and 150 shows "99+".
		int count = AppUtils.countUnreadMessages(this, AccountManager.getUserMid());
		if (count > 0) {
			String cont;
			if (count > 99) {
				cont = "99+";
			} else {
				cont = String.valueOf(count);
			}
			tvUnreadCount.setText(cont);
			tvUnreadCount.setVisibility(View.VISIBLE);
		} else {
			tvUnreadCount.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 系统消息
		case R.id.ll_system_message: {
			Bundle args = new Bundle();
			args.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
			// Both fragment entries pass the download-action-menu flag as false.
			UiHelper.startSimpleFragment(context, context.getString(R.string.act_personal_message), SystemAnnounceFragment.class.getName(), args);
			break;
		}
		case R.id.layout_interdeblocking_trigger: {
			Bundle args = new Bundle();
			args.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
			UiHelper.startSimpleFragment(context, context.getString(R.string.act_account_message), MessageListFragment.class.getName(), args);
			break;
		}
		// 私信
		case R.id.ll_private_messages: {
			startActivity(new Intent(NotificationCatalogActivity.this, MyChatListActivity.class));
			break;
		}
		// 回复
		case R.id.layout_reply_to_me: {
			startActivity(new Intent(NotificationCatalogActivity.this, PersonalReplyActivity.class));
			break;
		}
		// 通知
		case R.id.layout_at_to_me:
			startActivity(new Intent(NotificationCatalogActivity.this, MentionCommentActivity.class));
			break;
		case R.id.ll_comment_to_me: {
			// Despite the nearby labels, the comment entry opens NewFriendsActivity and the
			// mention entry opens MentionCommentActivity.
			startActivity(new Intent(NotificationCatalogActivity.this, NewFriendsActivity.class));
			break;
		}
		// 点赞
		case R.id.ll_like_list:
			startActivity(new Intent(NotificationCatalogActivity.this, LikeCommentActivity.class));
			break;
		default:
			break;
		}

	}
}
