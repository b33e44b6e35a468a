/*
 * Lists game channels that offer gifts, three per row, and opens a channel's gift list when one is
 * tapped. createRequest builds a paged loader over the check-in URL with basic page params. It
 * also attaches a callback that shows a forbidden tip when the pager reports code 403. The private
 * adapter regroups the loader's flat item list into rows of three by computing the row count and
 * slicing sublists, then binds each slice into a three-slot view holder. Tapping a slot opens
 * ChannelGiftFragment with that channel's id and hasTitle set. Network changes trigger a pull
 * refresh.
 */
package com.obmelin.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.gift.BaseChannelTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.ResDetailSlidFragment;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;

import java.util.List;
import java.util.Map;

public class GameGiftFragment extends ResDetailSlidFragment implements SlidScrollListener {

    /**
     * Set, together with params, each time createRequest builds a loader.
     */
    private String url;

    private Map<String, String> params;

    @Override
    public void onConnectChange() {

        if (request != null) {
            request.pullRefresh();
        }
    }

    @Override
    protected BaseAdapter createAdapter(PagedLoader request) {

        return new GameGiftAdapter(getActivity(), this.request);
    }

    @Override
    protected final PagedLoader<ChanalGiftListTO, ChannalGiftTO> createRequest() {
        getArguments();

        url = ApiRequests.getCheckInUrl();

        params = ApiRequests.buildBasicPageParams();

        final PagedLoader<ChanalGiftListTO, ChannalGiftTO> loader = new PagedLoader<ChanalGiftListTO, ChannalGiftTO>(mContext, url, params, ChanalGiftListTO.class);
        loader.addCallback(new DataCallback<ChanalGiftListTO>() {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(ChanalGiftListTO t) {

                // The server answers 403 when access is denied
                if (isAdded() && loader.getPager() != null && loader.getPager().getCode() == 403) {
                    // Reached only after isAdded passed, so the activity given here is attached.
                    FileSizeFormatter.showForbiddenTip(getActivity());
                }

            }
        });
        return loader;
    }

    /**
     * Acts as the click listener of every filled slot and reads the channel gift from the slot's
     * tag.
     */
    private final class GameGiftAdapter extends ModelListAdapter implements View.OnClickListener {

        public GameGiftAdapter(Context context, PagedLoader<?, ?> dataModel) {
            super(context, dataModel);
        }

        // Each row shows up to three channels
        @Override
        @SuppressWarnings("unchecked")
        public int getCount() {
            // Rounds the item count up to whole rows: 7 channels give (7 + 2) / 3 = 3 rows, the
            // last holding one; 0 channels give 0 rows.
            return dataModel != null ? (dataModel.getCount() + 2) / 3 : 0;
        }

        @Override
        public Object getItem(int position) {
            List<ChannalGiftTO> temp = null;
            if (dataModel != null) {
                // Row 2 of 7 channels starts at 6 and ends at min(9, 7) = 7, giving a one-item
                // slice. end never passes the list size, so only the last row can be short.
                final int start = position * 3;
                final List<?> all = dataModel.getItems();
                final int end = Math.min(start + 3, all.size());
                // Called on every row lookup with how far that row reaches into the loaded items.
                dataModel.loadMoreIfNeeded(end);

                // subList returns a view of the loader's list, not a copy, so it reflects the
                // items as they stand when the row is bound.
                temp = (List<ChannalGiftTO>) all.subList(start, end);
            }
            return temp;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            List<ChannalGiftTO> item = (List<ChannalGiftTO>) getItem(position);
            GameGiftViewHolder holder;
            if (convertView == null) {
                // Slot views are looked up once per inflated row and cached in the holder tag, so
                // recycled rows skip the findViewById calls.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ng_gift_game_item, null);
                holder = new GameGiftViewHolder();
                holder.groups[0] = (ViewGroup) convertView.findViewById(R.id.group_1);
                holder.groups[1] = (ViewGroup) convertView.findViewById(R.id.group_2);
                holder.groups[2] = (ViewGroup) convertView.findViewById(R.id.group_3);

                holder.icons[0] = (CornerMarkImageView) holder.groups[0].findViewById(R.id.icon);
                holder.icons[1] = (CornerMarkImageView) holder.groups[1].findViewById(R.id.icon);
                holder.icons[2] = (CornerMarkImageView) holder.groups[2].findViewById(R.id.icon);

                holder.names[0] = (TextView) holder.groups[0].findViewById(R.id.name);
                holder.names[1] = (TextView) holder.groups[1].findViewById(R.id.name);
                holder.names[2] = (TextView) holder.groups[2].findViewById(R.id.name);

                holder.descriptions[0] = (TextView) holder.groups[0].findViewById(R.id.desc);
                holder.descriptions[1] = (TextView) holder.groups[1].findViewById(R.id.desc);
                holder.descriptions[2] = (TextView) holder.groups[2].findViewById(R.id.desc);

                convertView.setTag(holder);
            } else {
                holder = (GameGiftViewHolder) convertView.getTag();
            }

            int n = holder.groups.length;
            // Index of the last filled slot: -1 for an empty slice and 2 for a full row.
            int size = item.size() - 1;

            if (size < 0) {
                // GONE takes all three slots out of the layout for an empty row.
                holder.groups[0].setVisibility(View.GONE);
                holder.groups[1].setVisibility(View.GONE);
                holder.groups[2].setVisibility(View.GONE);
            } else {
                for (int i = 0; i < n; ++i) {
                    if (size < i) {
                        holder.groups[i].setEnabled(false);
                        // In a short row, unfilled slots stay INVISIBLE so they keep their space
                        // and the filled ones line up with full rows. Disabling them keeps a
                        // recycled slot's old listener from reacting.
                        holder.groups[i].setVisibility(View.INVISIBLE);
                    } else {
                        ChannalGiftTO gift = item.get(i);

                        holder.groups[i].setEnabled(true);
                        holder.groups[i].setVisibility(View.VISIBLE);
                        holder.groups[i].setOnClickListener(this);
                        // The tag carries the gift to onClick and replaces whatever a recycled
                        // slot held.
                        holder.groups[i].setTag(gift);

                        BaseChannelTO channel = gift.getChannel();

                        ImageLoadUtils.loadImage(context, holder.icons[i], channel.getHdIcon());

                        holder.names[i].setText(channel.getName());
                        // The count goes through a string resource parsed as HTML, so any markup
                        // in it is rendered as styled text.
                        holder.descriptions[i].setText(Html.fromHtml(getString(R.string.gift_game_extra, String.valueOf(gift.getSaleSettingCnt()))));

                    }
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            ChannalGiftTO item = (ChannalGiftTO) v.getTag();
            // The page title is the channel name followed by the gift string.
            String title = item.getChannel().getName() + context.getString(R.string.gift);
            Bundle args = new Bundle();
            args.putLong("id", item.getChannel().getId());
            // With hasTitle set, ChannelGiftFragment loads the channel resource and adds it as a
            // list header.
            args.putBoolean("hasTitle", true);
            Navigator.openFragment(context, title, ChannelGiftFragment.class.getName(), args);
        }

    }

    /**
     * Arrays are indexed by slot, 0 to 2, in the same order as group_1 to group_3 in the row
     * layout.
     */
    private static final class GameGiftViewHolder {
        ViewGroup[] groups = new ViewGroup[3];
        CornerMarkImageView[] icons = new CornerMarkImageView[3];
        TextView[] names = new TextView[3];
        TextView[] descriptions = new TextView[3];

    }
}
