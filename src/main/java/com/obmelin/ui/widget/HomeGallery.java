/*
 * Shows a horizontally scrolling row of item views with a page-indicator dot pinned to the bottom.
 * The scroll view is given the dot so it can update the indicator itself as pages change.
 * Orientation changes only redraw the dot from the static DGHorizontalScrollView.page and the
 * scroll view's item count.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.ui.listener.HomeGalleryMovedObserver;
import com.obmelin.util.UiUtil;

public class HomeGallery extends DGRelativeLayout {

	SmallDGDot dot;
	RelativeLayout.LayoutParams dotLP;
	RelativeLayout.LayoutParams scrollViewLP;
	DGHorizontalScrollView scrollView;
	private static final int ID_DOT = 12001;

	int count;

	public HomeGallery(Context context) {
		super(context);
		init();
	}

	/**
	 * initDot must run before initScrollView, because the scroll view is handed the dot when it is
	 * created.
	 */
	private void init() {
		scalX = UiUtil.getScalX(context, false);
		initDot();
		initScrollView();
		this.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void initScrollView() {
		scrollViewLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
		scrollView = new DGHorizontalScrollView(context);
		// The 24 scaled units of bottom padding leave room for the dot row under the items.
		scrollView.setPadding(0, 0, 0, (int) (24 * scalX));
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setLayoutParams(scrollViewLP);
		scrollView.setSmallDGDot(dot);
		this.addView(scrollView);

	}

	private void initDot() {
		dotLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		dotLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dot = new SmallDGDot(context);
		dot.setLayoutParams(dotLP);
		dot.setId(ID_DOT);
		this.addView(dot);
	}

	public void addItem(View item) {
		scrollView.addItem(item);
	}

	public void startMove() {
		scrollView.startMove();

	}

	public void setPosition(int position, int size) {
		dot.setPosition(position, size);
	}

	public void changeToPortMode() {
		dot.postInvalidate();
		// Resyncs the dot to the page recorded in DGHorizontalScrollView's static field, which is
		// shared by all instances.
		dot.setPosition(DGHorizontalScrollView.page, scrollView.getItemCount());
	}

	public void changeToLandMode() {
		dot.postInvalidate();
		dot.setPosition(DGHorizontalScrollView.page, scrollView.getItemCount());
	}

	public void setDotVisibility(int visibility) {
		dot.setVisibility(visibility);
	}

	@Override
	public void removeAllViews() {
		scrollView.removeAllViews();
	}

	public int getCurrentPage() {
		return scrollView.getCurrentPage();
	}

	/**
	 * Returns the scroll view's child at that index, or null if there is none.
	 */
	public View getItem(int page) {
		return scrollView.getChildAt(page);
	}

	public void registHomeGalleryMovedObserver(
			HomeGalleryMovedObserver movedObserver) {
		scrollView.registHomeGalleryMovedObserver(movedObserver);
	}

}
