/*
 * Shows gift channels as a paged list, two channels to a row, with a search box as the list
 * header. createLoader builds a paged request to the gift channel endpoint; its listener shows a
 * login prompt when the body carries code 403. ChannelAdapter pairs consecutive items into rows
 * and binds each half through ChannelViewHolder. Tapping a half opens GiftDetailFragment for that
 * channel, and submitting a non-empty search opens GiftSearchFragment with the query.
 */
package app.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.UiUtils;
import app.ui.fragment.PageableListFragment;
import app.ui.list.BaseListAdapter;

import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.gift.BaseChannelTO;
import com.obmelin.data.api.to.gift.ChanalGiftListTO;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.ui.widget.SearchEdit;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GiftChannelFragment extends PageableListFragment {
    public static final int defaultIndex = 0;
    /**
     * Built once per view and cleared in onDestroyView, so a recreated view gets a fresh header
     * added to its new list.
     */
    public View searchHeader;

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new ChannelAdapter(getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> params = ApiUrls.getPagedParamsLite();
        // The anonymous subclass lets Gson see the generic type arguments that erasure would
        // otherwise drop.
        Type type = new TypeToken<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>>() {
        }.getType();
        // The URL is the gift channel endpoint joined with apiVersion.
        String url = StringUtils.concat(app.api2.ApiUrls.GIFT_CHANNAL, app.api2.ApiUrls.apiVersion);
        PagedRequest<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>, ChannalGiftTO> request = new PagedRequest<>(mContext, url, params, type);
        request.addListener(new ResponseHandler<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>>(mContext) {
            @Override
            public void onResponse(DGPageableTO<ChanalGiftListTO, ChannalGiftTO> response) {
                super.onResponse(response);
                // The response can arrive after the fragment has left its activity; with no
                // activity there is nothing to show a prompt on.
                if (getActivity() == null) {
                    return;
                }
                // Only code 403 triggers the login prompt; every other response is left to the
                // base handler.
                if (response != null && response.getCode() == 403) {
                    UiUtils.showLoginPrompt(getActivity(), true);
                }
            }
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return new PageableParams<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        /** add search field area **/
        if (searchHeader == null) {
            searchHeader = inflater.inflate(R.layout.fragment_event_search, null);
            SearchEdit searchInfoEdit = (SearchEdit) searchHeader.findViewById(R.id.search_box);
            searchInfoEdit.setOnSubmitClickListener(new SearchEdit.SubmitListener() {
                @Override
                public void onSubmit(String key) {
                    // An empty or null query shows a toast and opens nothing.
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(mContext, R.string.search_word_required, Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle b = new Bundle();
                        // The query is passed to the search page under the argument name "key".
                        b.putString("key", key);
                        UiHelper.startSimpleFragment(getActivity(), getResources().getString(R.string.gift_search),
                                GiftSearchFragment.class.getName(), b);
                    }
                }
            });
            listLayout.listView.addHeaderView(searchHeader);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchHeader = null;
    }

    public class ChannelAdapter extends BaseListAdapter<DGPageableTO<ChanalGiftListTO, ChannalGiftTO>, ChannalGiftTO>
            implements View.OnClickListener {

        public ChannelAdapter(Context context) {
            super(context);
        }

        // two channels are shown per row
        @Override
        public int getCount() {
            // Rounds up: 5 channels give (5 + 1) / 2 = 3 rows, the last holding one channel, and 0
            // channels give 0 rows.
            return (super.getCount() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            final int nbColumns = 2;
            // Returns the row's slice of items: with 5 items, row 2 is index 4 up to min(6, 5) =
            // 5, a one-element list. subList is a view backed by items, not a copy.
            int index = position * nbColumns;
            return items.subList(index, Math.min(index + nbColumns, items.size()));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The unchecked cast holds because getItem always returns a subList.
            List<ChannalGiftTO> channels = (List<ChannalGiftTO>) getItem(position);
            ChannelViewHolder holder;
            // Inflation and view lookups happen only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_channel_item, null);
                holder = new ChannelViewHolder();
                holder.containers[0] = (ViewGroup) convertView.findViewById(R.id.container_1);
                holder.containers[1] = (ViewGroup) convertView.findViewById(R.id.container_2);

                holder.header = convertView.findViewById(R.id.header_no_data);

                holder.icons[0] = (ImageView) holder.containers[0].findViewById(R.id.icon);
                holder.icons[1] = (ImageView) holder.containers[1].findViewById(R.id.icon);
                holder.names[0] = (TextView) holder.containers[0].findViewById(R.id.name);
                holder.names[1] = (TextView) holder.containers[1].findViewById(R.id.name);

                holder.saleCounts[0] = (TextView) holder.containers[0].findViewById(R.id.sale_count);
                holder.saleCounts[1] = (TextView) holder.containers[1].findViewById(R.id.sale_count);
                holder.todaySaleCounts[0] = (TextView) holder.containers[0].findViewById(R.id.today_sale_count);
                holder.todaySaleCounts[1] = (TextView) holder.containers[1].findViewById(R.id.today_sale_count);
                convertView.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
            }
            // Two columns, matching the array size in ChannelViewHolder and nbColumns in getItem.
            final int nbColumns = holder.containers.length;
            final int lastIndex = channels.size() - 1;
            // An empty slice hides both halves entirely.
            if (lastIndex < 0) {
                holder.containers[0].setVisibility(View.GONE);
                holder.containers[1].setVisibility(View.GONE);
            } else {
                for (int i = 0; i < nbColumns; i++) {

                    // A row with one channel keeps the second half INVISIBLE, so it still takes up
                    // its space, and disables it so it cannot be clicked.
                    if (lastIndex < i) {
                        holder.containers[i].setEnabled(false);
                        holder.containers[i].setVisibility(View.INVISIBLE);
                        holder.header.setVisibility(View.INVISIBLE);

                    } else {
                        ChannalGiftTO channelGiftTo = channels.get(i);
                        // Enabled and visible are set every time because a recycled view may have
                        // been a one-channel row before.
                        holder.containers[i].setEnabled(true);
                        holder.containers[i].setVisibility(View.VISIBLE);
                        holder.containers[i].setOnClickListener(this);
                        // The channel is stored as the tag so onClick can tell which half was
                        // tapped.
                        holder.containers[i].setTag(channelGiftTo);
                        BaseChannelTO channelTo = channelGiftTo.getChannel();
                        UiHelper.loadImage(context, holder.icons[i], channelTo.getHdIcon());
                        holder.names[i].setText(channelTo.getName());
                        // Counts are put into string resources and parsed as HTML, so those
                        // resources can carry markup.
                        holder.saleCounts[i].setText(Html.fromHtml(getString(R.string.gift_sale_settting_count, String.valueOf(channelGiftTo.getSaleSettingCnt()))));
                        holder.todaySaleCounts[i].setText(Html.fromHtml(getString(R.string.today_gift_sale_settting_count, String.valueOf(channelGiftTo.getTodaySaleSettingCnt()))));
                    }
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            ChannalGiftTO channelGiftTo = (ChannalGiftTO) v.getTag();
            // Title is the channel name, or an empty string when the name is null, followed by the
            // gift page title string.
            String title = StringUtils.newBuilder(channelGiftTo.getChannel().getName() == null ? "" : channelGiftTo.getChannel().getName())
                    .append(context.getString(R.string.gift_page_title)).toString();
            Bundle b = new Bundle();
            // GiftDetailFragment reads "id" as the channel to list, and hasTitle true makes it
            // also fetch and show the resource header.
            b.putLong("id", channelGiftTo.getChannel().getId());
            b.putBoolean("hasTitle", true);
            UiHelper.startSimpleFragment(context, title, GiftDetailFragment.class.getName(), b);
        }
    }

    /**
     * View references for one two-column row; index 0 of each array is the left half and index 1
     * the right, matching containers.
     */
    public static class ChannelViewHolder {
        public ViewGroup[] containers = new ViewGroup[2];
        public ImageView[] icons = new ImageView[2];
        public TextView[] names = new TextView[2];
        public TextView[] saleCounts = new TextView[2];
        public TextView[] todaySaleCounts = new TextView[2];
        public View header;
    }
}
