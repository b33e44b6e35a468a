/*
 * Shows the settings screen: a SettingLayout placed in a ScrollView with both scrollbars turned
 * off, and the ScrollView is what getShowView returns. The page uses identity 90201 and shows the
 * menu, but has no top or bottom navigation and no refresh. onDestroy drops both views, after
 * which getShowView returns null.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.SettingLayout;

public class SettingPageLayout extends BasePageLayout {

	private ScrollView scrollView;

	private SettingLayout settingLayout;

	public SettingPageLayout(Context context) {
		super(context);
	}

	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		return new PageLayoutIdentity(90201);
	}

	@Override
	protected void onCreate() {
		scrollView = new ScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		settingLayout = new SettingLayout(context);
		// The SettingLayout is the ScrollView's single child and scrolls as one block.
		scrollView.addView(settingLayout);
	}

	@Override
	public void beforShow() {		
	}

	@Override
	public void afterShow() {
	}

	@Override
	protected boolean haveRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void onConfigPort() {
	}

	@Override
	protected void onConfigLand() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	protected void onDestroy() {
		scrollView = null;
		settingLayout = null;
	}

	@Override
	public View getShowView() {
		return scrollView;
	}

	@Override
	protected boolean isShowMenu() {
		return true;
	}

	@Override
	public boolean isShowTopNavigation() {
		return false;
	}

	@Override
	protected boolean isShowBottomNavigation() {
		return false;
	}

	@Override
	protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
		// Always returns false here, because it reuses isShowBottomNavigation.
		return isShowBottomNavigation();
	}

	@Override
	public boolean isAnnalAtBackList() {
		return false;
	}

	@Override
	public boolean isSaveInMemory() {
		return false;
	}

}
