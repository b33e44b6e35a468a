/*
 * Keeps a radio tab bar and TabsFragment's view pager in step by mapping the checked button to a
 * page index.
 */
package app.ui.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmelin.R;

public final class TabRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final TabsFragment fragment;

    public TabRadioListener(TabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        TabsFragment tabsFragment = fragment;
        int position = 0;
        // category maps to 1, rank maps to 2, and any other id maps to 0.
        switch (checkId) {
            case R.id.category:
                position = 1;
                break;
            case R.id.rank:
                position = 2;
                break;
        }
        // The radio child index is used as the page index. For example, switching from 0 to rank
        // unchecks child 0 and checks child 2.
        if (position != tabsFragment.currentTab) {
            ((RadioButton) radioGroup.getChildAt(tabsFragment.currentTab)).setChecked(false);
            ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            tabsFragment.currentTab = position;
            tabsFragment.viewPager.setCurrentItem(position);
        }
    }
}
