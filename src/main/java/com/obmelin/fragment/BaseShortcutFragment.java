package com.obmelin.fragment;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.adapter.ShortcutListAdapter;
import com.obmelin.util.ShortcutUtil;
import com.dorrevik.libcore.zip.DeviceCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut selection base class
 * 
 */
public class BaseShortcutFragment extends DialogFragment {

    /**
     * One instance is shared while it is attached; create() hands back the same fragment until it
     * is detached, so state such as selectedIds and confirmListener carries over within a showing.
     */
    protected static BaseShortcutFragment sharedInstance;

    protected ViewPager viewPager;
    protected com.viewpagerindicator.CirclePageIndicator pageIndicator;

    protected ShortcutListAdapter recommendAdapter;
    protected GridView recommendGrid;
    protected Context context;

    protected volatile List<Integer> selectedIds;

    protected int gridGap;
    protected int portHeight = 0;
    protected int landHeight = 0;

    protected RelativeLayout.LayoutParams portParams;
    protected RelativeLayout.LayoutParams landParams;
    protected RelativeLayout.LayoutParams fillParams;
    protected final int portColumns = 4;
    protected final int landColumns = 5;

    public static BaseShortcutFragment create() {

        if (sharedInstance == null) {

            // The subclass is chosen from device capability each time a new instance is built.
            if (DeviceCapability.supportsDrag()) {
                sharedInstance = new DragShortcutFragment();
            } else {
                sharedInstance = new PlainShortcutFragment();
            }
        }

        return sharedInstance;
    }

    @Override
    public void onAttach(Activity context) {

        super.onAttach(context);
        this.context = context;
        // Selection is reloaded on every attach, so unsaved edits from an earlier showing are
        // dropped.
        selectedIds = ShortcutUtil.getSelectedShortcuts();
        portHeight = this.context.getResources().getDimensionPixelSize(R.dimen.shortcut_viewpager_port_height);
        // Landscape pager height is half the portrait height, e.g. a 300 px portrait dimension
        // gives 150 px.
        landHeight = this.portHeight / 2;

    }

    @Override
    public void onDetach() {

        super.onDetach();
        // The shared instance holds views and adapters of the host activity, so it is dropped
        // with it; the next create() builds a fresh one.
        if (sharedInstance == this) {
            sharedInstance = null;
        }

    }

    public void refresh() {
        // Both subclasses override this, so this body only runs on a bare BaseShortcutFragment,
        // where it would call itself without end.
        sharedInstance.refresh();
    }

    /**
     * Notify shortcut is changed when saving the changes
     */
    public static interface OnConfirmListener {

        public void onConfirm();

    }

    protected OnConfirmListener confirmListener;

    public final void setConfirmListener(OnConfirmListener confirmListener) {

        this.confirmListener = confirmListener;

    }

    /**
     * Shortcut pager adapter, same for Plain/Drag shortcut fragment
     * 
     */
    final class ShortcutPagerAdapter extends PagerAdapter implements com.viewpagerindicator.IconPagerAdapter {

        /**
         * Starts empty so getCount() returns 0 before setViews() is called.
         */
        private List<View> views = new ArrayList<View>();

        public final void setViews(List<View> views) {

            this.views = views;
            notifyDataSetChanged();

        }

        @Override
        public final int getCount() {

            return views.size();
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {

            // Pages are the views themselves, so instantiateItem returns the view as its key
            // object.
            return arg0 == arg1;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

            // Removes by position from the current list; the list must not shrink while pages at
            // higher positions are still attached.
            container.removeView(views.get(position));

        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            View view = views.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public final int getIconResId(int index) {

            // Dot drawable used by the page indicator for each page.
            return R.drawable.selector_dot_black;
        }

    }

}
