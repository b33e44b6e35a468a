/*
 * Runs the download-manager page, which swaps its list for a shake layout in one case only. That
 * case needs this page to be current, a connected network, a count of 0 at index 1 of the
 * service's item counts, and an initialized DiguaService. notifyShakeLayout checks these again
 * after showing, on state changes and on network-change events. Activity pause and resume events
 * stop and restart the shake sensor while the layout is up. Those listeners are registered in
 * beforShow and removed in onPause. While the shake layout shows, screen orientation is locked,
 * and it is restored about a second after hiding.
 */
package com.obmelin.ui.pageLayout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmelin.download.DiguaService;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.ShakeLayout;
import com.obmelin.util.NetHelpers;
import com.obmelin.util.ShakeUtil;

public class DownloadingPageLayout extends ManagerPageLayout implements
		ShakeUtil.OnShakeListener {
	/**
	 * Records the orientation requested before lockRequestedOrientation overrode it; being static,
	 * it is shared by every instance.
	 */
	public static int mRequestedOrientation;

	/**
	 * Root view returned by getShowView; it holds the list and, once created, the shake layout on
	 * top.
	 */
	protected RelativeLayout mShowLayout;

	protected ShakeLayout mShakeLayout;

	protected ShakeUtil mShakeUtil;

	private UiEvent mOnNetChangeevent;

	private UiEvent mOnActivityPauseEvent;

	private UiEvent mOnActivityResumeEvent;

	private UiEventListener mOnNetChangeLinstener;

	private UiEventListener mOnActivityPauseLinstener;

	private UiEventListener mOnActivityResumeLinstener;

	/**
	 * Becomes true only after the shake sensor started; the renew thread reads it to decide
	 * whether to restore orientation.
	 */
	protected boolean isShakeLayoutShowing = false;

	protected boolean isPausing = false;

	public DownloadingPageLayout(Context c, PageLayoutIdentity pl) {
		super(c, pl);
	}

	@Override
	protected void onCreate() {
		// The container is built before super.onCreate(); the list is added to it only after that
		// call returns.
		mShowLayout = new RelativeLayout(context);
		mShowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		super.onCreate();
		mShowLayout.addView(dmcListView);
		mOnNetChangeevent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_NET_CHANGE);
		mOnNetChangeLinstener = new UiEventListener() {

			@Override
			public void onUiEvent(UiEvent uiEvent) {
				notifyShakeLayout();
			}
		};
		mOnActivityPauseEvent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_ACTIVITY_PAUSE);
		// Stops the sensor on activity pause only if the shake layout is up, and resume restarts
		// it under the same condition.
		mOnActivityPauseLinstener = new UiEventListener() {
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				isPausing = true;
				if (isShakeLayoutShowing&&mShakeUtil!=null) {
					mShakeUtil.stop();
				} 
			}
		};
		mOnActivityResumeEvent= new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_ACTIVITY_RESUME);
		mOnActivityResumeLinstener = new UiEventListener(){
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				isPausing = false;
				if (isShakeLayoutShowing&&mShakeUtil!=null) {
					mShakeUtil.start(DownloadingPageLayout.this);
				}
			}
		};
	}

	@Override
	public void beforShow() {
		UiEventManager um = UiEventManager.getInstance();
		um.registerUiEventListener(mOnNetChangeevent, mOnNetChangeLinstener);
		um.registerUiEventListener(mOnActivityPauseEvent, mOnActivityPauseLinstener);
		um.registerUiEventListener(mOnActivityResumeEvent, mOnActivityResumeLinstener);
		super.beforShow();
	}

	@Override
	public void afterShow() {
		super.afterShow();
		// Checks the shake conditions once the superclass has finished showing the page.
		notifyShakeLayout();
	}

	@Override
	public void onPause() {
		// Hiding the shake layout first stops the sensor and starts restoring orientation. The
		// listeners are then removed, so a later network change no longer calls notifyShakeLayout.
		finishShow();
		UiEventManager um = UiEventManager.getInstance();
		um.removeUiEventListener(mOnNetChangeevent, mOnNetChangeLinstener);
		um.removeUiEventListener(mOnActivityPauseEvent,mOnActivityPauseLinstener);
		um.removeUiEventListener(mOnActivityResumeEvent, mOnActivityResumeLinstener);
		super.onPause();
	}

	@Override
	public void onStateChange() {
		super.onStateChange();
		notifyShakeLayout();
	}

	protected void notifyShakeLayout() {
		// Any one failed condition hides the layout; for example, a single item counted at index 1
		// makes the count 1 and keeps the list visible.
		if (!isShowing() || !isDownloadingPageShowing()
				|| !hasNet() || getDownloadingCnt() > 0 
				|| !DiguaService.isInitialized()) {
			hideShakeLayout();
		} else {
			showShakeLayout();
		}
	}

	/**
	 * Does nothing while already shown. The ShakeUtil is made once and reused, and if start
	 * returns false no state changes and the list stays. The shake layout is created once with the
	 * same id that isDownloadingPageShowing checks, then re-shown with the identity's back flag.
	 */
	protected void showShakeLayout() {
		if (!this.isShakeLayoutShowing) {
			if(mShakeUtil==null){
				mShakeUtil = new ShakeUtil(context);
			}	
			if (mShakeUtil.start(this)) {
				this.isShakeLayoutShowing = true;
				lockRequestedOrientation();
				dmcListView.setVisibility(View.GONE);
				if (mShakeLayout == null) {
					mShakeLayout = new ShakeLayout(context,
							2409050201L);
					mShakeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
					mShowLayout.addView(mShakeLayout);
				}
				mShakeLayout.show(pageLayouIdentity.isBack());
			}
		}
	}

	protected void hideShakeLayout() {
		// The flag is cleared first so the delayed restore in renewRequestedOrientation sees it.
		// The shake layout is kept for reuse, only hidden and paused.
		if (this.isShakeLayoutShowing) {
			this.isShakeLayoutShowing = false;
			dmcListView.setVisibility(View.VISIBLE);
			if(mShakeUtil!=null){
				mShakeUtil.stop();
			}			
			if (mShakeLayout != null) {
				mShakeLayout.setVisibility(View.GONE);
				mShakeLayout.pause();
			}
			renewRequestedOrientation();
		}

	}

	@Override
	public View getShowView() {
		return mShowLayout;
	}

	protected int getDownloadingCnt() {
		DiguaService service = DiguaService.getInstance();
		return service.getAllCategoryManagedItemCnt()[1];
	}

	@Override
	public void onShake() {
		if (isDownloadingPageShowing() && isShakeLayoutShowing()
				&& !isSearchDialogShowing()) {
			mShakeLayout.onshake();
		}
	}

	@Override
	public void finishShow() {
		hideShakeLayout();
	}

	protected boolean isDownloadingPageShowing() {
		PageLayoutManager pgm = PageLayoutManager.getInstance(context);
		return pgm.getPageIdNow() == 2409050201L;
	}

	protected boolean isSearchDialogShowing() {
		SearchManager sm = SearchManager.getInstance();
		return sm.isSearchDialogShowing();
	}

	protected boolean isShakeLayoutShowing() {
		// Needs all three: the layout exists, reports itself showing, and the flag is set.
		return mShakeLayout != null && mShakeLayout.isShowing()
				&& isShakeLayoutShowing;
	}

	protected boolean hasNet() {
		return NetHelpers.hasConnectedNetwork(context);
	}

	/**
	 * context must be an Activity. A portrait configuration locks portrait at once. Otherwise
	 * landscape is set by reading characters 0 and 2 of the release string: "2.1" sets it on a
	 * background thread after 200 ms, while "2.3" sets it at once. A release such as "10" has no
	 * character 2, so the exception branch sets landscape immediately.
	 */
	protected void lockRequestedOrientation() {
		mRequestedOrientation = ((Activity) context).getRequestedOrientation();
		if (ConfigManager.isConfigPort()) {
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			try {
				String os = Build.VERSION.RELEASE;
				String majorDigit = String.valueOf(os.charAt(0));
				String minorDigit = String.valueOf(os.charAt(2));
				// on 1.x and 2.0-2.2 the orientation is set after a short delay
				if ("1".equals(majorDigit)) {
					new Thread() {
						public void run() {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
							((Activity) context)
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
					}.start();
				} else if ("2".equals(majorDigit)) {
					if ("0".equals(minorDigit) || "1".equals(minorDigit) || "2".equals(minorDigit)) {
						new Thread() {
							public void run() {
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
								}
								((Activity) context)
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}
						}.start();
					} else {
						((Activity) context)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				} else {
					((Activity) context)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} catch (Exception e) {
				((Activity) context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Waits 1 s on a new thread and restores ConfigManager's orientation only if the shake layout
	 * was not shown again in the meantime, so a quick hide and show keeps the lock.
	 */
	protected void renewRequestedOrientation() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				if (!isShakeLayoutShowing) {
					((Activity) context).setRequestedOrientation(ConfigManager
							.getRequestedOrientation());
				}
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Hiding first stops the sensor and schedules the orientation restore before the
		// superclass teardown.
		hideShakeLayout();
		super.onDestroy();
	}
}
