/*
 * An abstract host that builds a tab strip, a ViewPager and a shadow strip in code and connects
 * them to a FragmentTabPagerAdapter supplied by the subclass. Subclasses supply the adapter and
 * the view ids of the indicator and the pager, and the pager and shadow are laid out below the
 * indicator by that id. The root view is built once and reused on later onCreateView calls. Each
 * call jumps to the page named by the TURN_TO_PAGER_POSITION argument, and reselecting a tab asks
 * that page's BaseFragment to scroll to the top.
 */
package com.obmelin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.constant.SyncStateKeys;
import com.viewpagerindicator.TabPageIndicator;

public abstract class TabbedPagerFragment extends Fragment implements SyncStateKeys, TabPageIndicator.OnTabReselectedListener {


    protected ViewPager viewPager;
    protected TabPageIndicator tabIndicator;
    protected View rootView;


    /**
     * 返回适配器
     */
    public abstract FragmentTabPagerAdapter createAdapter();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view tree is built only on the first call and cached in rootView, so it survives
        // view destruction and the adapter from createAdapter is attached only once.
        if (rootView == null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabIndicator = new TabPageIndicator(inflater.getContext());
            tabIndicator.setLayoutParams(layoutParams);
            // getIndicatorId() anchors both BELOW rules, so it must be a valid id distinct from
            // getPagerId() for the RelativeLayout to resolve them.
            tabIndicator.setId(getIndicatorId());
            tabIndicator.setBackgroundColor(Color.WHITE);
            tabIndicator.setOnTabReselectedListener(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.shade_height));
            indicatorParams.addRule(RelativeLayout.BELOW, getIndicatorId());
            View indicator = new View(inflater.getContext());
            indicator.setBackgroundResource(R.drawable.indicator_tab_bg);
            indicator.setLayoutParams(indicatorParams);
            params.addRule(RelativeLayout.BELOW, getIndicatorId());
            FragmentTabPagerAdapter adapter = createAdapter();
            RelativeLayout relativeLayout = new RelativeLayout(inflater.getContext());

            viewPager = new ViewPager(inflater.getContext());
            viewPager.setLayoutParams(params);
            viewPager.setId(getPagerId());
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            tabIndicator.setViewPager(viewPager);
            relativeLayout.addView(tabIndicator);
            relativeLayout.addView(viewPager);
            // The shadow strip is added after the pager, so it draws over the pager's top edge.
            relativeLayout.addView(indicator);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));
            rootView = relativeLayout;
        }

        // A cached root can still be attached to an earlier container, and adding a view that
        // already has a parent throws; detaching it first avoids that.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        Bundle bundle = getArguments();
        int position = 0;
        if (bundle != null) {
            // With no arguments or no key, page 0 is shown.
            position =
                    bundle.getInt("TURN_TO_PAGER_POSITION", 0);
        }
        viewPager.setCurrentItem(position);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTabPagerAdapter adapter = createAdapter();
        if (adapter != null) {
            adapter = createAdapter();
        }

    }


    protected abstract int getIndicatorId();


    protected abstract int getPagerId();

    public final ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Relies on createAdapter() returning an adapter whose fragment at this position is a
     * BaseFragment; any other type makes the cast throw.
     */
    @Override
    public final void onTabReselected(int position) {
        ((BaseFragment) createAdapter().getFragment(position)).setScrollViewSelectToTop();
    }
}
