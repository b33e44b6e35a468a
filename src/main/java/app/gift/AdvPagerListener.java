/*
 * Shrinks banner pages vertically according to how far each one sits from the centre page.
 */
package app.gift;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.DiguaApp;

public  class AdvPagerListener implements ViewPager.PageTransformer {
    public ViewPager pager;
    public int pageWidth;

    public AdvPagerListener(Context context) {
        pageWidth = DiguaApp.dpToPxWithContext(context, 180.0F);
    }

    /** Pages beside the centre one are drawn slightly smaller. */
    @Override
    public void transformPage(View page, float position) {
        // Example: position 0.5 gives 0.925 and position 1 gives 0.85; position 2 would give 0.7
        // but is clamped to 0.85.
        float scale = Math.max(0.85f, 1 - Math.abs(position) * 0.15f);
        page.setScaleY(scale);
    }
}
