/*
 * Supplies one TopAdvFragment per recommended advert to the pager and passes only the advert's
 * icon URL to it, as the KEY_ICON argument. Every page uses the same dot selector as its indicator
 * icon. setItems only swaps the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.obmelin.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.RecommendAdvTO;
import com.obmelin.fragment.TopAdvFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public final class AdvPagerAdapter<T extends RecommendAdvTO> extends FragmentPagerAdapter implements IconPagerAdapter {

    protected List<T> items;

    public AdvPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        RecommendAdvTO t = items.get(position);
        Bundle args = new Bundle();
        args.putString("KEY_ICON", t.getIconUrl());

        TopAdvFragment topAdvFragment = (TopAdvFragment) Fragment.instantiate(DiguaApp.getAppContext(),
                TopAdvFragment.class.getName(), args);
        return topAdvFragment;
    }

    /**
     * ViewPager中icon资源id
     */
    @Override
    public int getIconResId(int index) {
        return R.drawable.selector_dot;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager can be built before any adverts arrive.
        return items != null ? items.size() : 0;
    }

    /**
     * 设置item的id，该id的值决定了当前位置(position)是否更新
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and finds existing fragments by this id. An item whose
        // toString differs from the one previously at this position therefore gets a new fragment
        // instead of reusing the old one.
        return items.get(position).toString().hashCode();
    }
}
