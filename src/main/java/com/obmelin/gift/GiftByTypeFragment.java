/*
 * Shows a paged list of gifts filtered by the integer "type" argument and limited to saleStatus
 * "1", using the sliding list screen from ResDetailSlidFragment. createAdapter wraps the loader in
 * a GiftAdapter, and createRequest builds that loader with its query map. onActivityCreated sends
 * row taps to the gift detail screen and registers the adapter for gift broadcasts, and onDestroy
 * undoes that registration. A successful load whose pager reports code 403 is passed to
 * FileSizeFormatter.handleForbidden.
 */
package com.obmelin.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.ResDetailSlidFragment;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;

import java.util.Map;

public class GiftByTypeFragment extends ResDetailSlidFragment implements SlidScrollListener {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Must run first: the lines below use getListView() and the adapter field, and the adapter
        // is cast to GiftAdapter with no null check.
        super.onActivityCreated(savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter, so this cast holds only while GiftAdapter
                // items are GiftTO instances.
                GiftTO to = (GiftTO) parent.getAdapter().getItem(position);
                Navigator.openGiftDetail(mContext, to.getId());
            }
        });
        ((GiftAdapter) adapter).register(mContext);
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader dataLoader) {
        return new GiftAdapter(getActivity(), dataLoader);
    }

    @Override
    public void onConnectChange() {
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Guarded because the adapter field may never have been assigned; this releases the
        // registration made in onActivityCreated.
        if (adapter != null) {
            ((GiftAdapter) adapter).unregister(mContext);
        }

    }

    @Override
    protected final PagedLoader createRequest() {

        Bundle bundle = getArguments();
        Map<String, String> params = ApiRequests.buildSaleListParams();
        // Bundle.getInt yields 0 when "type" is absent, so a missing argument queries type 0.
        params.put("type", String.valueOf(bundle.getInt("type")));
        params.put("saleStatus", "1");

        final PagedLoader loader = new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getPointsRuleUrl(), params,
                GiftListTO.class);
        
        loader.addCallback(new DataCallback() {
            
            @Override
            public void onSuccess(Object t) {
                
                // The 403 code is read from the pager inside onSuccess, so it is handled here even
                // though the request itself completed; onError does nothing in this class.
                if (loader.getPager() != null && loader.getPager().getCode() == 403) {
                    FileSizeFormatter.handleForbidden(getActivity());
                }
                
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

        loader.setLoadStateListener((LoadStateListener) getLoadStateListener());
        return loader;
    }

}
