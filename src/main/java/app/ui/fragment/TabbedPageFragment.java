/*
 * Builds a search screen with two tabs, game search and video search. Their pages are
 * SearchFragment and VideoSearchFragment, shown in a ViewPager that a tab indicator drives. The
 * view tree is inflated only once and returned again on later onCreateView calls.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabPagerAdapter;

import com.obmelin.R;
import com.obmelin.ui.widget.CustomTabPageIndicator;

public class TabbedPageFragment extends BaseStatusFragment {
    public View rootView;

    public CustomTabPageIndicator tabIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_filter_tabbed_page,
                    container, false);
            viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);

            // Keeps one page on each side of the current one; with two tabs, both pages stay
            // alive.
            viewPager.setOffscreenPageLimit(1);
            tabIndicator = (CustomTabPageIndicator) rootView
                    .findViewById(R.id.filter_indicator);
            // Uses the child fragment manager, so the tab pages are nested under this fragment's
            // lifecycle.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                    getActivity());
            pagerAdapter.addTab(getString(R.string.game),
                    SearchFragment.class.getName(), null);
            pagerAdapter.addTab(getString(R.string.header_video),
                    VideoSearchFragment.class.getName(), null);
            viewPager.setAdapter(pagerAdapter);
            tabIndicator.setViewPager(viewPager);
            // Starts on the game tab.
            tabIndicator.setCurrentItem(0);
        }
        return rootView;
    }
}
