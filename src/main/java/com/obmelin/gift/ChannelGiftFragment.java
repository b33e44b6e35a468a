/*
 * Shows the gifts of one channel as a paged list, with an optional header row for the channel's
 * resource. createRequest reads the channel id from the arguments and builds the paged gift
 * request. When the hasTitle argument is set, it also starts a separate detail request; a
 * successful reply stores the resource and adds its bound view as a list header. onActivityCreated
 * wires item clicks, which must tell that header row apart from gift rows, and registers the gift
 * adapter, which onDestroyView unregisters. Network changes trigger a pull refresh.
 */
package com.obmelin.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.ResDetailSlidFragment;
import com.obmelin.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class ChannelGiftFragment extends ResDetailSlidFragment {

    /**
     * Set only by the detail request's success callback. It stays null when hasTitle is false or
     * that request fails, and the click handler then treats every row as a gift.
     */
    ResourceDetailTO resourceDetail;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the resource header when it was added (the list then has a header
                // besides the pull-refresh one); otherwise it is the first gift
                if (position == 1 && resourceDetail != null && getListView().getHeaderViewsCount() > 1) {
                    Navigator.openResourceAt(mContext, 5L, resourceDetail.getId(), 0);
                } else {
                    // When the list has headers, its adapter is the header-wrapping one, which
                    // maps the position past the header rows before returning the gift.
                    GiftTO item = (GiftTO) parent.getAdapter().getItem(position);
                    Navigator.openGiftDetail(mContext, item.getId());
                }

            }
        });
        ((GiftAdapter) adapter).register(mContext);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ((GiftAdapter) adapter).unregister(mContext);

    }

    @Override
    public void onConnectChange() {
        if (request != null) {
            request.pullRefresh();
        }
    }

    @Override
    protected BaseAdapter createAdapter(PagedLoader request) {
        return new GiftAdapter(getActivity(), request, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected PagedLoader<?, ?> createRequest() {
        Bundle args = getArguments();
        // The same id keys both the resource detail request and the channelId filter of the gift
        // list.
        final long id = args.getLong("id");

        if (args.getBoolean("hasTitle")) {
            Map<String, String> params = new HashMap<String, String>();
            // Type code 5 here matches the one passed to openResourceAt when the header row is
            // clicked.
            params.put("resourceType", String.valueOf(5));
            params.put("id", String.valueOf(id));
            final ObjectLoader<ResourceDetailTO> detailLoader = new ObjectLoader<ResourceDetailTO>(mContext, ApiRequests.getAccountUrl(), params, ResourceDetailTO.class);
            detailLoader.addCallback(new DataCallback<ResourceDetailTO>() {

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onSuccess(final ResourceDetailTO t) {

                    // The reply can arrive after the fragment is detached, so the result is
                    // dropped.
                    if (!isAdded()) {
                        return;
                    }
                    if (t != null) {
                        resourceDetail = t;
                        // The header is added only while the fragment is visible. Otherwise the
                        // resource is still kept, but no extra header exists, so the click handler
                        // treats position 1 as a gift.
                        if (detailLoader != null && isVisible()) {
                            View headerView = ResourceItemBinder.bindNgCommonItem(mContext, null, t);
                            getLayout().getListView().addHeaderView(headerView);
                        }
                    }
                }

            });

            detailLoader.loadData();
        }

        Map<String, String> params = ApiRequests.buildSaleListParams();
        params.put("channelId", String.valueOf(id));

        // Each page is parsed as GiftListTO; createAdapter receives this loader and wraps it in a
        // GiftAdapter.
        return new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getPointsUrl(), params, GiftListTO.class);
    }

}
