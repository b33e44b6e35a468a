/*
 * Base fragment that stacks a tab indicator above a ViewPager in a RelativeLayout, with a thin
 * underline just below the indicator. Subclasses supply both view ids and the page adapter. The
 * layout is built once and reused. Each onCreateView moves to the page given by the
 * TURN_TO_PAGER_POSITION argument, or to page 0. Selecting a new page releases all IJKPlayer
 * instances, and reselecting the current tab scrolls that page's fragment back to the top.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabPagerAdapter;
import emulator.paths.ImportConstants;

import com.obmelin.R;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.IJKPlayer;

public abstract class TabbedPagerFragment extends Fragment implements ImportConstants, CustomTabPageIndicator.OnTabReselectedListener {

    public ViewPager viewPager = null;
    public CustomTabPageIndicator mIndicator = null;
    public View rootLayout;

    /**
     * Used as the indicator's view id and as the anchor of both BELOW rules, so the pager and the
     * underline sit under the indicator.
     */
    public abstract int getIndicatorId();
    public abstract int getPagerId();
    /**
     * Called during view creation and again on every tab reselect, where the fragment returned by
     * getFragment(position) is scrolled to the top.
     */
    public abstract TabPagerAdapter getPagerAdapter();

    @Override
    public void onTabReselected(int position) {
        getPagerAdapter().getFragment(position).setScrollViewSelectToTop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootLayout == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mIndicator = new CustomTabPageIndicator(inflater.getContext());
            mIndicator.setLayoutParams(params);
            mIndicator.setId(getIndicatorId());
            mIndicator.setOnTabReselectedListener(this);

            RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams underLineParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.shade_height));
            underLineParams.addRule(RelativeLayout.BELOW, getIndicatorId());

            View underline = new View(inflater.getContext());
            underline.setBackgroundResource(R.drawable.tab_underline);
            underline.setLayoutParams(underLineParams);

            pagerParams.addRule(RelativeLayout.BELOW, getIndicatorId());

            TabPagerAdapter adapter = getPagerAdapter();
            RelativeLayout layout = new RelativeLayout(inflater.getContext());
            viewPager = new ViewPager(inflater.getContext());
            viewPager.setLayoutParams(pagerParams);
            viewPager.setId(getPagerId());
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    IJKPlayer.releaseAll();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mIndicator.setViewPager(viewPager);
            // Children are added as indicator, pager, underline; the underline shares the pager's
            // top edge and, added last, is drawn over it.
            layout.addView(mIndicator);
            layout.addView(viewPager);
            layout.addView(underline);

            rootLayout = layout;
        }

        ViewParent p = rootLayout.getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(rootLayout);
        }

        // With no arguments, or no TURN_TO_PAGER_POSITION key, page 0 is shown. This runs on every
        // call, so a cached layout is also moved to that page.
        Bundle bundle = getArguments();
        int pagerPosition = 0;
        if (bundle != null) {
            pagerPosition = bundle.getInt(
                    "TURN_TO_PAGER_POSITION", 0);
        }
        viewPager.setCurrentItem(pagerPosition);
        return rootLayout;
    }
}
