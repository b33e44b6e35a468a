/*
 * List adapter for pulled notification messages, where each row shows the title, the text and an
 * icon taken from the "icon" field of the message's JSON extension content. The adapter is the
 * click listener for both the row and its delete button, and each of those views carries its row
 * position under the R.id.delete tag key. Deleting removes the item locally, notifies the empty
 * listener when the list becomes empty, and then sends a request with the message's object id.
 */
package com.obmelin.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Tag key for the row position; the same id also identifies the delete button in onClick.
     */
    private final int deleteTagKey = R.id.delete;
    private List<PullItemTO> items = new ArrayList();
    private Context context;
    private EmptyListener emptyListener;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current items; call clear first to replace them.
     */
    public final void addItems(List<PullItemTO> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public final void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public final void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public final void onClick(View v) {
        // Reads the position stored by getView; a tap on the row itself gets this far but does
        // nothing more.
        int position = ((Integer) v.getTag(this.deleteTagKey)).intValue();
        if (v.getId() == R.id.delete) {
            // The item is read before removal because the request below needs its object id.
            PullItemTO to = items.get(position);
            items.remove(position);
            notifyDataSetChanged();
            if (this.items.isEmpty() && this.emptyListener != null)
                emptyListener.onEmpty();
            String url = ApiRequests.buildObjectIdsUrl(to.getSystemMessage().getObjId(), AccountManager.getMid(), AccountManager.getToken());
            // No callback is attached, so the local removal stays whatever the request returns.
            ObjectLoader loader = new ObjectLoader(context, url, null, Object.class);
            loader.loadData();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift after a deletion.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PullItemTO to = items.get(position);

        if (convertView == null) {
            // Recycled views are reused, so the listeners and tags below are set on every call.
            convertView = View.inflate(context, R.layout.account_notification_item, null);
        }

        DGImageView iconView = (DGImageView) ViewFinder.find(convertView, R.id.icon);
        TextView titleView = (TextView) ViewFinder.find(convertView, R.id.title);
        TextView contentView = (TextView) ViewFinder.find(convertView, R.id.content);
        View itemView = ViewFinder.find(convertView, R.id.item_view);
        View deleteBtn = ViewFinder.find(convertView, R.id.delete);

        itemView.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setTag(deleteTagKey, Integer.valueOf(position));
        itemView.setTag(deleteTagKey, Integer.valueOf(position));
        titleView.setText(to.getSystemMessage().getTitle());
        // Appending through a StringBuffer renders a null content as the text "null".
        contentView.setText(new StringBuffer().append(to.getSystemMessage().getContentTXT()).toString());
        deleteBtn.setOnClickListener(this);

        String ext = to.getSystemMessage().getExtContent();
        // An icon loads only when ext is JSON with an "icon" string; a parse error or missing key
        // is printed and the icon is left as it was.
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject json = new JSONObject(ext);
                iconView.loadImage(json.getString("icon"), ImageLoadUtils.getImageLoader(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return convertView;
    }

    /**
     * Called once the last item is deleted.
     */
    interface EmptyListener {
        public abstract void onEmpty();
    }
}
