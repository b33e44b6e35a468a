/*
 * Shows photos in a full-screen pager: a Snapshot widget backed by a SnapshotAdapter. beforShow
 * sets the window to full screen and loads the photo URLs and the starting index from
 * GameInfoManager. onPause clears the full-screen flag and pauses and invalidates the adapter.
 * Each orientation change notifies the adapter before switching the widget's mode.
 */
package com.obmelin.ui.pageLayout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.obmelin.data.adapter.SnapshotAdapter;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.GameInfoManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.Snapshot;

public class PhotosPageLayout extends BasePageLayout {

	private Snapshot photo;

	private SnapshotAdapter adapter;

	public PhotosPageLayout(Context context) {
		super(context);
	}

	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		// Unlike the other pages, this one has no numeric identity.
		return null;
	}

	@Override
	protected void onCreate() {
		photo = new Snapshot(context);
		adapter = new SnapshotAdapter(context);
		photo.setAdapter(adapter);
	}

	@Override
	public void beforShow() {
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		adapter.setUrlList(GameInfoManager.getInstance().getPhotoUrls());
		// Must follow setUrlList, so that the dot count matches the newly loaded URL count.
		photo.setDotSize(adapter.getSize());

		int selectPostion = GameInfoManager.getInstance().getPhotoPosition();
		photo.setSelection(selectPostion);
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
		// The adapter is notified before the mode switch, so the pages are rebuilt for the new
		// orientation.
		adapter.notifyDataSetChanged();
		photo.changeToPortMode();
	}

	@Override
	protected void onConfigLand() {
		adapter.notifyDataSetChanged();
		photo.changeToLandMode();
	}

	@Override
	protected void onPause() {
		((Activity) context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		adapter.onPause();
		adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	public View getShowView() {
		return photo;
	}

	@Override
	protected boolean isShowMenu() {
		return false;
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
		return false;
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
