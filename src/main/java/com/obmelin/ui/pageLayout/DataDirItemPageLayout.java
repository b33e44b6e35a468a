/*
 * Runs one data-directory list page that sits as a tab inside a GroupPageLayout and hands show,
 * pause and destroy on to that group. The group is looked up through PageLayoutManager by the id
 * that getGroupPageLayoutId picks from this page's id, and getPosition picks this page's tab index
 * in it. beforShow builds the adapter and scroll listener once and requests data from the position
 * ListViewManager saved for this identity. afterShow sets up the top navigation and, for page
 * 2209050201, a ranking header whose button changes to page 1809050201.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.data.widget.ListScrollListener;
import com.obmelin.ui.identity.DirAttachment;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;

public class DataDirItemPageLayout extends DataDirPageLayout implements IItemPageLayout {

	public DataDirItemPageLayout(Context c, PageLayoutIdentity pageLayouIdentity) {
		super(c, pageLayouIdentity);
	}

	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		return pageLayouIdentity;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	/**
	 * Looks the group up again on every call; the cast fails if the page registered under the
	 * group id is not a GroupPageLayout.
	 */
	@Override
	public GroupPageLayout getGroupPageLayout() {
		PageLayoutManager pm = PageLayoutManager.getInstance(context);
		GroupPageLayout gp = (GroupPageLayout) pm
				.getPageLayoutById(getGroupPageLayoutId());
		return gp;
	}

	/**
	 * A null target pauses only this page through the superclass. A target inside the same group
	 * does nothing, so switching tabs keeps the group running. Any other target pauses the whole
	 * group.
	 */
	@Override
	public void pause(PageLayoutIdentity toPageLayouIdentity) {
		GroupPageLayout groupPageLayout = getGroupPageLayout();
		if (toPageLayouIdentity == null) {
			super.pause(toPageLayouIdentity);
		} else if (!groupPageLayout.contains(toPageLayouIdentity
				.getPageLayouId())) {
			groupPageLayout.pause(toPageLayouIdentity);
		}
	}

	/**
	 * lastPageLayouIdentity must be non-null. When it is not in this page's group, the container
	 * is cleared and the group's view is put in; in both cases the group then selects this page's
	 * tab.
	 */
	@Override
	public void show(ViewGroup containerLayout,
			PageLayoutIdentity lastPageLayouIdentity) {
		long lastPid = lastPageLayouIdentity.getPageLayouId();
		GroupPageLayout groupPageLayout = getGroupPageLayout();
		if (!groupPageLayout.contains(lastPid)) {
			containerLayout.removeAllViews();
			groupPageLayout.show(containerLayout, lastPageLayouIdentity);
			containerLayout.addView(groupPageLayout.getShowView());
		}
		groupPageLayout.show(getPosition());
	}

	@Override
	public void destroy() {
		// The group is destroyed before this page's own superclass teardown.
		GroupPageLayout groupPageLayout = getGroupPageLayout();
		groupPageLayout.destroy();
		super.destroy();
	}

	/**
	 * Maps the page id to a tab index from 0 to 2, e.g. 1709050201 gives 1; any id not listed
	 * throws RuntimeException.
	 */
	@Override
	public int getPosition() {
		long pid = pageLayouIdentity.getPageLayouId();
		int i;
		if (pid == 1509050201L || pid == 2009050201L) {
			i = 0;
		} else if (pid == 1709050201L || pid == 1609050201L) {
			i = 1;
		} else if (pid == 1909050201L || pid == 1809050201L
					||pid == 2209050201L) {
			i = 2;
		} else {
			throw new RuntimeException("unknow pid");
		}

		return i;
	}

	/**
	 * For 1509050201 and 1609050201 the group depends on ListViewManager state: a chart id of -1
	 * gives 10000000001, any other value gives 10000000002. The same page can therefore land in
	 * different groups. Ids not listed throw.
	 */
	@Override
	public long getGroupPageLayoutId() {
		long pid = pageLayouIdentity.getPageLayouId();
		long l;
		if (pid == 1509050201L || pid == 1609050201L) {
			ListViewManager lm = ListViewManager.getInstance();
			if (lm.getNowChartId() == -1) {
				l = 10000000001L;
			} else {
				l = 10000000002L;
			}
		} else if (pid == 1809050201L) {
			l = 10000000001L;
		} else if (pid == 2209050201L) {
			l = 10000000002L;
		} else if (pid == 2009050201L || pid == 1709050201L
				|| pid == 1909050201L) {
			l = 10000000003L;
		} else {
			throw new RuntimeException("unknow pid");
		}
		return l;
	}

	@Override
	public void afterShow() {
		long pid = pageLayouIdentity.getPageLayouId();
		initTopNavigation();
		if (pid == 2209050201L) {// 排行榜明细
			// Stores this identity in ListViewManager before the attachment is read, which must be
			// a DirAttachment.
			ListViewManager.getInstance().saveChartDetailAttachment(pageLayouIdentity);
			DirAttachment attchment = (DirAttachment) pageLayouIdentity
					.getAttachment();
			dgListView.setRankingTitle(attchment.getName());
			String icon = attchment.getIcon();
			ImageView imageView = dgListView.getRankingImageView();
			BitmapManager.getInstance().bind(imageView, icon,
					R.drawable.icon_null, true);
			// The button saves a fresh 1809050201 identity in ListViewManager first, then fires
			// the page-change event carrying that same identity.
			dgListView.setRankingBtnOnClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
					PageLayoutIdentity pidty = new PageLayoutIdentity(
							1809050201L);
					ListViewManager.getInstance().saveChartDetailAttachment(
							pidty);
					cpue.setAttachment(pidty);
					UiEventManager um = UiEventManager.getInstance();
					um.triggerUiEvent(cpue);
				}
			});
			dgListView.setRankingTitleVisibility(View.VISIBLE);
		} else if (pid == 1809050201L) {
			ListViewManager.getInstance().saveChartDetailAttachment(
					pageLayouIdentity);
		}
	}

	@Override
	public void beforShow() {
		// Once pageState is 2, later shows skip rebuilding the adapter and requesting data again.
		// This override does not call the superclass beforShow; afterShow calls initTopNavigation
		// instead.
		if (pageState != 2) {
			pageState = 2;
			adapter = notifyAdapter();
			dgListView.setBaseDiguaAdapter(adapter);
			ListScrollListener l = new ListScrollListener(adapter);
			dgListView.setOnScrollListener(l);
			int position = ListViewManager.getInstance().getPosition(
					pageLayouIdentity);
			dgListView.setLastPosition(position);
			requestData(position);
		}
	}

	@Override
	public void finishShow() {

	}

}
