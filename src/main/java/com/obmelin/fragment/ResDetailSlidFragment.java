/*
 * A list-based version of the slide behaviour. It registers with a SlidHeaderView host when it
 * becomes visible, maps scroll percentages to 0–255 header values, and switches the title texts,
 * the download button and the score view as the scroll reaches the top, the centre or the bottom.
 * Unlike the non-list version, the edge checks look at the position of the list's first visible
 * child, which comes from the layout in BaseListFragment.
 */
package com.obmelin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.ResDetailTopLayout;
import com.obmelin.ui.widget.verticalslid.SlidHeaderView;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;

public abstract class ResDetailSlidFragment extends BaseListFragment implements
		SlidScrollListener {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Registers only when the fragment becomes visible, so the host's listener is always the
		// fragment shown most recently.
		if (isVisibleToUser && getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				slidHeaderView.setScrollListener(this);
			}
		}
	}

	private void setTitleVisibility(int visibility) {
		if (getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				TextView topText = slidHeaderView.getTopText();
				TextView bottomText = slidHeaderView.getBottomText();
				if (topText != null) {
					topText.setVisibility(visibility);
				}
				// Leaves an empty bottom text untouched, so a missing subtitle is never made
				// visible.
				if (bottomText != null
						&& !TextUtils.isEmpty(bottomText.getText())) {
					bottomText.setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public boolean isScrollToTop() {
		// The list counts as at the top when its first visible position is 0 and the first child's
		// top edge is not above the list's top, or when there are no children at all, as with an
		// empty list.
		ListView listView = layout.getListView();
		if (listView.getFirstVisiblePosition() == 0) {
			View childAt = listView.getChildAt(0);
			if (childAt == null || childAt.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isScrollToBottom() {
		ListView listView = layout.getListView();
		if (listView.getFirstVisiblePosition() == 0) {
			View childAt = listView.getChildAt(0);
			if (childAt == null || childAt.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTopScrollIng(int percent) {
		if (getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				// The percentage becomes 0–255 through integer division: for example, 100 gives
				// 255 and 50 gives 127.
				slidHeaderView.setBottomStatus(percent * 255 / 100);
			}
		}
	}

	@Override
	public void onBottomScrollIng(int percent) {
		if (getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				// Inverted: 0 gives 255 and 50 gives 255 - 127 = 128.
				slidHeaderView.setTopStatus(255 - percent * 255 / 100);
			}
		}
	}

	@Override
	public void onScrollTop() {
		setTitleVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollCenter() {
		// Only a ResDetailActivity host is changed: the titles and download button are hidden, and
		// the score is shown only if the top layout reports one.
		if (getActivity() instanceof ResDetailActivity) {
			setTitleVisibility(View.GONE);
			ResDetailActivity act = (ResDetailActivity) getActivity();
			if (act != null) {
				ResDetailTopLayout topLayout = act.getTopLayout();
				if (topLayout != null) {
					topLayout.getDownloadButton().setVisibility(View.GONE);
					if (topLayout.hasScore()) {
						topLayout.getScoreView().setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onScrollBottom() {
		if (getActivity() instanceof ResDetailActivity) {
			setTitleVisibility(View.GONE);
			ResDetailActivity act = (ResDetailActivity) getActivity();
			if (act != null) {
				ResDetailTopLayout topLayout = act.getTopLayout();
				if (topLayout != null) {
					topLayout.getDownloadButton().setVisibility(View.VISIBLE);
					// Uses INVISIBLE, so the score view still takes up its space while the
					// download button is shown.
					topLayout.getScoreView().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
