package app.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.GameVideoFragment;
import app.ui.fragment.HuyaVideoFragment;
import app.ui.list.TabPagerAdapter;

/**
 * The video tab of a game that has both its own videos and live (Huya) videos: two inner tabs,
 * the game's video list and its live list, for the "resId" and "resType" arguments.
 */
public class VideoTabFragment extends BaseStatusFragment {

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        long resId = args.getLong("resId");
        long resType = args.getInt("resType");

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        CustomTabPageIndicator tabs = new CustomTabPageIndicator(getActivity());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(getActivity());
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
        pagerAdapter.addTab(getString(R.string.video_tab_game), GameVideoFragment.class.getName(),
                GameVideoFragment.buildArguments(resId, resType));
        Bundle liveArgs = new Bundle();
        liveArgs.putLong("resId", resId);
        liveArgs.putInt("resType", (int) resType);
        liveArgs.putBoolean("isGame", true);
        pagerAdapter.addTab(getString(R.string.video_tab_live), HuyaVideoFragment.class.getName(), liveArgs);
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        return root;
    }

    @Override
    public void setScrollViewSelectToTop() {
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).setScrollViewSelectToTop();
        }
    }
}
