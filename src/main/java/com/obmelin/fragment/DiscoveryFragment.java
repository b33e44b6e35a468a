/*
 * Shows either a login area or the signed-in user's profile, plus a message badge, a count of
 * upgradable apps and entries that open other screens. Several sources update the shared fields: a
 * content observer on the app database recomputes updateCount, a sticky event-bus message seeds
 * systemMessage, a broadcast hides the badge on logout, and bus events refresh the badge and the
 * profile. onCreate must run before onCreateView, because it sets mContext and the sticky message
 * that the view reads. The view is inflated once and reused each time the fragment's view is
 * recreated.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.NotificationCatalogActivity;
import com.obmelin.account.center.AccountCenterActivity;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.event.account.UserInfoUpdatedEvent;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.AboutActivity;
import com.obmelin.ui.FeedbackActivity;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.OtherFunctionActivity;
import com.obmelin.ui.SettingActivity;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.item.DiscoveryMenuItem;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import com.dorrevik.accountshare.UserDao;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.libcore.zip.DeviceCapability;

import de.greenrobot.event.EventBus;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout userTopLayout;
	private LinearLayout notLoggedInLayout;
	private RelativeLayout userInfoLayout;
	private RelativeLayout notifyLayout;
	private DGImageView photoView;
	private TextView userNameText;
	private TextView userLevelText;
	private ImageView genderView;
	private TextView pointNumText;
	private TextView goldNumText;
	/**
	 * Package-private and null-checked by the receivers, because the login broadcast receiver and
	 * the bus are registered in onCreate, before onCreateView has looked this view up.
	 */
	ImageView messageBadge;
	private TextView softwareText;
	private TextView forumText;
	private TextView emulatorText;
	private DiscoveryMenuItem appManageItem;
	private DiscoveryMenuItem otherFunctionItem;
	private DiscoveryMenuItem appSettingItem;
	private DiscoveryMenuItem feedbackItem;
	private DiscoveryMenuItem aboutItem;

	private UserTO user;
	private BroadcastReceiver loginStateReceiver;

	private View rootView;

	/**
	 * Count of upgradable apps from InstalledAppDao. onStart shows it on the manage entry, and
	 * onClick uses it to choose which pager page ManageActivity opens on.
	 */
	private int updateCount;

	/**
	 * Created on the thread that constructs the fragment. Observer callbacks are posted through
	 * it, so they can update views.
	 */
	private Handler handler = new Handler();

	/**
	 * Read once in onCreate and used only when the view is created. Later messages reach the badge
	 * through onEventMainThread.
	 */
	private PullSystemMessageTO systemMessage;

	/**
	 * Declared after handler on purpose: field initializers run in order, and the observer's
	 * constructor passes handler to ContentObserver, so handler must already be set.
	 */
	private DiscoveryCountObserver contentObserver = new DiscoveryCountObserver();

	private final class DiscoveryCountObserver extends ContentObserver {
		public DiscoveryCountObserver() {
			super(handler);
		}

		@Override
		public final void onChange(final boolean selfChange) {
			super.onChange(selfChange);
			// Recounts from the database on every notification instead of reading anything from
			// the change itself, so several quick changes still end with the current total.
			updateCount = InstalledAppDao.countUpgradable(mContext);
			appManageItem.setNumber(updateCount);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();

		// Gives onStart a number to show before any change notification arrives.
		updateCount = InstalledAppDao.countUpgradable(mContext);
		EventBus.getDefault().register(this);
		// Returns the last posted message even if it was posted before this fragment registered,
		// or null if none has been posted yet.
		systemMessage = EventBus.getDefault().getStickyEvent(PullSystemMessageTO.class);

		// Passing true as notifyForDescendants makes changes under child URIs of the app URI
		// trigger the observer as well.
		mContext.getContentResolver().registerContentObserver(DatabaseProvider.getAppUri(), true, contentObserver);

		// onDestroy nulls the receiver, so each new creation of the fragment builds a fresh one.
		if (loginStateReceiver == null) {
			loginStateReceiver = new BroadcastReceiver() {

				@Override
				public final void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if ("ACTION_LOGIN_STATE_CHANGED".equals(action)) {
						// Only hides the badge when the user is logged out. Logging in does not
						// show it here; a later PullSystemMessageTO event does.
						if (messageBadge != null && !AccountManager.isLoggedIn()) {
							messageBadge.setVisibility(View.GONE);
						}
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_LOGIN_STATE_CHANGED");
		mContext.registerReceiver(loginStateReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation, lookups and listener wiring happen once per fragment instance; later calls
		// return the cached tree.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.discovery_fragment, null);

			userTopLayout = (RelativeLayout) rootView.findViewById(R.id.discovery_top_rl);
			notLoggedInLayout = (LinearLayout) rootView.findViewById(R.id.discovery_not_login_ll);
			userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.discovery_userinfo_rl);
			notifyLayout = (RelativeLayout) rootView.findViewById(R.id.discovery_notify_rl);
			photoView = (DGImageView) rootView.findViewById(R.id.discovery_photo_iv);
			userNameText = (TextView) rootView.findViewById(R.id.user_name_tv);
			userLevelText = (TextView) rootView.findViewById(R.id.user_level_tv);
			genderView = (ImageView) rootView.findViewById(R.id.user_gender_iv);
			pointNumText = (TextView) rootView.findViewById(R.id.point_num_tv);
			goldNumText = (TextView) rootView.findViewById(R.id.gold_num_tv);
			messageBadge = (ImageView) rootView.findViewById(R.id.discovery_num);
			softwareText = (TextView) rootView.findViewById(R.id.discovery_software);
			forumText = (TextView) rootView.findViewById(R.id.discovery_forum);
			emulatorText = (TextView) rootView.findViewById(R.id.discovery_emulator);

			appManageItem = (DiscoveryMenuItem) rootView.findViewById(R.id.app_manage);
			otherFunctionItem = (DiscoveryMenuItem) rootView.findViewById(R.id.other_function);
			appSettingItem = (DiscoveryMenuItem) rootView.findViewById(R.id.app_setting);
			feedbackItem = (DiscoveryMenuItem) rootView.findViewById(R.id.feed_back);
			aboutItem = (DiscoveryMenuItem) rootView.findViewById(R.id.about);

			userTopLayout.setOnClickListener(this);
			notifyLayout.setOnClickListener(this);
			softwareText.setOnClickListener(this);
			forumText.setOnClickListener(this);
			emulatorText.setOnClickListener(this);
			appManageItem.setOnClickListener(this);
			otherFunctionItem.setOnClickListener(this);
			appSettingItem.setOnClickListener(this);
			feedbackItem.setOnClickListener(this);
			aboutItem.setOnClickListener(this);
		}
		// A view can have only one parent, so the cached tree is detached from the old container
		// before it is returned again; otherwise the framework would throw IllegalStateException
		// when adding it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (null != parent) {
			parent.removeView(rootView);
		}

		// The status bar height is stored app-wide and measured lazily the first time it is still
		// unknown.
		if (DiguaApp.statusBarHeight <= 0) {
			FileSizeFormatter.initStatusBarHeight(getActivity());
		}
		// The zero-padding check makes this run once. For example, with a 63 px status bar the top
		// padding becomes 63, and on the next view creation the padding is no longer 0, so it is
		// not added twice.
		if (DeviceCapability.isTranslucentStatusSupported() && DiguaApp.statusBarHeight > 0
				&& userTopLayout.getPaddingTop() == 0) {
			userTopLayout.setPadding(0, DiguaApp.statusBarHeight, 0, 0);
		}

		// The badge shows only when a sticky message exists, has a page, and that page's total
		// count is above zero; every other case hides it.
		if (systemMessage != null) {
			PullItemPage pullItemPage = systemMessage.getRes();
			if (pullItemPage != null && pullItemPage.getTotalCount() > 0) {
				messageBadge.setVisibility(View.VISIBLE);
			} else {
				messageBadge.setVisibility(View.GONE);
			}
		} else {
			messageBadge.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the entry with the latest count, which the observer may have changed while the
		// fragment was stopped.
		appManageItem.setNumber(updateCount);
		// Only the logged-in case switches layouts here; onResume handles the logged-out case.
		if (AccountManager.isLoggedIn()) {
			notLoggedInLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
			user = AccountManager.getUser();
		}
	}

	/**
	 * Requires user to be non-null. Gender 1 shows the man icon, and any other value shows the
	 * woman icon.
	 */
	private void updateUserInfo() {
		userNameText.setText(user.getNickName());
		userLevelText.setText(mContext.getString(R.string.format_user_level, user.getLevel()));
		int genderId = user.getGender() == 1 ? R.drawable.ic_man : R.drawable.ic_woman;
		genderView.setImageResource(genderId);
		pointNumText.setText(String.valueOf(user.getPointCount()));
		goldNumText.setText(String.valueOf(user.getGoldCount()));

		// If the icon is empty, the photo currently shown is left in place. Placeholder 0 means no
		// placeholder drawable is passed.
		if (!TextUtils.isEmpty(user.getIcon())) {
			photoView.resetImage();
			ImageLoadUtils.loadImageWithStyle(mContext, photoView,
					user.getIcon(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment, so profile changes made on other screens are
		// shown.
		if (AccountManager.isLoggedIn()) {
			updateUserInfo();
		} else {
			userInfoLayout.setVisibility(View.GONE);
			notLoggedInLayout.setVisibility(View.VISIBLE);
			// A null URL together with the default drawable makes the photo fall back to the
			// default head image.
			ImageLoadUtils.loadImageWithStyle(mContext, photoView, null,
					R.drawable.account_head_default);
		}
	}

	@Override
	public void onDestroy() {
		// Reverses every registration made in onCreate. The receiver is nulled afterwards so that
		// a second destroy does not call unregisterReceiver again, which throws
		// IllegalArgumentException for a receiver that is not registered.
		EventBus.getDefault().unregister(this);
		mContext.getContentResolver().unregisterContentObserver(contentObserver);
		if (loginStateReceiver != null) {
			mContext.unregisterReceiver(loginStateReceiver);
			loginStateReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.discovery_top_rl:
			if (AccountManager.isLoggedIn()) {
				intent = new Intent(mContext, AccountCenterActivity.class);
				// Request code 3000 is not handled in onActivityResult, so this screen ignores the
				// result of the account center.
				startActivityForResult(intent, 3000);
			} else {
				showLoginPrompt();
			}
			break;
		case R.id.discovery_notify_rl:
			if (AccountManager.isLoggedIn()) {
				intent = new Intent(mContext, NotificationCatalogActivity.class);
				startActivity(intent);
			} else {
				showLoginPrompt();
			}
			break;
		case R.id.discovery_software:
			bundle = new Bundle();
			bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", true);
			Navigator.openFragment(mContext, mContext.getString(R.string.software),
					HomeTabFragment.class.getName(), bundle);
			break;
		case R.id.discovery_forum:
			bundle = new Bundle();
			String url = "https://bbs.portal.example/forum.php";
			// The user's token is appended when logged in; otherwise an empty token is passed.
			String requestUrl = ApiRequests.appendToken(url,
					AccountManager.isLoggedIn() ? AccountManager.getUser().getToken() : "");
			bundle.putString("requestUrl", requestUrl);
			Navigator.openFragment(mContext, mContext.getString(R.string.forum),  ForumFragment.class.getName(), bundle);
			break;
		case R.id.discovery_emulator:
			bundle = new Bundle();
			bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", true);
			Navigator.openFragment(mContext, mContext.getString(R.string.emulator), EmulatorGameFragment2.class.getName(), bundle);
			break;
		case R.id.app_manage:
			intent = new Intent(mContext, ManageActivity.class);
			// Opens ManageActivity on page 1 when updates are pending and on page 2 otherwise; for
			// example, updateCount 3 gives page 1 and 0 gives page 2.
			if (updateCount > 0) {
				intent.putExtra("TURN_TO_PAGER_POSITION", 1);
			} else {
				intent.putExtra("TURN_TO_PAGER_POSITION", 2);
			}
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing ManageActivity in the task, clearing the
			// activities above it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.other_function:
			intent = new Intent(mContext, OtherFunctionActivity.class);
			startActivity(intent);
			break;
		case R.id.app_setting:
		    intent = new Intent(mContext, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.feed_back:
			intent = new Intent(mContext, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.about:
			intent = new Intent(mContext, AboutActivity.class);
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	public void onConnectChange() {

	}

	/**
	 * The bus delivers this on the main thread. Messages are acted on only when flagged
	 * isTotoalCount and the user is logged in.
	 */
	public void onEventMainThread(PullSystemMessageTO pullSystemMessageTO) {
		if (pullSystemMessageTO.isTotoalCount() && AccountManager.isLoggedIn()) {
			PreferenceUtil prefUtil = PreferenceUtil.getInstance(mContext);
			long serverTime = pullSystemMessageTO.getTime();
			long localTime = prefUtil.getLong("time", 0L);
			// Drops messages older than the stored time; an equal time is accepted. For example,
			// with 500 stored, a message at 400 returns here, while one at 600 is stored and
			// updates the badge.
			if (localTime > serverTime) {
				return;
			}
			prefUtil.putLong("time", serverTime);
			if (messageBadge != null) {
				PullItemPage pullItemPage = pullSystemMessageTO.getRes();
				if (pullItemPage != null && pullItemPage.getTotalCount() > 0) {
					messageBadge.setVisibility(View.VISIBLE);
				} else {
					messageBadge.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * A member info change (points, gold) refreshes every field; any other change only updates a
	 * non-empty icon or nickname.
	 */
	public void onEventMainThread(UserInfoUpdatedEvent event) {
		// An event without a user is ignored, leaving the cached user unchanged.
		UserTO changedUser = event.getUser();
		if (changedUser == null) {
			return;
		}

		user = changedUser;
		if (event.getType() == UserInfoUpdatedEvent.TYPE_MEMBER_INFO) {
			updateUserInfo();
			return;
		}
		// Unlike updateUserInfo, this passes the default head as the placeholder while the new
		// icon loads.
		if (!TextUtils.isEmpty(user.getIcon())) {
			photoView.resetImage();
			ImageLoadUtils.loadImageWithStyle(mContext, photoView,
				user.getIcon(), R.drawable.account_head_default);
		}
		if (!TextUtils.isEmpty(user.getNickName())) {
			userNameText.setText(user.getNickName());
		}
	}

	/**
	 * The shared-login dialog appears only when the first-login check passes and a previous login
	 * user is stored. Both buttons open LoginActivity with request code 2010; only the positive
	 * one adds IS_SHARE_LOGIN.
	 */
	private void showLoginPrompt() {
		UserTO lastLoginUser = UserDao.getLastLoginUser(mContext);
		if (AccountManager.checkFirstLogin(mContext) && lastLoginUser != null) {
			CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
			customAlertDialog.setTitle(R.string.hint_title);
			customAlertDialog.setMessage(getString(R.string.share_login_content, lastLoginUser.getUserName()));
			customAlertDialog.setPositiveButton(R.string.share_login_yes, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("IS_SHARE_LOGIN", true);
					intent.putExtra("ACTION", 2010);
					startActivityForResult(intent, 2010);
				}
			});
			customAlertDialog.setNegativeButton(R.string.share_login_no, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("ACTION", 2010);
					startActivityForResult(intent, 2010);
				}
			});
			customAlertDialog.show();
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("ACTION", 2010);
			startActivityForResult(intent, 2010);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The profile is refreshed only for RESULT_OK on request 2010 while the user is logged in;
		// any other result leaves the view as it is.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2010) {
				if(AccountManager.isLoggedIn()){
					notLoggedInLayout.setVisibility(View.GONE);
					userInfoLayout.setVisibility(View.VISIBLE);
					user = AccountManager.getUser();
					updateUserInfo();
				}
			}
		}
	}
}
