/*
 * Shows communication users from a paged loader as rows with an avatar and a nickname, with an
 * optional cap of three rows. The constructor registers a callback on the loader, so each load
 * success or error refreshes the list. Count and item lookups read straight from the loader.
 * getView binds the user at a position onto a new or recycled item view.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.UserIconItem;

public final class CommUserAdapter extends BaseAdapter {

    private Context context;

    private PagedLoader<CommUserListTO, CommunicationUserTO> dataModel;

    /**
     * Upper bound on the rows getCount reports; at the default of Integer.MAX_VALUE, the loader's
     * own count passes through unchanged.
     */
    private int maxCount = Integer.MAX_VALUE;

    public CommUserAdapter(Context context, PagedLoader<CommUserListTO, CommunicationUserTO> dataModel) {
        this.context = context;
        this.dataModel = dataModel;
        // Both outcomes call notifyDataSetChanged, so the list re-reads count and items whenever
        // the loader's state changes, including after a failed page.
        this.dataModel.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object response) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * After this call getCount reports at most three rows; nothing in this class restores the
     * default cap.
     */
    public void limitCount() {
        maxCount = 3;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (dataModel != null) {
            count = dataModel.getCount();
            // Clamps the count, e.g. a loader count of 5 with a cap of 3 gives 3, while a count of
            // 2 stays 2.
            if (count > maxCount) {
                count = maxCount;
            }
        }

        return count;
    }

    private CommunicationUserTO getUser(int position) {
        return dataModel != null ? dataModel.getItem(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserIconItem item = null;
        CommunicationUserTO user = getUser(position);
        if (convertView == null) {
            item = new UserIconItem(context);
        } else {
            item = (UserIconItem) convertView;
        }
        item.setName(user.getNickName());
        // The default head drawable is passed to the image loader along with the avatar URL.
        ImageLoadUtils.loadImageWithStyle(context, item.getIcon(), user.getAvatar(), R.drawable.account_head_default);
        return item;
    }

}
