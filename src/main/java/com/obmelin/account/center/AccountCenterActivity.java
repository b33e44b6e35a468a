/*
 * Builds the signed-in user's account page: a profile header with four counters above a three-tab
 * pager, all inside a two-state sliding layout. onCreate builds the views and tabs, measures the
 * header height, registers on EventBus and starts MessagePuller. onResume reloads the user from
 * AccountManager, shows the cached values and starts two loaders; their results update the
 * counters and, while the app is in the foreground, are reposted as UserInfoUpdatedEvent. Those
 * events, including the ones this class posts itself, come back through onEventMainThread, which
 * rebinds the profile fields.
 */
package com.obmelin.account.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import app.account.AccountActionAllFragment;
import app.account.AccountActionFragment;
import com.obmelin.account.FansAndFollowsActivity;
import com.obmelin.account.InterestFragment;
import com.obmelin.account.MessagePuller;
import com.obmelin.adapter.image.ImageLoadUtils;
import app.ui.list.TabPagerAdapter;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.event.account.UserInfoUpdatedEvent;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.OverLayerActivity;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.ui.widget.verticalslid.TwoStatusSlidLayout;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.libcore.zip.DeviceCapability;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Listens to clicks on the expand button and the four counter areas; dispatch is by view id in
 * onClick.
 */
