/*
 * Lists game notices from a paged loader; row animation and scroll handling come from the
 * AnimatedAdapter base, built with a ScrollSpeedListener. A loader callback refreshes the list
 * after each successful page. The base class calls createItemView, which fills a notice item with
 * the game name, company, publish time, category corner text and icon.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.enums.DisplayConstants;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.NewGameNoticeItem;

public final class GameNoticeAdapter extends AnimatedAdapter {

    PagedLoader<GameNoticeListTO, GameNoticeTO> dataModel;

    public GameNoticeAdapter(Context context, PagedLoader<GameNoticeListTO, GameNoticeTO> dataModel) {
        super(context, new ScrollSpeedListener());
        this.dataModel = dataModel;
        this.dataModel.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object response) {
                notifyDataSetChanged();
            }

            // Errors are ignored, so rows loaded earlier stay on screen unchanged.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        NewGameNoticeItem item = null;
        if (convertView == null) {
            item = new NewGameNoticeItem(context);
        } else {
            // A recycled row is reused as the notice item type this adapter creates, and all its
            // fields are set again below.
            item = (NewGameNoticeItem) convertView;
        }
        GameNoticeTO i = (GameNoticeTO) getItem(position);
        item.setName(i.getGameName());
        item.setCompany(i.getCompany());
        item.setPublishTime(i.getPublishTime());
        item.setCornerText(i.getCategoryName());
        // The shared default icon resource is handed to the image loader along with the icon URL.
        int defaultIcon = DisplayConstants.defaultIconRes;
        ImageLoadUtils.loadImageFitXY(context, item.getIcon(), i.getIconUrl(), defaultIcon);
        return item;
    }

    @Override
    public int getCount() {
        // Counts the loader's full item list; returns 0 when no loader is set.
        return this.dataModel == null ? 0 : this.dataModel.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataModel == null ? null : this.dataModel.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; 0 is returned only when there is no loader.
        return this.dataModel == null ? 0 : position;
    }
}
