/*
 * Hosts three ranking tabs in a ViewPager, each a RankFragment with its own position and type, and
 * keeps the pager in step with a radio group. The radio listener and the page listener share
 * currentTab, so a change on either side updates the other, and each page selection logs a page
 * view. The pager adapter is created once and survives view recreation, while the views are
 * inflated anew each time.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;

import app.ui.EventTracker;
import app.ui.list.TabPagerAdapter;
import app.util.StringUtils;

public class TabsFragment extends BaseStatusFragment {

    public ViewPager viewPager;
    public RadioGroup filterGroup;
    /**
     * Index of the selected page. A page selection that already matches it leaves the radio group
     * untouched.
     */
    public int currentTab = 0;
    public TabPagerAdapter pagerAdapter;

    public TabsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tabs, container, false);
        filterGroup = (RadioGroup) v.findViewById(com.obmelin.R.id.rGroup);
        filterGroup.setOnCheckedChangeListener(new TabRadioListener(this));

        viewPager = (ViewPager) v.findViewById(R.id.container);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentTab != position) {
                    currentTab = position;
                    // Checks the radio button at the same index, so the group needs a child for
                    // every page position.
                    filterGroup.check(filterGroup.getChildAt(position).getId());
                }
                // Positions beyond 2 log nothing.
                switch (position) {
                    case 0:
                        EventTracker.logPageView("", "rankSort_rank_hot");
                        break;
                    case 1:
                        EventTracker.logPageView("", "rankSort_rank_new");
                        break;
                    case 2:
                        EventTracker.logPageView("", "rankSort_rank_order");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Built only on the first view creation. The three bundles carry fragmentPosition 0 to 2,
        // type 1 to 3, and the RankFragment class name as viewpagerShowKey.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle tabHot = new Bundle();
            tabHot.putInt("fragmentPosition", 0);
            tabHot.putInt("type", 1);
            tabHot.putString("viewpagerShowKey", RankFragment.class.getName());

            Bundle tabNew = StringUtils.createFragmentBundle(RankFragment.class,
                    pagerAdapter, "", tabHot);
            tabNew.putInt("fragmentPosition", 1);
            tabNew.putInt("type", 2);
            tabNew.putString("viewpagerShowKey", RankFragment.class.getName());

            Bundle tabOnline = StringUtils.createFragmentBundle(RankFragment.class,
                    pagerAdapter, "", tabNew);
            tabOnline.putInt("fragmentPosition", 2);
            tabOnline.putInt("type", 3);
            tabOnline.putString("viewpagerShowKey", RankFragment.class.getName());

            pagerAdapter.addTab("", RankFragment.class.getName(), tabOnline);
        }

        // With three pages and a limit of 3 per side, every tab stays alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        return v;

    }


}
