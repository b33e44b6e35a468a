/*
 * Connects a non-list detail fragment to a host activity that implements SlidHeaderView. When the
 * fragment becomes visible, it registers itself as the host's scroll listener. It then turns
 * scroll percentages into 0–255 values for the header, and switches the title texts, the download
 * button and the score view at the top, centre and bottom positions. Both scroll-edge checks
 * return false here.
 */
package com.obmelin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.ResDetailTopLayout;
import com.obmelin.ui.widget.verticalslid.SlidHeaderView;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;

public abstract class ResDetailBaseSlidFragment extends BaseFragment implements
		SlidScrollListener {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a fragment that is becoming visible registers, so the fragment most recently shown
		// receives the host's scroll events.
		if (isVisibleToUser && getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				slidHeaderView.setScrollListener(this);
			}
		}
	}

	@Override
	public boolean isScrollToTop() {
		return false;
	}

	@Override
	public boolean isScrollToBottom() {
		return false;
	}

	@Override
	public void onConnectChange() {

	}

	@Override
	public void onTopScrollIng(int percent) {
		if (getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				// Maps a percentage to 0–255 using integer division; for example, 40 gives
				// 40*255/100 = 102.
				slidHeaderView.setBottomStatus(percent * 255 / 100);
			}
		}
	}

	@Override
	public void onBottomScrollIng(int percent) {
		if (getActivity() instanceof SlidHeaderView) {
			SlidHeaderView slidHeaderView = (SlidHeaderView) getActivity();
			if (slidHeaderView != null) {
				// The inverse mapping: 40 gives 255 - 102 = 153, and 100 gives 0.
				slidHeaderView.setTopStatus(255 - percent * 255 / 100);
			}
		}
	}

	@Override
	public void onScrollTop() {
		setTitleVisibility(View.VISIBLE);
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
				// The bottom text is changed only when it has text, so an empty subtitle keeps
				// whatever visibility it already had.
				if (bottomText != null
						&& !TextUtils.isEmpty(bottomText.getText())) {
					bottomText.setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public void onScrollCenter() {
		// Acts only when the host is a ResDetailActivity. It hides the titles and the download
		// button, and shows the score only when the top layout has one.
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
					// INVISIBLE rather than GONE, so the score view keeps its space in the layout.
					topLayout.getScoreView().setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}
