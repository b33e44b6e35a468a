/*
 * A Runnable that switches a HomeVideoListFragment's view pager to the page position captured at
 * construction. It can be posted to run later.
 */
package app.ui.fragment;

import com.obmelin.fragment.HomeVideoListFragment;

public final class SetPageRunnable implements Runnable {
    public final HomeVideoListFragment fragment;
    public final int position;

    public SetPageRunnable(HomeVideoListFragment fragment, int position) {
        super();
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        fragment.mViewPager.setCurrentItem(position);
    }
}