public class AccountCenterActivity extends OverLayerActivity implements
		View.OnClickListener {

	private final static String TAG = AccountCenterActivity.class.getName();

	private TwoStatusSlidLayout slidingLayout;
	private View contentView;

	/**
	 * Header heights in pixels, one per header state, measured from the top of the sliding layout
	 * to the tab indicator. Zero means not yet measured, so adjustLayoutOffset measures on the
	 * next layout pass.
	 */
	private int collapsedOffset;
	private int expandedOffset;
	private View expandButton;
	private View extraInfoLayout;
	private View stubLayout;

	private DGImageView avatarView;

	private TextView nameView;

	private TextView levelView;
	private ImageView genderView;
	private TextView locationView;
	private TextView signatureView;
	private TextView hobbyView;

	/**
	 * Counter views, updated from the cached user and from the two loaders in onResume.
	 */
	TextView followNumView;
	TextView fansNumView;
	TextView pointNumView;
	TextView goldNumView;
	private TabPageIndicator tabIndicator;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;

	/**
	 * Replaced on every onResume. The loader callbacks read this field when they run, so they
	 * write into whatever user it holds at that moment.
	 */
	UserTO user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes AccountManager has a user: the fans counter below reads from it with no null
		// check.
		user = AccountManager.getUser();

		slidingLayout = new TwoStatusSlidLayout(this);
		// a swipe up slides the page by the header height (adjustLayoutOffset), so the tabs stay on screen
		slidingLayout.setOverlay(false);
		setContentView(slidingLayout);

		setTitle(R.string.account_center_title);

		contentView = this.getLayoutInflater().inflate(
				R.layout.account_center, null);
		// the header starts below the see-through toolbar (initOverLayer), which takes touches on it
		contentView.setPadding(0, app.ui.UiUtils.getActionBarHeight(this), 0, 0);
		slidingLayout.setContent(contentView);

		if (pagerAdapter == null) {
			pagerAdapter = new TabPagerAdapter(
					getSupportFragmentManager(), this);
			// Each tab gets its index as "fragmentPosition". The first two tabs also get
			// viewPagerShowKey set to this class name; the "all" tab does not.
			Bundle selfTabArgs = new Bundle();
			selfTabArgs.putInt("fragmentPosition", 0);
			selfTabArgs.putString(ApiRequests.viewPagerShowKey,
					AccountCenterActivity.class.getName());
			pagerAdapter.addTab(getString(R.string.account_center_self),
					AccountActionFragment.class.getName(), selfTabArgs);
			Bundle interestTabArgs = new Bundle();
			interestTabArgs.putInt("fragmentPosition", 1);
			interestTabArgs.putString(ApiRequests.viewPagerShowKey,
					AccountCenterActivity.class.getName());
			pagerAdapter.addTab(getString(R.string.account_center_interest),
					InterestFragment.class.getName(), interestTabArgs);
			Bundle allTabArgs = new Bundle();
			allTabArgs.putInt("fragmentPosition", 2);
			pagerAdapter.addTab(getString(R.string.account_center_all),
					AccountActionAllFragment.class.getName(), allTabArgs);
		}
		
		followNumView = (TextView) contentView
				.findViewById(R.id.follow_num);
		fansNumView = (TextView) contentView.findViewById(R.id.fans_num);
		pointNumView = (TextView) contentView
				.findViewById(R.id.point_num);
		goldNumView = (TextView) contentView.findViewById(R.id.gold_num);

		tabIndicator = (TabPageIndicator) contentView
				.findViewById(R.id.indicator);

		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		// Keeps only the pages next to the current tab alive off screen.
		viewPager.setOffscreenPageLimit(1);

		// The indicator takes its tabs from the pager's adapter, so the adapter is set first.
		tabIndicator.setViewPager(viewPager);

		// Only the fans count is filled here; onResume fills the follow count and the loaders fill
		// the rest.
		fansNumView.setText(String.valueOf(user.getFansNum()));
		contentView.findViewById(R.id.follows_layout).setOnClickListener(this);
		contentView.findViewById(R.id.fans_layout).setOnClickListener(this);
		contentView.findViewById(R.id.points_layout).setOnClickListener(this);
		contentView.findViewById(R.id.golds_layout).setOnClickListener(this);

		expandButton = contentView.findViewById(R.id.iv_expand);
		expandButton.setOnClickListener(this);
		extraInfoLayout = contentView.findViewById(R.id.ll_user_extra);
		stubLayout = contentView.findViewById(R.id.vw_stub_layout);

		avatarView = (DGImageView) contentView.findViewById(R.id.iv_avatar);
		nameView = (TextView) contentView.findViewById(R.id.tv_username);
		levelView = (TextView) contentView.findViewById(R.id.tv_user_level);
		genderView = (ImageView) contentView.findViewById(R.id.iv_user_gender);
		locationView = (TextView) contentView.findViewById(R.id.user_location);
		signatureView = (TextView) contentView
				.findViewById(R.id.user_signature);
		hobbyView = (TextView) contentView.findViewById(R.id.user_hobby);

		// The header starts collapsed, since the expand button is not selected yet, so the
		// collapsed height is measured first.
		adjustLayoutOffset(false);

		// Drops any stored sticky UserInfoUpdatedEvent before this activity subscribes.
		EventBus.getDefault().removeStickyEvent(UserInfoUpdatedEvent.class);
		// Paired with unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		MessagePuller.start(AccountManager.getMid(), AccountManager.getToken());
		initOverLayer();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so changes made on other screens show up. With no user, no
		// request runs and the views keep their old values.
		user = AccountManager.getUser();
		if (user != null) {
			followNumView.setText(String.valueOf(user.getFollowNum()));
			
			// The first request fills the follow and fans counts. It is authenticated by the
			// user's mid, which is sent as both "mid" and "userId", plus the token.
			String uri = ApiRequests.getAlbumSearchUrl();
			Map<String, String> params = ApiRequests.buildDeviceParams(this,
					false);

			params.put("mid", String.valueOf(user.getMid()));
			params.put("userId", String.valueOf(user.getMid()));
			params.put("token", user.getToken());

			ObjectLoader<UserTO> userLoader = new ObjectLoader<UserTO>(
					AccountCenterActivity.this, uri, params, UserTO.class);
			userLoader.setCallback(new DataCallback<UserTO>() {
				@Override
				public void onSuccess(UserTO result) {
					// A reply can arrive after the activity is destroyed, so the views are left
					// alone then. A non-empty error message counts as failure and the cached
					// counts stay.
					if (AccountCenterActivity.this.hasDestroyed()
							|| !TextUtils.isEmpty(result.getErrorMsg())) {
						return;
					}

					user.setFollowNum(result.getFollowNum());
					user.setFansNum(result.getFansNum());

					followNumView
							.setText(String.valueOf(user.getFollowNum()));
					fansNumView.setText(String.valueOf(user.getFansNum()));

					// The event is posted only while BaseActivity.isForeground is set; this
					// activity receives it too and rebinds the profile.
					if(BaseActivity.isForeground){
						UserInfoUpdatedEvent userInfoUpdatedEvent = new UserInfoUpdatedEvent(user);
						userInfoUpdatedEvent.setType(UserInfoUpdatedEvent.TYPE_FOLLOW_INFO);
				        EventBus.getDefault().post(userInfoUpdatedEvent);
					}
				}

				// Errors are ignored and the counters keep their cached values.
				@Override
				public void onError(VolleyError e) {

				}
			});
			userLoader.loadData();

			// The second request fills points, gold and member status. The two loaders are
			// independent and may finish in either order, and each writes only its own fields.
			String memberInfoUrl = ApiRequests.getMemberInfoUrl();
			Map<String, String> memberInfoParams = ApiRequests.buildDeviceParams(this,
					false);
			memberInfoParams.put("mid", String.valueOf(user.getMid()));
			memberInfoParams.put("userId", String.valueOf(user.getMid()));
			memberInfoParams.put("token", user.getToken());

			ObjectLoader<UserTO> userLoader2 = new ObjectLoader<UserTO>(
					AccountCenterActivity.this, memberInfoUrl, memberInfoParams, UserTO.class);
			userLoader2.setCallback(new DataCallback<UserTO>() {
				@Override
				public void onSuccess(UserTO result) {
					// This reply signals failure through hasError() instead of an error message.
					if (AccountCenterActivity.this.hasDestroyed()
							|| result.hasError()) {
						return;
					}
					user.setPointCount(result.getPointCount());
					user.setGoldCount(result.getGoldCount());
					user.setMember(result.getMember());

					pointNumView.setText(String.valueOf(user.getPointCount()));
					goldNumView.setText(String.valueOf(user.getGoldCount()));

					if(BaseActivity.isForeground){
						UserInfoUpdatedEvent userInfoUpdatedEvent = new UserInfoUpdatedEvent(user);
						userInfoUpdatedEvent.setType(UserInfoUpdatedEvent.TYPE_MEMBER_INFO);
				        EventBus.getDefault().post(userInfoUpdatedEvent);
					}
				}

				@Override
				public void onError(VolleyError e) {

				}
			});
			userLoader2.loadData();
			// Binds the cached profile at once, before either loader replies.
			bindUserInfo(user);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_account_center, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The logout and settings items are handled here; every item, handled or not, is also
		// passed to super.
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_logout) {

			final CustomAlertDialog dialog = new CustomAlertDialog(
					AccountCenterActivity.this);
			dialog.setTitle(R.string.account_center_logout_dialog_title);
			dialog.setMessage(R.string.account_center_logout_dialog_content);
			dialog.setPositiveButton(
					R.string.account_center_logout_dialog_logout,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {					
							// RESULT_OK tells a caller that started this screen for a result that
							// the user logged out.
							app.account.AccountManager.logout(AccountCenterActivity.this);
							setResult(RESULT_OK);
							finish();
						}
					});
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Cancel only closes the dialog and leaves the session as it is.
							dialog.cancel();
						}
					});
			dialog.show();
		} else if (itemId == R.id.menu_account_setting) {
			Intent intent = new Intent(this, AccountSettingActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_expand:
			// The button's selected state is the expanded flag. Collapsing hides the extra info
			// and shows the stub view; expanding does the reverse.
			boolean isExpanded = expandButton.isSelected();
			if (isExpanded) {
				extraInfoLayout.setVisibility(View.GONE);
				stubLayout.setVisibility(View.VISIBLE);
			} else {
				extraInfoLayout.setVisibility(View.VISIBLE);
				stubLayout.setVisibility(View.GONE);
			}
			expandButton.setSelected(!isExpanded);
			// Passes the new state: true when the header was collapsed before the click.
			adjustLayoutOffset(isExpanded ? false : true);
			break;
		case R.id.follows_layout:
			Intent intentToFollows = new Intent(this,
					FansAndFollowsActivity.class);
			intentToFollows.putExtra("TO_KEYS", 0); // FansAndFollowsActivity's tab: 0 follows, 1 fans
			startActivity(intentToFollows);
			break;
		case R.id.fans_layout:
			Intent intentToFans = new Intent(this, FansAndFollowsActivity.class);
			intentToFans.putExtra("TO_KEYS", 1);
			startActivity(intentToFans);
			break;
		case R.id.points_layout:
			// Points opens GoldHistoryActivity on its default page; golds asks for page 1 through
			// pagerIndexKey.
			Intent intentToPoints = new Intent(this, GoldHistoryActivity.class);
			startActivity(intentToPoints);
			break;
		case R.id.golds_layout:
			Intent intentToGolds = new Intent(this, GoldHistoryActivity.class);
			intentToGolds.putExtra(GoldHistoryActivity.pagerIndexKey, 1);
			startActivity(intentToGolds);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the cached height for the requested state when there is one. Otherwise it waits for a
	 * layout pass and measures the height as the indicator's screen y minus the sliding layout's
	 * screen y; for example, 620 − 80 = 540. The result is cached for that state and applied.
	 */
	private void adjustLayoutOffset(final boolean expanded) {
		if (expanded && expandedOffset > 0) {
			slidingLayout.setHeaderHeight(expandedOffset);
		} else if (!expanded && collapsedOffset > 0) {
			slidingLayout.setHeaderHeight(collapsedOffset);
		} else {
			// measure the header height once the indicator has been laid out
			final ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					// The listener removes itself first, so it runs once. API 16 renamed the
					// removal method, so older devices call the old name.
					if (DeviceCapability.isJellyBeanOrLater()) {
						tabIndicator.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
					} else {
						tabIndicator.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
					int[] indicatorLoc = new int[2];
					tabIndicator
							.getLocationOnScreen(indicatorLoc);
					int[] slideLoc = new int[2];
					slidingLayout.getLocationOnScreen(slideLoc);
					int offset = indicatorLoc[1] - slideLoc[1];
					if (expanded) {
						expandedOffset = offset;
					} else {
						collapsedOffset = offset;
					}
					// requestLayout makes the sliding layout use the new header height.
					slidingLayout.setHeaderHeight(offset);
					slidingLayout.requestLayout();
				}
			};
			tabIndicator.getViewTreeObserver()
					.addOnGlobalLayoutListener(l);
		}
	}

	/**
	 * slidingLayout exists only after onCreate, so this works only from then on.
	 */
	public final void setSlidScrollListener(SlidScrollListener listener) {
		slidingLayout.setSlidScrollListener(listener);
	}

	public final void onSlidStatusChanged(int status) {
	}

    /**
     * The name follows EventBus's convention for delivery on the main thread. Events without a
     * user are ignored.
     */
    public void onEventMainThread(UserInfoUpdatedEvent userInfoUpdatedEvent) {
        UserTO userTO = userInfoUpdatedEvent.getUser();
        if(userTO != null){
            bindUserInfo(userTO);
        }
    }
	
    /**
     * Each text field is overwritten only when the new value is non-empty, or above zero for the
     * level, so missing data keeps the old text. Name and level are shown once and never hidden
     * again. Gender 1 shows the man icon and any other value the woman icon.
     */
    private void bindUserInfo(UserTO userTO){
      
	     if (!TextUtils.isEmpty(userTO.getIcon())) {
				// The avatar view is reset before the new image loads into it.
				avatarView.reset();
				// the icon's address stays the same after an upload: the upload's key loads the new picture
				app.geetest.UiHelper.loadImageWithTransform(this, avatarView, userTO.getIcon(), 0,
						app.ui.PreferenceUtil.getInstance(com.obmelin.DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", ""));
			}
			if (!TextUtils.isEmpty(userTO.getNickName())) {
				nameView.setText(userTO.getNickName());
				nameView.setVisibility(View.VISIBLE);
			}

			if ((userTO.getLevel() > 0)) {
				levelView.setText(String.format(
						getString(R.string.format_user_level),
						userTO.getLevel()));
				levelView.setVisibility(View.VISIBLE);
			}
			if (userTO.getGender() == 1) {
				genderView.setBackgroundResource(R.drawable.ic_man);
			} else {
				genderView.setBackgroundResource(R.drawable.ic_woman);
			}

			if (!TextUtils.isEmpty(userTO.getCity())) {
				locationView.setText(userTO.getCity());
			}
			if (!TextUtils.isEmpty(userTO.getSignature())) {
				signatureView.setText(userTO.getSignature());
			}
			if (!TextUtils.isEmpty(userTO.getHobby())) {
				hobbyView.setText(userTO.getHobby());
			}
    }
}
