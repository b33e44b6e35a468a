/*
 * Turns loaded items into top advertisement pages, each a fragment built from the item's image and
 * title, and gives each page the same dot icon for a page indicator. Fragments are cached by the
 * item's hash code, so getItem returns the existing fragment when asked again for an item with the
 * same hash.
 */
package com.obmelin.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.fragment.TopAdvFragment;
import com.viewpagerindicator.IconPagerAdapter;

public final class OriginalPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    protected ListLoader<OriginalTO> dataModel;

    /**
     * Keyed by OriginalTO.hashCode, so two items with equal hash codes share one fragment.
     */
    private SparseArray<TopAdvFragment> fragmentCache = new SparseArray<TopAdvFragment>();

    public OriginalPagerAdapter(FragmentManager fm, ListLoader<OriginalTO> dataModel) {
        super(fm);
        this.dataModel = dataModel;
    }

    @Override
    public Fragment getItem(int position) {

        OriginalTO originalTO = this.dataModel.getItem(position);

        int key = originalTO.hashCode();

        TopAdvFragment fragment = this.fragmentCache.get(key);

        if (fragment == null) {
            Bundle bundle = new Bundle();

            bundle.putString("KEY_ICON", originalTO.getImage());
            bundle.putString("KEY_TITLE", originalTO.getTitle());
            // The fragment is created with the application context and receives the image and
            // title through its arguments bundle.
            fragment = (TopAdvFragment) Fragment.instantiate(DiguaApp.getAppContext(), TopAdvFragment.class.getName(), bundle);
            this.fragmentCache.put(key, fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return dataModel != null ? dataModel.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so for a position that already has a
        // fragment, the FragmentManager's copy is reused instead of calling getItem again.
        return position;
    }

    @Override
    public int getIconResId(int index) {
        // Every page uses the same selector drawable for its indicator dot.
        return R.drawable.selector_original_dot;
    }

}
