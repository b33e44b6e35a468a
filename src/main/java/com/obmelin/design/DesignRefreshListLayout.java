/*
 * A list container that inflates a swipe-to-refresh RecyclerView, a full-screen loading view and a
 * filter area, and serves as the LoadCallback status view for a PageAdapter. setAdapter registers
 * the layout with the adapter as its statusView, moves any queued header views onto it and adds
 * the footer spinner. The loader then reports through onLoading, onError and onPageLoaded, which
 * switch between the full-screen view and the footer. Scrolling to the last row asks the adapter's
 * loader for the next page, and pull-to-refresh reloads through the same loader. The loading flag
 * and the pending scroll target are shared between these callbacks and the scroll listener.
 */
package com.obmelin.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.ui.widget.FooterLoadingView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.pullableview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.list.PageAdapter;
import app.widget.OnItemClickListener;
import app.ui.detail.LoadCallback;
import app.ui.detail.SpacingItemDecoration;
import common.action.Action;

public class DesignRefreshListLayout extends FrameLayout
		implements
			LoadCallback {

	public LoadingView loadingView;
	public FooterLoadingView footerView;
	public SwipeRefreshLayout swipeRefresh;
	public PullableRecyclerView recyclerView;
	public LinearLayout filterContainer;

	public PageAdapter adapter;
	/**
	 * Holds headers added before any adapter is set; setAdapter moves them onto the adapter and
	 * then clears this list.
	 */
	public List<View> headerViews = new ArrayList<View>();
	public LinearLayoutManager layoutManager;
	public OnItemClickListener itemClickListener;

	public Action refreshListener;
	public RecyclerView.OnScrollListener scrollListener;
	public boolean loadMoreEnabled = true;

	/**
	 * Target of a two-step scroll toward an item below the visible range; see smoothScrollTo.
	 */
	public int pendingPosition;
	public boolean pendingScroll;

	/**
	 * Next-page requests from scrolling happen only while this is true; onPageLoaded sets it from
	 * its noMore argument and onError clears it.
	 */
	public boolean loading = false;
	/**
	 * Passed to the loading view's showState when a load reports page 0 or below.
	 */
	public int emptyStyle = 0;

	public static final int DEFAULT_FLAG = 0;

	public DesignRefreshListLayout(Context context) {
		super(context);
		setupViews(context);
	}

	public DesignRefreshListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public DesignRefreshListLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupViews(context);
	}

	@Override
	public void setFadingEdgeLength(int length) {
		// fading edges are ignored
	}

	private void setupViews(Context context) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.i_refresh_list_layout, this, true);

		loadingView = (LoadingView) view
				.findViewById(R.id.i_refresh_list_layout__loading_view);

		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.i_refresh_list_layout__swipe_refresh);
		swipeRefresh.setColorSchemeResources(R.color.b1_dg_sub);
		// refreshCallback is a field initializer, which runs before the constructor body calls
		// setupViews, so it is already non-null here.
		swipeRefresh.setOnRefreshListener(refreshCallback);

		recyclerView = (PullableRecyclerView) view
				.findViewById(R.id.i_refresh_list_layout__recycler_view);
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// This is the second step of smoothScrollTo for a target below the screen: once
				// the first scroll stops, the call is made again with the item now visible, so its
				// top can be aligned.
				if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
					pendingScroll = false;
					smoothScrollTo(pendingPosition);
				}

				if (scrollListener != null)
					scrollListener.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (scrollListener != null)
					scrollListener.onScrolled(recyclerView, dx, dy);

				// This fires when the last adapter position is on screen, for example position 24
				// of 25 items. It is skipped while a pull-to-refresh is running, so that no
				// next-page request overlaps a reload.
				if (loadMoreEnabled && loading
						&& layoutManager.findLastVisibleItemPosition() == layoutManager
								.getItemCount() - 1) {
					if (!swipeRefresh.isRefreshing()) {
						if (footerView != null)
							footerView.startLoading();
						if (adapter != null && adapter.loader != null) {
							adapter.loader.loadNextPage();
						}
					}
				}
			}
		});

		filterContainer = (LinearLayout) view
				.findViewById(R.id.i_refresh_list_layout__filter);
		footerView = new FooterLoadingView(context);
		footerView.startLoading();
		footerView.setVisibility(View.GONE);
	}

	public abstract static class ListFilter {
	}

	@Override
	public void setEmptyStyle(int style) {
		emptyStyle = style;
	}

	public void setListFilter(ListFilter filter) {
		if (filter != null) {
			filterContainer.setVisibility(View.VISIBLE);
			// Unsupported: always throws.
			throw null;
		}
	}

	/**
	 * Callback while data loaded from loader.
	 */
	@Override
	public void onDataLoaded(boolean takeFromCache, boolean hasChanged) {
		onPageLoaded(0, takeFromCache, hasChanged);
	}

	@Override
	public void onLoading() {
		// When rows are already shown, only the footer spinner starts; otherwise the full-screen
		// loading view appears.
		int count = adapter == null ? 0 : adapter.getDataCount();
		if (count > 0) {
			footerView.startLoading();
		} else
			loadingView.showLoading();
	}

	@Override
	public void onError(VolleyError error) {
		loading = false;
		RecyclerView.Adapter adapter2 = recyclerView.getAdapter();
		int count = adapter2 == null ? 0 : adapter2.getItemCount();
		// For a PageAdapter the adapter's data count replaces getItemCount; other adapters use
		// getItemCount.
		if (adapter2 instanceof PageAdapter) {
			count = ((PageAdapter) adapter2).getDataCount();
		}
		// An error after data is present shows in the footer and keeps the list visible; with no
		// data it fills the screen.
		if (count > 0) {
			footerView.showError(error);
		} else
			loadingView.showError(error);

		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onPageLoaded(int currentPage, boolean noMore, boolean hasChanged) {
		loading = noMore;
		// Worked cases: page 0 shows the empty state; page 3 with noMore false removes the footer
		// if it is present; page 9 or later with hasChanged true shows the footer spinner; noMore
		// true hides the footer. Every case ends by stopping the refresh spinner.
		if (currentPage <= 0) {
			loadingView.showState(emptyStyle);
		} else {
			loadingView.setVisibility(View.GONE);
			if (noMore) {
				footerView.setVisibility(View.GONE);
			} else {
				if (currentPage >= 9 && hasChanged) {
					footerView.showLoading();
				} else {
					int index = adapter.indexOfFooter(footerView);
					if (index != -1) {
						adapter.footerViews.removeAt(index);
						// The full notify is needed so the RecyclerView drops the footer row it
						// has already laid out.
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		swipeRefresh.setRefreshing(false);
	}

	/**
	 * Reloads through the adapter's loader and adds the footer again, since onPageLoaded may have
	 * removed it, then runs refreshListener. startRefresh calls whatever this field holds,
	 * including a listener set by setOnRefreshRealListener.
	 */
	public SwipeRefreshLayout.OnRefreshListener refreshCallback = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			if (adapter != null) {
				if (adapter.loader != null) {
					adapter.loader.reload();
				}
				if (footerView != null) {
					adapter.addFooter(footerView);
				}
			}
			if (refreshListener != null) {
				refreshListener.execute();
			}
		}
	};

	public OnClickListener retryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int flag = (Integer) v.getTag();
			// Unsupported: always throws.
			throw null;
		}
	};

	/**
	 * Header keys start at 256 and grow with the current header count; with two headers already
	 * present, the next key is 258. Without an adapter the view is queued for setAdapter.
	 */
	public void addHeaderView(View view) {
		if (adapter != null) {
			// header view types start at 256
			int i = adapter.headerViews.size() + 256;
			adapter.headerViews.put(i, view);
		} else
			headerViews.add(view);
	}

	/**
	 * True only when item 0 is the first visible item and its top edge is not above the list's
	 * top; with no child laid out, a first position of 0 alone decides.
	 */
	public boolean isAtTop() {
		boolean result = layoutManager.findFirstVisibleItemPosition() == 0;

		if (result) {
			View childAt = recyclerView.getChildAt(0);

			if (childAt != null) {
				result = childAt.getTop() >= 0;
			}
		}
		return result;
	}

	public void startRefresh() {
		swipeRefresh.setRefreshing(true);
		refreshCallback.onRefresh();
	}

	public PageAdapter getAdapter() {
		return adapter;
	}

	public int getHeaderViewsCount() {
		return adapter != null ? adapter.getHeaderCount() : 0;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * There are three cases. A target above the screen scrolls directly. A visible target is
	 * scrolled by its child's top so it lands at the top; with position 7 and first visible 5 it
	 * is child 2. A target below the screen is recorded as pending and finished when scrolling
	 * goes idle.
	 */
	public void smoothScrollTo(int position) {
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

		if (position < firstVisibleItem) {
			recyclerView.smoothScrollToPosition(position);
		} else if (position <= lastVisibleItem) {
			int movePosition = position - firstVisibleItem;
			if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
				int top = recyclerView.getChildAt(movePosition).getTop();
				recyclerView.smoothScrollBy(0, top);
			}
		} else {
			pendingPosition = position;
			pendingScroll = true;
			recyclerView.smoothScrollToPosition(position);
		}
	}

	/**
	 * The RecyclerView gets the adapter before headers and the footer are attached; passing null
	 * only clears the RecyclerView's adapter.
	 */
	public void setAdapter(PageAdapter adapter) {
		this.adapter = adapter;
		recyclerView.setAdapter(adapter);

		if (this.adapter != null) {
			this.adapter.statusView = this;
			this.adapter.itemClickListener = itemClickListener;
			for (View view : headerViews) {
				// Uses the same key rule as addHeaderView, so queued headers keep their order
				// after any headers the adapter already has.
				int i = this.adapter.headerViews.size() + 256;
				this.adapter.headerViews.put(i, view);
			}
			this.headerViews.clear();

			if (footerView != null)
				this.adapter.addFooter(footerView);
		}
	}

	public void setDividerHeight(int height) {
		recyclerView.addItemDecoration(new SpacingItemDecoration(height));
	}

	/**
	 * When this is false, scrolling to the end no longer triggers next-page loads; refresh still
	 * works.
	 */
	public void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnabled = loadMoreEnable;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
		if (adapter != null)
			adapter.itemClickListener = listener;
	}

	public void setOnRefreshListener(Action listener) {
		refreshListener = listener;
	}

	/**
	 * Replaces the default refreshCallback, so the reload, the footer re-add and refreshListener
	 * run only if the new listener does them.
	 */
	public void setOnRefreshRealListener(SwipeRefreshLayout.OnRefreshListener listener) {
		this.refreshCallback = listener;
		swipeRefresh.setOnRefreshListener(refreshCallback);
	}

	/**
	 * One retry listener serves both the full-screen error view and the footer error.
	 */
	public void setOnRetryClickListener(OnClickListener listener) {
		loadingView.setBtnOnClick(listener);
		footerView.setRetryOnClick(listener);
	}

	public void setOnScrollListener(RecyclerView.OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Switches both the swipe gesture and the RecyclerView's own pull handling together.
	 */
	public void setPullEnable(boolean enable) {
		swipeRefresh.setEnabled(enable);
		recyclerView.setPullable(enable);
	}

	public void setSelection(int position) {
		recyclerView.smoothScrollToPosition(position);
	}

	/**
	 * Only TRANSCRIPT_MODE_ALWAYS_SCROLL stacks items from the end; any other mode turns stacking
	 * off.
	 */
	public void setTranscriptMode(int mode) {
		layoutManager.setStackFromEnd(mode == AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

}
