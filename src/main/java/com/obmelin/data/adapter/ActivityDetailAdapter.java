/*
 * Adds an optional header row at position 0 in front of the rows of the directory list adapter it
 * extends. setExtInfo turns the header on by storing the description and binding the icon into the
 * given image view. After that, every position-based override sends position 0 to the header and
 * passes every other position to the base adapter shifted back by one. The count is recorded on
 * each notify so that query callbacks only trigger a refresh when the row total has actually
 * changed.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.listitem.SrvActivityTitleItem;

public class ActivityDetailAdapter extends DataDirAdapter {

    /**
     * Row total recorded at the last notifyDataSetChanged or notifyDataSetInvalidated;
     * countChanged compares it with getCount.
     */
    private int mCount;

    private String desc;

    private boolean hasExtInfo = false;

    SrvActivityTitleItem detailItem;

    public ActivityDetailAdapter(Context context) {
        super(context);

    }
    
    /**
     * 设置详情描述信息
     * @param name
     * @param desc
     * @param iconUrl
     * @param image
     */
    public void setExtInfo(String name, String desc, String iconUrl, DGImageView image){
        // If any argument is null, the header stays off and the image is not bound. In the shown
        // code hasExtInfo is only ever set to true, never cleared.
        if(name == null || desc == null || iconUrl == null){
            return;
        }
        
        hasExtInfo = true;
        this.desc = desc;

        BitmapManager.getInstance().bind(image, iconUrl, R.drawable.icon_null,
                SettingManager.isAutoLoadIcon());
    }
    
    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 5 base rows with the header turned on give 6.
        return hasExtInfo ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // Header row has no data item; with the header present every other position is shifted
        // back by one before being passed to the base adapter.
        return hasExtInfo && position == 0 ? null : super
                .getItem(hasExtInfo ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        // The header has no backing row, so it gets a fixed sentinel id instead of one from the
        // base adapter.
        return hasExtInfo && position == 0 ? Long.MIN_VALUE : super.getItemId(hasExtInfo ? position - 1 : position);
    }

    @Override
    public int getItemViewType(int position) {
        // A view type of -1 is ListView's ignore type, so the header view is never recycled or
        // offered back as a convertView.
        return hasExtInfo && position == 0 ? -1 : 
            super.getItemViewType(hasExtInfo ? position - 1 : position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // The header is shown at position 0 only when hasExtInfo is set; otherwise base rows are
        // shown unshifted.
        if (hasExtInfo && position == 0) {
            Context context = parent.getContext();
            // A single header view is created lazily with the parent's context and reused on every
            // call; only its description is refreshed.
            if (detailItem == null) {
                detailItem = new SrvActivityTitleItem(context);
            }
            detailItem.setGameInfo(desc);

            itemView = detailItem;

        } else {
            itemView = super.getView(hasExtInfo ? position - 1 : position, convertView, parent);
        }
        return itemView;
    }

    private boolean countChanged() {
        return mCount != getCount();
    }
    

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCount = getCount();

    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mCount = getCount();

        // When the header is on, a total of 0 or 1 (header only) passes; any other total throws,
        // for example 3. When the header is off, nothing is checked.
        if (mCount != 0 && hasExtInfo && mCount != 1) {
            throw new IllegalStateException("Count must be zero when data set is invalid.");
        }
    }

    @Override
    protected void onQueryChanged() {
        super.onQueryChanged();
        // A refresh is pushed only for valid data whose total differs from mCount, which avoids
        // repeating a notify when the count is unchanged.
        if (isDataValid() && countChanged()) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onQueryStateChanged() {
        super.onQueryStateChanged();
        if (isDataValid() && countChanged()) {
            notifyDataSetChanged();
        }
    }

}
