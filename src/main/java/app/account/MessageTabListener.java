/*
 * Keeps the activity's title tabs in step with the ViewPager. Each page selection checks the tab
 * at the same position, while the scroll and scroll-state callbacks do nothing.
 */
package app.account;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.account.MsgActivity;

public class MessageTabListener implements ViewPager.OnPageChangeListener {

    public final MsgActivity activity;

    public MessageTabListener(MsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.titleTabsLayout.setCheckedPosition(position);
    }
}
