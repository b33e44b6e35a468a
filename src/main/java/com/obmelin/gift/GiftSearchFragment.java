/*
 * Lists gifts that match a search keyword taken from the "key" argument, using the paged sliding
 * list of ResDetailSlidFragment. Query parameters start from a ParcelableMap under "map" when one
 * is given, otherwise from login parameters. They are then forced to page 1, the app page size,
 * saleStatus "0" and the keyword. Row taps open gift details; the adapter is registered for gift
 * broadcasts in onActivityCreated and unregistered in onDestroyView. A successful load whose pager
 * code is 403 goes to FileSizeFormatter.handleForbidden.
 */
package com.obmelin.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.fragment.ResDetailSlidFragment;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;

import java.util.Map;

public class GiftSearchFragment extends ResDetailSlidFragment implements SlidScrollListener {

    private String     keyword;
    /**
     * Replaced on every createRequest call, and holds the map last handed to the loader.
     */
    private Map<String,String> params; 
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
        }

        // createRequest reads keyword, so it is set before super.onActivityCreated runs and is
        // already in place if the request is built during that call.
        keyword = bundle.getString("key");

        super.onActivityCreated(savedInstanceState);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftTO to = (GiftTO)parent.getAdapter().getItem(position);
                Navigator.openGiftDetail(mContext, to.getId());
            }
        });
        
        ((GiftAdapter) adapter).register(mContext);

    }
    
    @Override
    public void onDestroyView() {
        
        // Releases the adapter registration from onActivityCreated when the view is torn down.
        super.onDestroyView();
        
        if(adapter!=null){
            ((GiftAdapter) adapter).unregister(mContext);
        }
        
    }

    @Override
    public void onConnectChange() {
    }
    @Override
    protected final BaseAdapter createAdapter(PagedLoader dataLoader) {
        return new GiftAdapter(getActivity(), dataLoader);
    }

    @Override
    protected final PagedLoader createRequest() {
        
        ParcelableMap pm = (ParcelableMap) getArguments().getParcelable("map");
        if(pm != null){
            params = pm.getMap();
        }else{
            params = ApiRequests.buildLoginParams();
        }
        // These four keys are put after the base map is chosen, so they override any entries of
        // the same name from the "map" argument; for example, a passed "pn" of "3" still loads
        // page 1.
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("saleStatus", "0");
        params.put("keyword", keyword);
        
        final PagedLoader loader = new PagedLoader<GiftListTO, GiftTO>(mContext, ApiRequests.getGiftSearchUrl(), params, GiftListTO.class);
        
        loader.addCallback(new DataCallback() {
            
            @Override
            public void onSuccess(Object t) {
                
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
