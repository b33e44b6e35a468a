/*
 * Displays topics from a paged loader as game cards, each with a title, item count, icon and a
 * link that opens the topic. The constructor registers a callback so that both loaded pages and
 * load errors trigger a redraw. Rows are bound in createItemView, the AnimatedAdapter hook that
 * VendorListAdapter also overrides.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.TopicListTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.GameCardView;
import com.obmelin.util.Navigator;

public class TopicListAdapter extends AnimatedAdapter {

    protected PagedLoader<TopicListTO, TopicTO> model;

    @Override
    public Object getItem(int position) {

        return getTopic(position);
    }

    public TopicListAdapter(Context context, PagedLoader<TopicListTO, TopicTO> model) {

        super(context, new ScrollSpeedListener());
        this.model = model;
        // The model must be non-null here, even though the later methods check it for null.
        this.model.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object result) {

                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {

        return null != model ? model.getCount() : 0;
    }

    public final TopicTO getTopic(int index) {

        return null != model ? model.getItem(index) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        // The position is read through getTopic, so it must lie within the loader's count.
        final TopicTO to = this.getTopic(position);

        GameCardView layout = null;
        if (convertView != null) {
            layout = (GameCardView) convertView;
        } else {
            layout = new GameCardView(context);
        }

        // A new listener is set on every bind, so a recycled card opens the topic it shows now.
        layout.setMoreClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Navigator.openTopic(context, to);
            }

        });
        layout.refreshLayout();

        layout.setTitle(to.getName());
        layout.setCount(to.getItemCnt());
        layout.setMoreText(context.getResources().getString(R.string.see_detail));
        ImageLoadUtils.loadImageWithPlaceholder(context, layout.getIconView(), to.getIcon(), false,
                R.drawable.default_activity_icon);

        return layout;
    }
}
