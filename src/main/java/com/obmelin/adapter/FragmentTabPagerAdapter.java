/*
 * Backs a ViewPager with fragments created from the tab class names and arguments registered
 * through addTab. Fragment operations from instantiateItem and destroyItem are gathered in one
 * lazily started transaction, which finishUpdate commits and executes at once. Each page fragment
 * is tagged with the container id and its position, so a fragment already in the manager is
 * reattached instead of rebuilt. setPrimaryItem turns menu visibility and the user-visible hint on
 * for the current page only, and no pager state is saved.
 */
package com.obmelin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;


import java.util.ArrayList;

/**
 * 处理ViewPager切换Fragment的adapter
 * 
 */
public final class FragmentTabPagerAdapter extends PagerAdapter {

    /**
     * Title, fragment class name and arguments for one tab; getFragment instantiates the class
     * with those arguments.
     */
    final class TabInfo {
        private String title;

        private String className;

        private Bundle arguments;

        private long timestamp;

        public TabInfo(String title, String className, Bundle arguments) {
            this.title = title;
            this.className = className;
            this.arguments = arguments;
            this.timestamp = System.currentTimeMillis();
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getClassName() {
            return this.className;
        }

        public final Bundle getArguments() {
            return this.arguments;
        }

    }

    private ArrayList<TabInfo> tabs;

    /**
     * Fragments by tab key; destroyItem drops entries, and getFragment or a tag lookup in
     * instantiateItem puts them back.
     */
    private SparseArray<Fragment> fragmentCache;

    private final FragmentManager fragmentManager;

    /**
     * Open transaction shared by instantiateItem and destroyItem until finishUpdate commits it;
     * null between updates.
     */
    private FragmentTransaction transaction = null;

    /**
     * Page currently marked visible; every other page gets false for menu visibility and the
     * user-visible hint.
     */
    private Fragment primaryFragment = null;

    private Activity activity;

    public FragmentTabPagerAdapter(FragmentManager fragmentManager, final Activity activity) {

        this.tabs = new ArrayList<TabInfo>();
        this.fragmentCache = new SparseArray<Fragment>();
        this.fragmentManager = fragmentManager;
        this.activity = activity;

    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // nothing, just implementation
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }

        // The key is the tab's index in the tab list, which stays the same when the activity is
        // recreated and the tabs are added again in order, so restored fragments are found by tag.
        long itemId = this.getItemKey(position);

        // Do we already have this fragment?
        String name = "android:switcher:" + container.getId() + ":" + itemId;

        Fragment fragment = this.fragmentManager.findFragmentByTag(name);
        // A fragment left under this tag by an earlier pager (its view in another container, as
        // when ShareFragment builds a new pager in the activity's manager) is replaced.
        if (fragment != null && fragment.getView() != null && fragment.getView().getParent() != container) {
            this.transaction.remove(fragment);
            fragment = null;
        }
        // A fragment still in the manager, as one detached by destroyItem is, is cached and
        // attached again; otherwise getFragment supplies one that is added under the tag.
        if (fragment != null) {
            this.fragmentCache.put((int)itemId, fragment);
            this.transaction.attach(fragment);
        } else {
            fragment = this.getFragment(position);
            this.transaction.add(container.getId(), fragment, "android:switcher:" + container.getId() + ":" + itemId);
        }

        // New or reattached pages start hidden until setPrimaryItem picks them.
        if (fragment != this.primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }

        int itemId = this.getItemKey(position);
        // Detaching rather than removing keeps the fragment in the manager under its tag, so
        // instantiateItem finds it again; only its view is torn down.
        this.fragmentCache.remove(itemId);

        this.transaction.detach((Fragment)object);

    }

    @Override
    public final void finishUpdate(ViewGroup container) {

        if (this.transaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state, and executePendingTransactions applies it right away, so the fragment
            // views exist when the pager checks isViewFromObject.
            this.transaction.commitAllowingStateLoss();
            this.transaction = null;

            this.fragmentManager.executePendingTransactions();
        }

    }

    @Override
    public final boolean isViewFromObject(View view, Object fragment) {
        // A page matches a view only when the fragment's current view is that view, so a detached
        // fragment with no view matches nothing.
        return ((Fragment)fragment).getView() == view;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);

        final Fragment fragment = (Fragment)object;
        // Only a change of primary page flips the flags: the old page is hidden and the new one
        // shown.
        if (fragment != this.primaryFragment) {
            if (this.primaryFragment != null) {
                this.primaryFragment.setMenuVisibility(false);
                this.primaryFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.primaryFragment = fragment;
        }

    }

    @Override
    public final Parcelable saveState() {
        // Nothing is saved or restored here; after recreation, pages are found again through the
        // fragment manager's tag lookup.
        return null;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.tabs.get(position).getTitle();
    }

    public final void setPageTitle(int position, String title) {

        // Positions past the end are ignored, while a negative one throws from the list. The pager
        // is not notified, so the new title appears the next time it reads the title.
        if (this.tabs.size() > position) {
            TabInfo tab = this.tabs.get(position);
            tab.setTitle(title);

            this.tabs.set(position, tab);
        }

    }

    /**
     * Only appends the tab; the pager is not notified here, so tabs added after the adapter is set
     * need a notifyDataSetChanged from the caller.
     */
    public final void addTab(String title, String className, Bundle arguments) {
        TabInfo tab = new TabInfo(title, className, arguments);
        this.tabs.add(tab);

    }

    public final Fragment getFragment(int position) {

        TabInfo tab = this.tabs.get(position);

        int tabKey = this.getItemKey(position);
        Fragment fragment = this.fragmentCache.get(tabKey);

        // A new instance is built when nothing is cached or the cached one is being removed;
        // Fragment.instantiate creates it from the class name by reflection, with the tab's
        // arguments.
        if (fragment == null || fragment.isRemoving()) {
        	fragment = Fragment.instantiate(activity, tab.getClassName(), tab.getArguments());
        	
            this.fragmentCache.put(tabKey, fragment);
        }
        
        return fragment;
    }

    /**
     * Cache and tag key for a position: the position itself, which is the tab's index in the tab
     * list.
     */
    private int getItemKey(int position) {
        return position;
    }

}
