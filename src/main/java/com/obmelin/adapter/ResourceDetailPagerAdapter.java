/*
 * Supplies one SnapshotFragment per snapshot of a resource detail to a view pager with an icon
 * indicator. getItem creates fragments lazily, gives each its position and the whole detail, and
 * caches them by position so repeated requests return the same instance.
 */
package com.obmelin.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.fragment.SnapshotFragment;

import java.util.HashMap;
import java.util.Map;

public final class ResourceDetailPagerAdapter extends FragmentPagerAdapter implements
        com.viewpagerindicator.IconPagerAdapter {

    private ResourceDetailTO detail;
    
    /**
     * Maps page position to fragment; only getItem fills it.
     */
    private Map<Integer, SnapshotFragment> fragments = new HashMap<Integer, SnapshotFragment>();

    @Override
    public Fragment getItem(int position) {

        SnapshotFragment fragment = fragments.get(position);
        if (null == fragment) {
            Bundle args = new Bundle();
            args.putInt("fragmentPosition", position);
            args.putParcelable("to", detail);
            fragment = (SnapshotFragment) Fragment.instantiate(DiguaApp.getInstance(),
                    SnapshotFragment.class.getName(), args);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public ResourceDetailPagerAdapter(FragmentManager fm, ResourceDetailTO detail) {
        super(fm);
        this.detail = detail;
    }

    @Override
    public int getCount() {
        // A null detail yields an empty pager.
        return detail != null ? detail.getSnapshots().size() : 0;
    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public int getIconResId(int index) {
        // Every page shows the same dot selector in the indicator.
        return R.drawable.selector_dot;
    }
}
