/*
 * Builds the pages of a looping carousel of original entries. Each entry gets an icon-and-title
 * fragment, and the list is wrapped with a copy of the last entry at the front and a copy of the
 * first entry at the end. For example, entries A, B, C become the five pages C, A, B, C, A. All
 * fragments are built once in the constructor; getCount and getItem only read that list.
 */
package app.ui.list;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.IconTitleFragment;
import app.divider.CarouselItem;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页原创profile适配器
 *
 */
public class OriginalPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements CarouselItem {
    /**
     * List<OriginalTO>
     */
    public List<OriginalTO> items;
    /**
     * List<Fragment>
     */
    public List<Fragment> fragments;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public OriginalPagerAdapter(FragmentManager fm, List<OriginalTO> listTOs){
        super(fm);
        this.items = listTOs;

        // An empty list leaves fragments null, so getCount returns 0; a null list would throw
        // here.
        if(items.isEmpty() == false){
            if(fragments == null){
                fragments = new ArrayList<Fragment>();
            }else{
                fragments.clear();
            }
            OriginalTO firstTo = null;
            Bundle bundle = null;
            // n entries produce n + 2 pages: index 0 is the last entry, index n + 1 is the first,
            // and each index i in between is entry i - 1.
            for(int i = 0; i < items.size() + 2; i ++){
                if(i == 0){//头部,填充最后一个
                    firstTo = items.get(items.size()-1);
                    bundle = new Bundle();
                    bundle.putString("KEY_ICON", firstTo.getImage());
                    bundle.putString("KEY_TITLE", firstTo.getTitle());
                    // Each fragment receives its icon and title through the KEY_ICON and KEY_TITLE
                    // arguments.
                    IconTitleFragment fragment = (IconTitleFragment) Fragment.instantiate(DiguaApp.instance,
                            IconTitleFragment.class.getName(), bundle);
                    fragments.add(fragment);
                }else if(i == items.size()+1){//尾部,填充第一个
                    firstTo = items.get(0);
                    bundle = new Bundle();
                    bundle.putString("KEY_ICON", firstTo.getImage());
                    bundle.putString("KEY_TITLE", firstTo.getTitle());
                    IconTitleFragment fragment = (IconTitleFragment) Fragment.instantiate(DiguaApp.instance,
                            IconTitleFragment.class.getName(), bundle);
                    fragments.add(fragment);
                }else{
                    firstTo = items.get(i-1);
                    bundle = new Bundle();
                    bundle.putString("KEY_ICON", firstTo.getImage());
                    bundle.putString("KEY_TITLE", firstTo.getTitle());
                    IconTitleFragment fragment = (IconTitleFragment) Fragment.instantiate(DiguaApp.instance,
                            IconTitleFragment.class.getName(), bundle);
                    fragments.add(fragment);
                }
            }
        }
    }

        public int getPageCount() {
        return getCount();
    }

    @Override
    public int getCount() {
        int size = 0;
        // Zero is returned while either list is missing or no fragment was built.
        if(items != null && fragments != null && fragments.size() > 0){
            size = fragments.size();
        }
        return size;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and n + 1 return the duplicate end pages.
        return fragments.get(position);
    }

        public int getPageIconResId(int index) {
        return R.drawable.indicator_dotted;
    }


    /** The carousel's size of a page: its indicator icon. */
    @Override
    public int getSizeAt(int position) {
        // Every position reports the same indicator drawable, whatever the index.
        return getPageIconResId(position);
    }
}
