/*
 * Pages through a list of image URLs with one ImagePreviewFragment per position. Each fragment is
 * created once per position and cached, and it receives its position and the whole URL list in its
 * arguments. Whichever page becomes primary hands its TouchImageView to the GalleryViewPager.
 */
package app.ui.list;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ImagePreviewFragment;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.GalleryViewPager;
import com.obmelin.ui.widget.TouchImageView;
import com.obmelin.R;

import java.util.ArrayList;

public class GalleryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public ArrayList<String> urls;

    public SparseArray<ImagePreviewFragment> fragments = new SparseArray<>();

    public GalleryPagerAdapter(FragmentManager fragmentManager, ArrayList<String> images) {
        super(fragmentManager);
        this.urls = images;
    }

    /** The image URLs shown, in page order. */
    public ArrayList<String> getItems() {
        return urls;
    }

    @Override
    public int getCount() {
        // A null URL list counts as zero pages.
        return urls != null ? urls.size() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        GalleryViewPager pager = (GalleryViewPager) container;

        ImagePreviewFragment f = (ImagePreviewFragment) object;
        // If the fragment's view has not been created yet, there is no image view to hand to the
        // pager, so the call is skipped.
        View view = f != null ? f.getView() : null;
        if (view != null) {
            pager.setTouchImageView((TouchImageView) view.findViewById(R.id.image));
        }
    }

    @Override
    public Fragment getItem(int i) {
        // The SparseArray cache makes repeated calls for the same index return the same fragment
        // instance instead of building a new one.
        ImagePreviewFragment fragment = fragments.get(i);
        if (fragment == null) {
            Bundle bundle = app.util.StringUtils.bundleOf("fragmentPosition", i);
            bundle.putStringArrayList("list", urls);

            fragment = (ImagePreviewFragment) Fragment.instantiate(DiguaApp.instance, ImagePreviewFragment.class.getName(), bundle);
            fragments.put(i, fragment);
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, which FragmentPagerAdapter uses when naming the
        // fragments it adds.
        return position;
    }
}
