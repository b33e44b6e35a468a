package com.obmelin.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tabs of a manage screen: each tab is a title and the fragment class (with arguments) shown on
 * it; titles can change later, for example to show a count.
 */
public class ManageTabsAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> classNames = new ArrayList<>();
    private final ArrayList<Bundle> args = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public ManageTabsAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public void addTab(String title, String className, Bundle arguments) {
        titles.add(title);
        classNames.add(className);
        args.add(arguments);
        fragments.add(null);
        notifyDataSetChanged();
    }

    public void setPageTitle(int position, String title) {
        if (position >= 0 && position < titles.size()) {
            titles.set(position, title);
        }
    }

    /** The fragment of a tab once it was created, else null. */
    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, classNames.get(position), args.get(position));
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
