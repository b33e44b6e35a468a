/*
 * Shows a user's profile page, for another member or for the signed-in user, with a collapsing
 * header, stat counters, tags and three tabs: installed resources, posts and profile. onCreate
 * seeds userInfo from the intent extras KEY_MID, KEY_ICON and KEY_NICKNAME, builds the tabs, then
 * calls loadUserInfo, whose response fills the counters, the follow button state and the header
 * through bindUserInfo. If the activity is not resumed, that bind waits in pendingBind until
 * onResume. Login is requested with request code 2010, and onActivityResult reloads afterwards,
 * following the user automatically unless the login came from the message button. EventBus events
 * UserHolder and BitmapHolder re-render the header while the activity is registered between
 * onCreate and onDestroy.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorrevik.accountshare.MemberListTO;
import app.account.AccountActionAdapter;
import app.account.AccountActionBaseFragment;
import app.account.AccountManager;
import app.account.FansListFragment;
import app.account.FollowListFragment;
import app.account.FollowManager;
import app.ui.list.TabPagerAdapter;
import app.api.ApiUrls;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.BitmapHolder;
import app.event.UserHolder;
import app.ui.fragment.ResourceListFragment;
import app.ui.fragment.UserProfileFragment;
import app.ui.callbacks.AccountActionCountListener;
import app.ui.callbacks.MemberPubInfoListener;
import app.ui.callbacks.OtherAccountCountListener;
import app.ui.callbacks.OtherAccountOffsetListener;
import app.ui.callbacks.OtherAccountOffsetListener2;
import app.ui.callbacks.SimpleCallback;
import app.ui.callbacks.ToolbarImageSizer;
import app.ui.callbacks.ToolbarMinHeightRunnable;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.dorrevik.accountshare.UserTO;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class OtherAccountCenterActivityNew extends BaseActivity implements OnClickListener {

	/**
	 * Fallback userId when the intent carries no KEY_MID.
	 */
	public static final int DEFAULT_INT = 0;
	public TextView commentCountView;
	public TextView postCountView;
	public TextView followCountView;
	public TextView fansCountView;

	/**
	 * Set when the private-message button asks for login, so the reload after login skips the
	 * automatic follow.
	 */
	public boolean pendingLogin;
	/**
	 * Set when user info arrives while isResume is false; onResume consumes it and binds then.
	 */
	private boolean pendingBind;

    /**
     * Width of statsContainer before the followed state squares it; 0 means nothing to restore.
     */
    public int savedWidth;
    public CustomTabPageIndicator tabIndicator;
    public ViewPager viewPager;
	public TabPagerAdapter pagerAdapter;
    /**
     * Follow flag from the last successful load. onBackPressed compares it with
     * userInfo.isFollowed() to report a change.
     */
    public boolean followedState;
	public long userId;
	/**
	 * True only when the intent's mid equals the signed-in member's mid; it switches the labels,
	 * hides the follow buttons and turns the message button into a settings button.
	 */
	public boolean isOwnAccount;
	/**
	 * Starts as a stub built from the intent extras, so the tabs and avatar preview have data
	 * before the network answers. A successful load replaces it with the server's object.
	 */
	public UserTO userInfo;
    public String iconUrl;
	public String nickName;
	public TextView followStatusView;
	public TextView fansStatusView;
	public ViewGroup tagContainer;
	public ViewGroup messageButton;
	public ImageView collapsedAvatar;
	public ImageView expandedAvatar;
	public TextView nickNameView;
	public TextView signatureView;
	public TextView certificationView;
	public ViewGroup statsContainer;
	public View headerView;
	public TextView titleView;
	public ViewGroup statsContainerSecondary;

	/**
	 * Appends one tag chip to tagContainer. The strings "w" and "m" become a female or male icon,
	 * and any other string, including a city literally named "w" or "m", becomes white 10sp text.
	 * Both kinds get a 30px right margin and the same edit-tag background.
	 */
	public final void addTag(String tagName) {
		if (tagName.equals("w") || tagName.equals("m")){
			// The icon chip is sized to match a text chip, by measuring the sample string "TEXT"
			// at 10dp.
			final TextPaint textPaint = new TextPaint();
			textPaint.setTextSize(DiguaApp.dpToPx(10));
			Rect bounds = new Rect();
			String[] str = {"TEXT"};
			textPaint.getTextBounds(str[0], 0, str[0].length(), bounds);
			// Measured text width plus 10px on each side, matching the icon's left and right
			// padding.
			int width = bounds.width() + 10 + 10;
			// Full font height from the top to the bottom metric, plus 10px below, so the icon
			// sits at roughly a text chip's height.
			int height = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
			height = height + 10;
			LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layoutParams.rightMargin = 30;
			ImageView genderImg = new ImageView(this);
			if (tagName.equals("w")) {
				genderImg.setImageResource(R.drawable.ayouxi_bg_tag_female);
			} else {
				genderImg.setImageResource(R.drawable.ayouxi_bg_tag_male);
			}
			genderImg.setScaleType(ScaleType.FIT_CENTER);
			genderImg.setLayoutParams(layoutParams);
			genderImg.setPadding(10, 10, 10, 10);
			genderImg.setBackgroundResource(R.drawable.ayouxi_bg_tag_edit);
			tagContainer.addView(genderImg);
		} else {
			TextView textView = new TextView(this);
			textView.setText(tagName);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
			textView.setPadding(10, 5, 10, 5);
			textView.setBackgroundResource(R.drawable.ayouxi_bg_tag_edit);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 30;
			textView.setLayoutParams(layoutParams);
			tagContainer.addView(textView);
		}

	}

	/**
	 * Follows or unfollows the shown user, or asks for login (code 2010) when signed out. After
	 * login, onActivityResult reloads with autoFollow true, and that reload calls back here only
	 * if the user is not yet followed.
	 */
	public final void toggleFollow() {
		if (AccountManager.loggedIn) {
			// Without loaded user info there is no follow flag, so the method starts a reload and
			// asks the user to retry.
			if (userInfo == null) {
				loadUserInfo(false);
				ToastHelper toastHelper = ToastHelper.getInstance(this);
				String message = getString(R.string.try_again);
				try {
					toastHelper.showToast(message, 0);
				} catch (Exception ignored) {
					// a failed toast is ignored
				}
				return;
			}

			// An existing follow goes through an unfollow confirmation; a new follow first shows a
			// loading message, then sends the request with the nickname.
			FollowManager followManager = new FollowManager(this, new SimpleCallback(this));
			boolean isFollowed = userInfo.isFollowed();
			Long mid = userId;
			String nickName = userInfo.getNickName();
			if (isFollowed) {
				followManager.confirmUnfollow(this, mid);
			} else {
				followManager.loadingHelper.showMessage(getString(R.string.follow_loading));
				followManager.addFollow(this, mid, nickName);
			}
		} else {
			UiUtils.requireLogin(this, 2010);
		}
	}

	/**
	 * Fetches the shown user's data. The signed-in mid and token are sent only when a mid is
	 * stored; userId is always sent. With autoFollow set, success triggers a follow instead of
	 * loadCount.
	 */
	public final void loadUserInfo(final boolean autoFollow) {
		String requestUrl = ApiUrls.getUserInfoUrl();
		Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
		String mId = AccountManager.getUserMidString();
		if(!TextUtils.isEmpty(mId)){
			params.put("mid",mId);
			params.put("token", AccountManager.getUserToken());
		}
		params.put("userId", String.valueOf(userId));
		Type type = new TypeToken<DGBaseTO<UserTO>>() {
		}.getType();
		TypedRequest<DGBaseTO<UserTO>> request = new TypedRequest<DGBaseTO<UserTO>>(this, requestUrl, params, type);
		request.addListener(new ResponseHandler<DGBaseTO<UserTO>>(this) {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}

			@Override
			public void onResponse(DGBaseTO<UserTO> response) {
				super.onResponse(response);
				// The response may arrive after the activity is gone, so its views must not be
				// touched then.
				if (hasDestroyed()) {
					return;
				}

				if (response == null) {
					return;
				}

				UserTO to = response.getData();


				if (null != to && response.isSuccess()) {
					followCountView.setText(UiUtils.formatCount(OtherAccountCenterActivityNew.this,to.getFollowNum()));
					fansCountView.setText(UiUtils.formatCount(OtherAccountCenterActivityNew.this,to.getFansNum()));
					commentCountView.setText(UiUtils.formatCount(OtherAccountCenterActivityNew.this,to.getCountUserComment()));
					postCountView.setText(UiUtils.formatCount(OtherAccountCenterActivityNew.this,to.getCountUserPost()));
					// The follow UI is updated from the fresh flag before followedState and
					// userInfo are replaced.
					updateFollowState(to.isFollowed());

                    followedState = to.isFollowed();
					userInfo = to;
                    // The server object keeps the intent's mid and nickname, so later binds show
                    // the name the caller passed in.
                    userInfo.setMid(userId);
					userInfo.setNickName(nickName);
					// Binding writes into the profile fragment and the header, so it is deferred
					// to onResume when the activity is not resumed.
					if (isResume) {
						bindUserInfo(userInfo);
                    } else {
						pendingBind = true;
					}

					// Normal loads refresh the public counters through loadCount. An auto-follow
					// load skips them and follows only if the user isn't followed yet, so a user
					// who is already followed is left alone.
					if (!autoFollow) {
						loadCount();
					} else if (!userInfo.isFollowed()){
						toggleFollow();
					}
					loadCertiumentInformation(to);
				} else {
					// On any failure the button falls back to the unfollowed look. A toast appears
					// only when the data object exists: code 403 opens a login prompt, and other
					// codes show the server message after a leading space, or a generic text when
					// that message is empty.
					followStatusView.setText(R.string.me_unfollow);
					updateFollowState(false);
					if (to != null) {
						if (to.getErrorCode() == 403){
							UiUtils.showLoginPrompt(OtherAccountCenterActivityNew.this, true);
						}else {
							if (!TextUtils.isEmpty(to.getErrorMsg())) {
									ToastHelper toastHelper = ToastHelper.getInstance(OtherAccountCenterActivityNew.this);
									String message = " " + to.getErrorMsg();
									try {
										toastHelper.showToast(message, 0);
									} catch (Exception ignored) {
										// a failed toast is ignored
									}
							} else {
									ToastHelper toastHelper = ToastHelper.getInstance(OtherAccountCenterActivityNew.this);
									String message = getString(R.string.tips_request_failed);
									try {
										toastHelper.showToast(message, 0);
									} catch (Exception ignored) {
										// a failed toast is ignored
									}
							}
						}
					}
				}
			}
		});
		request.reload();
	}

	/**
	 * Renders the action buttons in three states. In the own-account state the message button
	 * becomes an 88dp edit-profile button. In the followed state both follow buttons show a
	 * text-less subscribed icon and the primary one is squared. In the unfollowed state the
	 * buttons show the follow text and icon and the message button is hidden.
	 */
	public final void updateFollowState(boolean isFollowed) {
		if (isOwnAccount) {
			messageButton.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = (LayoutParams) messageButton.getLayoutParams();
			params.width = DiguaApp.dpToPx(88);
			messageButton.requestLayout();

			// actionTextView is assigned in onCreate, so this branch must not run before onCreate
			// has bound the views.
			UiUtils.applyCompoundDrawables(actionTextView, 0, R.drawable.ayouxi_user_edit_icon, 0);
			actionTextView.setText(R.string.account_personal_info);
		} else if (isFollowed) {
			statsContainer.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams params = (LayoutParams) statsContainer.getLayoutParams();
            // Squares the button by setting its width to its height, for example a 200x60
            // container becomes 60x60, with 200 kept in savedWidth.
            savedWidth = params.width;
            params.width = params.height;
			statsContainer.requestLayout();

            statsContainer.setBackgroundResource(R.drawable.ayouxi_bg_tag_edit);
            statsContainerSecondary.setBackgroundResource(R.drawable.ayouxi_bg_tag_edit);
            followStatusView.setText("");
            fansStatusView.setText("");
			UiUtils.applyCompoundDrawables(followStatusView, 0, R.drawable.ayouxi_user_has_subscribe, 0);
			UiUtils.applyCompoundDrawables(fansStatusView, 0, R.drawable.ayouxi_user_has_subscribe, 0);

			messageButton.setVisibility(View.VISIBLE);
		} else {
			statsContainer.setVisibility(View.VISIBLE);
            statsContainer.setBackgroundResource(R.drawable.ayouxi_bg_tag_follow);
            statsContainerSecondary.setBackgroundResource(R.drawable.ayouxi_bg_tag_follow);
			followStatusView.setText(R.string.me_unfollow);
			fansStatusView.setText(R.string.me_unfollow);

			messageButton.setVisibility(View.GONE);

			UiUtils.applyCompoundDrawables(followStatusView, 0, R.drawable.ayouxi_account_subscribe_new, 0);
			UiUtils.applyCompoundDrawables(fansStatusView, 0, R.drawable.ayouxi_account_subscribe_new, 0);

            // Restores the width saved by the followed branch, for example back to 200. At 0
            // nothing was ever squared and the layout width stays as it is.
            if (savedWidth != 0){
                LinearLayout.LayoutParams params = (LayoutParams) statsContainer.getLayoutParams();
                params.width = savedWidth;
                statsContainer.requestLayout();
            }
		}
	}

	/**
	 * The sizing runs through post, so it executes later on the UI thread rather than during the
	 * current call.
	 */
	public final void updateToolbarImage(){
		CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		final ImageView background = (ImageView) findViewById(R.id.toolbar_background);
		toolbar.post(new ToolbarImageSizer(toolbar, background));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_ui_activity_account_center_new);

		// Only the mid decides whose page this is. The icon and nickname extras may be null and
		// are only used for display.
		userId = getIntent().getLongExtra("KEY_MID", DEFAULT_INT);
		iconUrl = getIntent().getStringExtra("KEY_ICON");
		nickName = getIntent().getStringExtra("KEY_NICKNAME");

		String userIdString = AccountManager.getUserMidString();
		if(!TextUtils.isEmpty(userIdString)){
			// Long.parseLong throws if the stored mid string is not numeric. An empty stored mid
			// leaves isOwnAccount false.
			isOwnAccount = (userId == Long.parseLong(userIdString));
		}

		userInfo = new UserTO();
        userInfo.setIcon(iconUrl);
		userInfo.setMid(userId);
		userInfo.setNickName(nickName);

		tabIndicator = (CustomTabPageIndicator) findViewById(R.id.xtab_indicator);
		viewPager = (ViewPager) findViewById(R.id.xviewpager);
		expandedAvatar = (ImageView) findViewById(R.id.icon);
		statsContainerSecondary = (ViewGroup) findViewById(R.id.follow_status_2);
		collapsedAvatar = (ImageView) findViewById(R.id.pic);
		statsContainer = (ViewGroup) findViewById(R.id.follow_status);
		ViewGroup stats1 = (ViewGroup) findViewById(R.id.statsTab);
        ViewGroup stats2 = (ViewGroup) findViewById(R.id.statsTab_);
        nickNameView = (TextView) findViewById(R.id.nickname);
		signatureView = (TextView) findViewById(R.id.signature);
		certificationView = (TextView) findViewById(R.id.certification);
		commentCountView = (TextView) findViewById(R.id.comment_num);
		postCountView = (TextView) findViewById(R.id.post_num);
		followCountView = (TextView) findViewById(R.id.follow_num);
		fansCountView = (TextView) findViewById(R.id.fans_num);
		followStatusView = (TextView) findViewById(R.id.follow_status_action);
		fansStatusView = (TextView) findViewById(R.id.follow_status_action_2);
		tagContainer = (ViewGroup) findViewById(R.id.tags);
		messageButton = (ViewGroup) findViewById(R.id.send_private_message);

		headerView = findViewById(R.id.header);
		titleView = (TextView) findViewById(R.id.toolbar_title_center);
		actionTextView = (TextView) findViewById(R.id.simple_certification);

		collapsedAvatar.setOnClickListener(this);
		expandedAvatar.setOnClickListener(this);
		commentCountView.setOnClickListener(this);
		postCountView.setOnClickListener(this);
		followCountView.setOnClickListener(this);
		fansCountView.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		certificationView.setOnClickListener(this);
		findViewById(R.id.comment).setOnClickListener(this);
		findViewById(R.id.post).setOnClickListener(this);
		findViewById(R.id.follow).setOnClickListener(this);
		findViewById(R.id.fans).setOnClickListener(this);
		findViewById(R.id.follow_status).setOnClickListener(this);
		findViewById(R.id.follow_status_2).setOnClickListener(this);
		findViewById(R.id.toolbar_home).setOnClickListener(this);

		if (isOwnAccount) {
			((TextView) findViewById(R.id.follow)).setText(R.string.my_follow);
			((TextView) findViewById(R.id.fans)).setText(R.string.my_fans);
			((TextView) findViewById(R.id.comment)).setText(R.string.my_comment);
			((TextView) findViewById(R.id.post)).setText(R.string.my_post);
			// The owner can't follow themselves, so the follow button is hidden and the labels
			// read as "my" lists.
			statsContainer.setVisibility(View.GONE);
		}

		mToolbar.setVisibility(View.GONE);

		// keep the title bar below the status bar
		LinearLayout statsTab = (LinearLayout) findViewById(R.id.title_bar);
		statsTab.setOnClickListener(this);
		statsTab.setPadding(0, UiUtils.getStatusBarHeight(this), 0, 0);

		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		LinearLayout statsTabCollapsed = (LinearLayout) findViewById(R.id.statsTab);
		LinearLayout statsTabExpanded = (LinearLayout) findViewById(R.id.statsTab_);

		CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

		// The toolbar's minimum height is set after the title bar has been laid out, so the
		// measured height, status-bar padding included, can be used.
		statsTab.post(new ToolbarMinHeightRunnable(toolbar, statsTab));

		updateToolbarImage();

		// Two offset listeners react to the collapsing app bar; the first receives both stats
		// rows, the expanded one and the collapsed one.
		appBarLayout.addOnOffsetChangedListener(new OtherAccountOffsetListener2(this,statsTabExpanded,statsTabCollapsed));

		appBarLayout.addOnOffsetChangedListener(new OtherAccountOffsetListener(this));
		if (isOwnAccount) {
			statsContainerSecondary.setVisibility(View.GONE);
		}

		// Tab order is fixed: 0 resources, 1 posts, 2 profile. getFragment(1) and getFragment(2)
		// elsewhere depend on it.
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);


		// The installed-resources list is requested for the shown user's mid, taken from the
		// intent-seeded userInfo.
		HashMap<String, String> params = new HashMap<>(ApiUrls.getPagedParamsBasic());

		params.put("mid", String.valueOf(userInfo.getMid()));
		String requestUrl = ApiUrls.getUserInstalledUrl();

		pagerAdapter.addTab(getString(R.string.tab_my_resource), ResourceListFragment.class.getName(),
				ResourceListFragment.createArgsWithHideViews(requestUrl, params, R.id.tip_no_resource, R.id.app_download_card));
		ResourceListFragment resList = (ResourceListFragment) pagerAdapter.getFragment(0);
		// The resource list's responses are routed to OtherAccountCountListener with this
		// activity.
		resList.responseListener = new OtherAccountCountListener(this);

		Bundle postArgs = new Bundle();
		postArgs.putLong("mid",userId);
		postArgs.putString("nick_name",userInfo.getNickName());
		pagerAdapter.addTab(getString(R.string.tab_post_detail), AccountActionBaseFragment.class.getName(), postArgs);

		AccountActionBaseFragment actionPostListFragment = (AccountActionBaseFragment) pagerAdapter.getFragment(1);
		// Responses of the posts tab go to AccountActionCountListener with this activity.
		actionPostListFragment.responseListener = new AccountActionCountListener(this);

		pagerAdapter.addTab(getString(isOwnAccount ? R.string.account_me_profile : R.string.account_other_profile), UserProfileFragment.class.getName(), null);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);

		// The first load runs without auto-follow. EventBus registration comes after all views are
		// bound, so the event handlers find them set.
		loadUserInfo(false);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a bind that loadUserInfo deferred because the activity was not resumed.
		if (pendingBind) {
			pendingBind = false;
			bindUserInfo(userInfo);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2010 is shared by the follow button and the message button. Only a successful login
		// counts; cancelling changes nothing, and pendingLogin stays set until the next successful
		// login.
		if (requestCode == 2010 && resultCode == Activity.RESULT_OK && AccountManager.loggedIn) {

			if (pendingLogin) {
				loadUserInfo(false);
			} else {
				loadUserInfo(true);
			}
			pendingLogin = false;
		}
	}

	/**
	 * When userInfo exists, the result carries the user id and whether the follow flag now differs
	 * from followedState, so the caller can refresh its list.
	 */
	@Override public void onBackPressed() {
		if (userInfo != null) {
			Intent result = new Intent();
			result.putExtra("KEY_USER_ID", userId);
			result.putExtra("KEY_FOLLOWED_CHANGED", followedState != userInfo.isFollowed());
			setResult(Activity.RESULT_OK, result);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Bound to the simple_certification view in onCreate; updateFollowState turns it into the
	 * edit-profile label for the owner.
	 */
	public TextView actionTextView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both follow buttons share one action.
			case R.id.follow_status:
			case R.id.follow_status_2:
				toggleFollow();
				break;
			case R.id.send_private_message:
				// A signed-out tap marks pendingLogin, so the reload after login does not follow
				// automatically.
				if (!AccountManager.loggedIn) {
					pendingLogin = true;
					UiUtils.requireLogin(this, 2010);
					break;
				}
				if (isOwnAccount) {
					Intent intent = new Intent(OtherAccountCenterActivityNew.this, AccountSettingActivity.class);
					startActivity(intent);
				} else {
					// Messaging needs a loaded user with a non-zero mid that is already followed;
					// otherwise a toast explains it isn't available.
					boolean isAvailable = (userInfo != null && userInfo.getMid() != 0);
					if (isAvailable && userInfo.isFollowed()) {
						EventTracker.logEventRes("view", "others", "", "privateMessage", 0, 0);
						UiHelper.startPrivateMessage(this, userInfo.getMid(), userInfo.getNickName());
					}else{
						ToastHelper.getInstance(this).showToast(R.string.tips_not_private, 0);
					}
				}
				break;
			case R.id.certification:
				UiHelper.openWebPage(this, getString(R.string.ayouxi_certifition),
						"https://api.example/networkstatus//ident/index.html");
				break;
			case R.id.comment_num:
			// The counter and its label open the same relation list; type 0 is passed for comments
			// and 1 for posts.
			case R.id.comment:
				UiHelper.openRelationList(this, userId, 0);
				break;
			case R.id.post_num:
			case R.id.post:
				UiHelper.openRelationList(this, userId, 1);
				break;
			case R.id.follow_num:
			case R.id.follow:
			{
				// The follows and fans lists get the same arguments except for the list URL and
				// title.
				Bundle aBundle = new Bundle();
				String followsUrl = ApiUrls.getUserFollowsUrl();
				aBundle.putString("requestUrl", followsUrl);
				aBundle.putLong("KEY_USER_ID", userId);
				aBundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
				UiHelper.startSimpleFragment(this, getString(R.string.follow_list_title), FollowListFragment.class.getName(), aBundle);
			}
				break;
			case R.id.fans_num:
			case R.id.fans:
			{
				Bundle aBundle = new Bundle();
				String followsUrl = ApiUrls.getUserFansUrl();
				aBundle.putString("requestUrl", followsUrl);
				aBundle.putLong("KEY_USER_ID", userId);
				aBundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", false);
				UiHelper.startSimpleFragment(this, getString(R.string.fans_list_title), FansListFragment.class.getName(), aBundle);
			}
				break;
			case R.id.pic:
			case R.id.icon:
				// The preview uses the icon of the current userInfo, from the intent before the
				// load and from the server after it.
				UiHelper.showImagePreview(this, userInfo.getIcon(), false, isOwnAccount);
				break;
			case R.id.toolbar_home:
				onBackPressed();
				break;
		}
	}

	/**
	 * Called by EventBus on the main thread with an updated user. It re-renders the header, and
	 * when the nickname differs from userInfo's, it pushes the new name into the posts tab's
	 * fragment and adapter so its rows redraw.
	 */
	public void onEventMainThread(UserHolder holder) {
		UserTO to = holder.user;
		if (to == null) {
			return;
		}

		bindUserInfo(to);

		if (!to.getNickName().equals(userInfo.getNickName())) {
			AccountActionBaseFragment picCardFragment = (AccountActionBaseFragment) pagerAdapter.getFragment(1);
			String updatedNickName = to.getNickName();
			picCardFragment.nickName = updatedNickName;
			AccountActionAdapter adapter1 = (AccountActionAdapter) picCardFragment.adapter;
			adapter1.nickName = updatedNickName;
			adapter1.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the certification icon and text only for certified users; otherwise the view is left
	 * as it is.
	 */
	private void loadCertiumentInformation(UserTO user) {
		if (user.isCert()) {
			UiUtils.applyCompoundDrawables(certificationView, 5, R.drawable.ayouxi_certification, 0);
			certificationView.setText(user.getCertificationInfo());
		}
	}


	/**
	 * Requests the public member info for this one mid; MemberPubInfoListener handles the response
	 * with this activity.
	 */
	private void loadCount() {
		Map<String, String> params = ApiUrls.getOptionalPagedParams(false);
		params.put("mids", String.valueOf(userId));
		String url = Uri.withAppendedPath(app.api2.ApiUrls.siteUri, "/api/member/pub-info.json").toString();

		TypedRequest<MemberListTO> typedRequest = new TypedRequest<>(OtherAccountCenterActivityNew.this, url, params, MemberListTO.class);
		typedRequest.addListener(new MemberPubInfoListener(OtherAccountCenterActivityNew.this));
		typedRequest.reload();
	}

	/**
	 * EventBus delivers a new avatar bitmap on the main thread, and it replaces both the collapsed
	 * and the expanded avatar.
	 */
	public void onEventMainThread(BitmapHolder holder) {
		if (holder != null) {
			collapsedAvatar.setImageBitmap(holder.bitmap);
			expandedAvatar.setImageBitmap(holder.bitmap);
		}
	}

	/**
	 * Renders a user into the profile tab and header; it can be called repeatedly because the tag
	 * row is cleared first. The owner's avatar comes from the stored account icon, with the
	 * KEY_UPDATE_AVATAR preference value (default empty) passed as the image key. Other users'
	 * avatars load only when an icon URL exists, so an empty one keeps the current image.
	 */
	public final void bindUserInfo(UserTO user) {

		UserProfileFragment profile = (UserProfileFragment) pagerAdapter.getFragment(2);
		profile.user = user;
		if (isOwnAccount) {
			String iconKey = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", "");
			UiHelper.loadImage(this, collapsedAvatar, AccountManager.getUserIcon(), R.drawable.default_avatar,
					iconKey);
			UiHelper.loadImage(this, expandedAvatar, AccountManager.getUserIcon(), R.drawable.default_avatar,
					iconKey);
		} else {
			if (!TextUtils.isEmpty(user.getIcon())) {
				UiHelper.loadImageWithTransform(this, collapsedAvatar, user.getIcon(), R.drawable.default_avatar_circle);
				UiHelper.loadImageWithTransform(this, expandedAvatar, user.getIcon(), R.drawable.default_avatar_circle);
			}
		}

		if (!TextUtils.isEmpty(user.getNickName())) {
			nickNameView.setText(user.getNickName());
			titleView.setText(user.getNickName());
		} else {
			// Without a nickname, the mid is shown, for example "12345".
			nickNameView.setText(String.valueOf(user.getMid()));
			titleView.setText(String.valueOf(user.getMid()));
		}

		tagContainer.removeAllViews();
		// Any gender value other than 1, including an unset one, renders the female icon.
		if (user.getGender() == 1) {
			addTag("m");
		} else {
			addTag("w");
		}
		addTag(String.format(getString(R.string.level_tag_placeholder), user.getLevel()));
		// ident type 3 marks a VIP member
		boolean isVip = (user.getIdentType() == 3);
		if (isVip) {
			// For example, vipLevel 2 gives the tag "SVIP2".
			addTag("SVIP" + user.getVipLevel());
		}
		String city = user.getCity();
		if (!TextUtils.isEmpty(city)) {
			addTag(city);
		}

		if (TextUtils.isEmpty(user.getSignature())) {
			signatureView.setVisibility(View.GONE);
		} else {

			// A visible signature adds text to the header, so the toolbar background is sized
			// again before it is shown.
			updateToolbarImage();
			signatureView.setVisibility(View.VISIBLE);
			signatureView.setText(user.getSignature());
		}
	}
}
