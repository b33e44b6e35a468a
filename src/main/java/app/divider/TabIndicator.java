package app.divider;

import androidx.viewpager.widget.ViewPager;

public interface TabIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager viewPager);
}
