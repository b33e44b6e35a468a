/*
 * Runs a data-directory list page whose behaviour is chosen by the numeric id of its
 * PageLayoutIdentity. That id picks the adapter, the UriHelper request for a list position, the
 * highlighted bottom navigation slot, and the titles and listeners of the shared top navigation
 * taken from ListViewManager. Ids outside the fixed set are dynamic directories, with the dir id
 * and title read from a DirAttachment. onPause undoes the per-page view changes, then hides the
 * top navigation and pauses through the superclass.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obmelin.data.adapter.ActivityDetailAdapter;
import com.obmelin.data.adapter.DataDirAdapter;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.type.DataType;
import com.obmelin.data.widget.BaseDiguaAdapter;
import com.obmelin.ui.identity.DirAttachment;
import com.obmelin.ui.identity.DissertationAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.IcomImage;
import com.obmelin.ui.widget.TopNavigation;
import com.obmelin.util.UiUtil;

import java.util.List;

public class DataDirPageLayout extends ListPageLayout {
	
	public DataDirPageLayout(Context c) {
		super(c);
	}

	public DataDirPageLayout(Context c,
			PageLayoutIdentity pageLaoutIdentity) {
		super(c, pageLaoutIdentity);
	}

	/**
	 * Returns null here; DataDirItemPageLayout overrides it to return the identity it was built
	 * with.
	 */
	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		return null;
	}

	/**
	 * Page 13050201 gets an ActivityDetailAdapter plus an icon view put into the shared icon
	 * layout from PageLayoutManager; onPause removes all views from that layout. The icon is 96
	 * scaled units square with a top margin of 21. For example, a scale of 1.5 gives 144 px and a
	 * margin of 31 px after the int cast. That page's attachment must be a DissertationAttachment.
	 * Every other id gets a DataDirAdapter.
	 */
	@Override
	protected BaseDiguaAdapter notifyAdapter() {
		BaseDiguaAdapter adapter;
		if(pageLayouIdentity.getPageLayouId()==13050201L){
			float s = UiUtil.getScalX(context, UiUtil.isPad(context));
			IcomImage icomImage = new IcomImage(context);
			LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams( (int) (96*s),
																		   (int) (96*s));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.setMargins(0, (int)(21*s), 0, 0);
			icomImage.setLayoutParams(lp);
			PageLayoutManager pm = PageLayoutManager.getInstance(context);
			LinearLayout ll = pm.getIconLayout();
			ll.addView(icomImage);
			adapter = new ActivityDetailAdapter(context);
			DissertationAttachment dirIdentity = (DissertationAttachment) pageLayouIdentity.getAttachment();
			String name = dirIdentity.getName();
			String icon = dirIdentity.getIcon();
			String desc = dirIdentity.getDesc();
			((ActivityDetailAdapter)adapter).setExtInfo(name,desc,icon,icomImage.getDGImageView());
		}else{
			adapter = new DataDirAdapter(context);
		}
		return adapter;
	}

	@Override
	protected Uri getUri(int position) {
		long pid = pageLayouIdentity.getPageLayouId();
		Uri uri;
		if (pid == 1509050201L) {//最新
			uri = UriHelper.getGameLatestUri(position);
		} else if (pid == 1609050201L) {//最热
			uri = UriHelper.getGameHotestUri(position);
		} else if (pid == 1709050201L) {
			uri = UriHelper.getGame5StarUri(position);
		} else if (pid == 1809050201L) {//排行榜
			uri = UriHelper.getRankingListUri(position);
		} else if (pid == 1909050201L) {//分类
			uri = UriHelper.getCategoryListUri();
		} else if (pid == 2009050201L) {//活动
			uri = UriHelper.getActivityListUri(position);
		} else {
			DirAttachment dirIdentity = (DirAttachment) pageLayouIdentity.getAttachment();
			String dirId = dirIdentity.getDirId();
			uri = UriHelper.getDynamicDataDirUri(DataType.Dir, dirId, position);
		}
		return uri;
	}

	@Override
	protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
		long pid = pageLayouIdentity.getPageLayouId();
		if (pid == 1509050201L||pid == 1609050201L
										      ||pid == 1809050201L
										      ||pid == 2209050201L) {
			bottomNavigation.setNavigationPosition(1, pageLayouIdentity);
		} else if (pid == 1709050201L||pid == 1909050201L
													||pid == 2009050201L) {
			bottomNavigation.setNavigationPosition(2, pageLayouIdentity);
		} else if(pid==2109050201L||pid==13050201L){
			bottomNavigation.setNavigationPosition(2);
		} else if(pid==2309050201L){
			bottomNavigation.setNavigationPosition(0);
		}
		return true;
	}
	
	@Override
	public void beforShow() {
		initTopNavigation();
	}
	
	/**
	 * Caches the shared top navigation in topNavigation, which onPause later hides. Each known id
	 * pairs a title array with a listener list and a selected index, e.g. 1609050201 uses
	 * newestArray with index 1. Unknown ids just show the DirAttachment name as the title.
	 */
	protected void initTopNavigation() {
		topNavigation = PageLayoutManager.getInstance(context)
				.getTopNavigation();
		topNavigation.setVisibility(TopNavigation.VISIBLE);
		long pid = pageLayouIdentity.getPageLayouId();
		if (pid == 1509050201L) {//最新
			ListViewManager lm = ListViewManager.getInstance();
			List<View.OnClickListener> listeners = lm.getNewNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.newestArray,
					listeners, 0);
		} else if (pid == 1609050201L) {//最热
			ListViewManager lm = ListViewManager.getInstance();
			List<View.OnClickListener> listeners = lm.getNewNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.newestArray,
					listeners, 1);
		} else if (pid == 1709050201L) {
			ListViewManager lm = ListViewManager.getInstance();
			List<View.OnClickListener> listeners = lm.getDissNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.recommendArray,
					listeners, 1);
		} else if (pid == 1909050201L) {
			ListViewManager lm = ListViewManager.getInstance();
			List<View.OnClickListener> listeners = lm.getDissNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.recommendArray,
					listeners, 2);
		} else if (pid == 1809050201L||pid==2209050201L) {//排行榜
			List<View.OnClickListener> listeners = ListViewManager.getInstance().getNewNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.newestArray, listeners, 2);
		} else if (pid == 2009050201L) {
			List<View.OnClickListener> listeners = ListViewManager.getInstance().getDissNavigationListeners();
			notifyTopNavigation(topNavigation, ListViewManager.recommendArray, listeners, 0);
		} else {
			DirAttachment dirIdentity = (DirAttachment) pageLayouIdentity.getAttachment();
			String name = dirIdentity.getName();
			topNavigation.setTitle(name);
		}
	}
	
	@Override
	protected void onPause() {
		long pid = pageLayouIdentity.getPageLayouId();
		if(pid == 2209050201L){//排行榜明细
			dgListView.setRankingTitleVisibility(View.GONE);
		}else if(pid == 13050201L){
			PageLayoutManager pm = PageLayoutManager.getInstance(context);
			LinearLayout ll = pm.getIconLayout();
			ll.removeAllViews();
		}
		topNavigation.setVisibility(TopNavigation.GONE);
		super.onPause();
	}

	@Override
	protected void onConfigPort() {

	}

	@Override
	protected void onConfigLand() {

	}
	
	/**
	 * Listener i is bound to tab i, so the order of ls must match the tabs in rs; an empty list
	 * sets only the title.
	 */
	protected boolean notifyTopNavigation(TopNavigation tng, int[] rs,
			List<View.OnClickListener> ls, int p) {
		tng.setTitle(rs, p);
		for (int i = 0; i < ls.size(); i++) {
			tng.setOnClick(ls.get(i), i);
		}
		return true;
	}


	@Override
	protected boolean haveRefresh() {
		return true;
	}

	@Override
	public boolean isAnnalAtBackList() {
		return true;
	}

	@Override
	public boolean isSaveInMemory() {
		return true;
	}

	@Override
	protected boolean isShowMenu() {
		return true;
	}

	@Override
	public boolean isShowTopNavigation() {
		return true;
	}

	@Override
	protected boolean isShowBottomNavigation() {
		long pid = 0;
		if (pageLayouIdentity != null) {
			pid = pageLayouIdentity.getPageLayouId();
		}
		return PageLayoutManager.hasBottomNavigation(pid);
	}
}
