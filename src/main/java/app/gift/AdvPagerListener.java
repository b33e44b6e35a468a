package app.gift;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.DiguaApp;

public  class AdvPagerListener implements ViewPager.j {
    public ViewPager pager;
    public int pageWidth;

    public AdvPagerListener(Context context) {
        // The page width is 180 dp, converted to pixels for this device.
        pageWidth = DiguaApp.dpToPxWithContext(context, 180.0F);
    }
}
