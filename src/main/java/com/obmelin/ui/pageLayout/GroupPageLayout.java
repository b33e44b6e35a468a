/*
 * Hosts a ViewPager whose pages are the child page layouts listed in pids, each fetched from
 * PageLayoutManager by id and used as an IItemPageLayout. show(container, identity) moves
 * pageState to showing and attaches the adapter. The adapter's setPrimaryItem calls onItemShow
 * once per change of the primary page. That call finishes the other children, updates and shows
 * the selected one, and for swipes raises a page-change UiEvent and saves the page info. show(int)
 * jumps to a requested position without raising that event. onPause and onDestroy forward to every
 * child.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.BottomNavigation;

public class GroupPageLayout extends BasePageLayout {

	/***
	 * 子分区pageid
	 */
	protected long[] pids;
	protected ViewPagerAdapter viewPagerAdapter;
	protected ViewPager viewPager;
	/**
	 * Stays -1 until show(int) sets it; onItemShow compares against it to tell a requested jump
	 * from a swipe.
	 */
	protected int clickPosition = -1;

	/**
	 * onCreate runs in the constructor, so the pager and adapter exist before any show call.
	 */
	public GroupPageLayout(Context context, long[] pids, PageLayoutIdentity pageLayouIdentity) {
		super(context);
		this.pageLayouIdentity = pageLayouIdentity;
		this.pids = pids;
		onCreate();
	}

	@Override
	protected void initConfigLinstener() {
	}

	@Override
	protected PageLayoutIdentity initPageLayouIdentity() {
		return pageLayouIdentity;
	}

	@Override
	protected void create() {
		// no configuration yet
		configNow = -1;
		pageLayouIdentity = initPageLayouIdentity();
		initConfigLinstener();
		// created
		pageState = 1;
	}

	@Override
	protected void onCreate() {
		viewPager = new ViewPager(context);
		// Checks the top navigation entry at the same index, so the order of pids has to match the
		// order of that navigation.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				PageLayoutManager.getInstance(context).getTopNavigation()
						.setChecked(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		viewPagerAdapter = new ViewPagerAdapter();
	}

	/**
	 * isScrolled is cleared before the jump, so reaching the requested page raises no event.
	 * Example: clickPosition 2 and landing on 2 gives no event. A swipe to 3 fires one and sets
	 * isScrolled, so swiping back to 2 fires one too.
	 */
	public void show(int positinon) {
		this.clickPosition = positinon;
		viewPagerAdapter.onScrollFinished();
		viewPager.setCurrentItem(positinon);
	}

	@Override
	public void show(ViewGroup containerLayout,
			PageLayoutIdentity pageLayouIdentity) {
		// only from the created (1) or paused (3) state; becomes showing (2)
		if (pageState == 1 || pageState == 3) {
			pageState = 2;
			beforShow();
			notifyForConfig();
			afterShow();
		}
	}

	/**
	 * The adapter is reattached on every show, so pages are instantiated again after onPause
	 * removed all views.
	 */
	@Override
	public void beforShow() {
		viewPager.setAdapter(viewPagerAdapter);
		/**
		 * add PageLayout is not in this method(use the adapter)
		 * 
		 */
	}

	@Override
	public void afterShow() {
	}

	@Override
	protected void onConfigPort() {
	}

	@Override
	protected void onConfigLand() {
	}

	/**
	 * Resetting the adapter's nowPosition makes the first primary page after the next show count
	 * as new, so onItemShow runs for it. Each child is then paused with a null argument.
	 */
	@Override
	protected void onPause() {
		viewPager.removeAllViews();
		viewPagerAdapter.pause();
		for (int i = 0; i < pids.length; i++) {
			long pid = pids[i];
			PageLayoutManager pm = PageLayoutManager.getInstance(context);
			IItemPageLayout item = (IItemPageLayout) pm.getPageLayoutById(pid);
			item.pause(null);
		}
	}

	@Override
	public View getShowView() {
		return viewPager;
	}

	/**
	 * Linear scan of the child ids; an empty pids array returns false.
	 */
	public boolean contains(long pid) {
		for (int i = 0; i < pids.length; i++) {
			if (pids[i] == pid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * State 4 makes a second call a no-op; otherwise every child layout is destroyed through the
	 * manager.
	 */
	@Override
	protected void onDestroy() {
		// 4 marks the destroyed state
		if (pageState == 4) {
			return;
		}
		pageState = 4;
		for (int i = 0; i < pids.length; i++) {
			PageLayoutManager.getInstance(context).getPageLayoutById(pids[i])
					.destroy();
		}
	}

	@Override
	protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
		return false;
	}

	@Override
	protected boolean isShowMenu() {
		return false;
	}

	@Override
	boolean isShowTopNavigation() {
		return false;
	}

	@Override
	protected View getTopNavigationView() {
		return null;
	}

	@Override
	protected boolean isShowBottomNavigation() {
		return false;
	}

	@Override
	public void onRefresh() {
	}

	/*
	 * add PageLayout in this method(use the adapter)
	 */
	protected class ViewPagerAdapter extends PagerAdapter {

		/**
		 * -1 after pause() forces the next setPrimaryItem call to treat its position as a change.
		 */
		int nowPosition = -1;
		/**
		 * Once set by a swipe it stays true until show(int) clears it, so every later page change
		 * raises the scroll event.
		 */
		boolean isScrolled = false;

		@Override
		public int getCount() {
			return pids.length;
		}

		public void pause() {
			nowPosition = -1;
		}

		public void onScrollFinished() {
			isScrolled = false;
		}

		/**
		 * ViewPager calls this repeatedly for the same page; comparing with nowPosition limits
		 * onItemShow to one run per change.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			if (nowPosition != position) {
				onItemShow(position);
				nowPosition = position;
			}
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * Casts the child to IItemPageLayout; position indexes pids directly, so it must lie in 0
		 * to pids.length - 1.
		 */
		protected IItemPageLayout getItemPageLayout(int position) {
			long pid = pids[position];
			PageLayoutManager pm = PageLayoutManager.getInstance(context);
			return (IItemPageLayout) pm
					.getPageLayoutById(pid);
		}

		/**
		 * Order: finish every other child, update the selected identity, raise the event if
		 * needed, then run notifyForConfig and afterShow on the selected child.
		 */
		protected void onItemShow(int position) {
			for (int i = 0; i < pids.length; i++) {
				if (i != position) {
					IItemPageLayout item = getItemPageLayout(i);
					item.finishShow();
				}
			}
			IItemPageLayout item = getItemPageLayout(position);
			long pid = pids[position];
			PageLayoutIdentity identity = item.getPageLayouIdentity();
			// the chart detail page takes the currently selected chart as attachment
			if (pid == 2109050201L) {
				identity.setAttachment(ListViewManager.getInstance().getNowChartDetailAttachment());
				item.setPageLayouIdentity(identity);
			}
			if (position != clickPosition || isScrolled) {
				isScrolled = true;
				PageLayoutManager pm = PageLayoutManager
						.getInstance(context);
				// page change event from the group layout
				UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE_SCROLL);
				// The attachment holds the page that is current before the change, followed by the
				// new identity. The event is triggered before savePageLayoutInfo records the new
				// identity.
				PageLayoutIdentity ps[] = new PageLayoutIdentity[] {
						pm.getNowPageLayouIdentity(), identity };
				cpue.setAttachment(ps);
				UiEventManager.getInstance().triggerUiEvent(cpue);
				pm.savePageLayoutInfo(identity);
			}
			item.notifyForConfig();
			item.afterShow();
		}

		/**
		 * beforShow runs when a page is instantiated, which can happen before it becomes primary;
		 * its view is inserted at index 0.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			IItemPageLayout item = getItemPageLayout(position);
			View view = item.getShowView();
			item.beforShow();
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		/**
		 * Each page object is the child's view itself, so identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
	}

	@Override
	public boolean isAnnalAtBackList() {
		return false;
	}

	@Override
	public boolean isSaveInMemory() {
		return true;
	}

	@Override
	protected boolean haveRefresh() {
		return false;
	}
}
