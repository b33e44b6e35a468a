/*
 * Handles the response to marking one pulled message as read. On code 2000 it marks the item read
 * and bumps the host's read count without letting it pass the list size. It then rewrites the
 * unread/read counter and clears the unread badge once every item is read.
 */
package app.ui.fragment;

import android.content.Context;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.message.PullItemTO;

public class PullItemRequestListener extends ResponseHandler<DGRespTO> {
    public final MessageListFragment host;
    public final PullItemTO item;

    public PullItemRequestListener(MessageListFragment host, Context context, PullItemTO itemTO) {
        super(context);
        this.host = host;
        this.item = itemTO;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGRespTO to) {
        super.onResponse(to);
        if (to.getCode() == 2000) {
            item.setIsRead(1);
            host.messageAdapter.notifyDataSetChanged();
            // With 5 items and readCount 4, the count becomes 5, the text shows 0 unread and 5
            // read, and the badge is reset. A further response leaves the count at 5.
            if (host.readCount < host.messageAdapter.getCount()) {
                host.readCount++;
            }
            host.countText.setText(host.mContext.getString(R.string.message_count_format, (host.messageAdapter.getCount() - host.readCount), host.readCount));
            if (host.readCount == host.messageAdapter.getCount()) {
                UiHelper.updateUnreadCount(0);
            }
        }
    }
}
