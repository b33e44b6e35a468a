package app.ui.list;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.BaseStatusFragment;

import java.util.ArrayList;

/**
 * Implementation of pager to use with tabbed activity.
 * 
 */
public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * Describes one tab: title, the fragment class to create, its arguments and a flag value.
     */
    public static class TabInfo {
        public String title;
        public String className;
        public Bundle args;
        public int type;
        /** Count shown on the tab by CustomTabPageIndicator; 0 shows none. */
        public int badge;

        public TabInfo(String title, String className, int type, Bundle args) {
            this.title = title;
            this.className = className;
            this.args = args;
            System.currentTimeMillis();
            this.type = type;
        }

    }

    /**
     * Page order follows the order tabs were added.
     */
    public ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    public Activity activity;
    public SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();
    public Fragment currentFragment = null;

    public TabPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                // The previous page is hidden first, so two pages never report being visible at
                // once.
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    public void addTab(String title, String className, Bundle args) {
        // New tabs always start with type 0; setTabFlag changes it later.
        TabInfo info = new TabInfo(title, className, 0, args);

        tabs.add(info);

    }

    @Override
    public Fragment getItem(int position) {

        final TabInfo info = tabs.get(position);
        // Cache key is the TabInfo identity hash, so two tabs with equal fields still get separate
        // fragments.
        final int hash = info.hashCode();
        Fragment frag = fragmentCache.get(hash);
        // A cached fragment that is being removed is replaced, not handed back to the pager.
        if (frag == null || frag.isRemoving()) {
            frag = Fragment.instantiate(activity, info.className, info.args);
            fragmentCache.put(hash, frag);
        }
        return frag;
    }

    /** The page's fragment (created on first use); null when it is not a BaseStatusFragment. */
    public BaseStatusFragment getFragment(int position) {
        Fragment fragment = getItem(position);
        return fragment instanceof BaseStatusFragment ? (BaseStatusFragment) fragment : null;
    }

    /** The count shown on a tab is kept as its flag value. */
    public void setTabCount(int position, int count) {
        setTabFlag(position, count);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void setTabTitle(int position, String title) {
        if (tabs.size() > position) {
            tabs.get(position).title = title;
            notifyDataSetChanged();
        }
    }

    public void setTabFlag(int position, int flag) {
        // Positions past the end are ignored; a negative position throws.
        if (tabs.size() > position) {
            TabInfo info = tabs.get(position);
            info.badge = flag;
            tabs.set(position, info);
        }
    }
}
