/*
 * Lists resources from a paged API request, opens a resource when its row is tapped, and lets a
 * filter switch the request's URL and type parameter. createRequest builds the parameter map from
 * the fragment's arguments and returns the PagedLoader that createAdapter wraps. The filter
 * callback later edits that same loader's URL and parameters.
 */
package com.obmelin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.R;
import com.obmelin.adapter.ResourceAdapter;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.Navigator;

import java.util.Map;

public class ResourceListFragment extends BaseListFragment{
    
    /**
     * Parameters of the first request: either the map passed in the arguments under "map" or
     * freshly built device parameters. In both cases type is set to 1.
     */
    Map<String, String> params;

    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        return new ResourceAdapter(mContext, request);
    }
    
    @Override
    protected final PagedLoader createRequest() {
    	 // A row is opened only when the list returns a non-null ResourceTO for its position.
    	 getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 ResourceTO item = (ResourceTO) parent.getItemAtPosition(position);
                 if (item != null) {
                     Navigator.openResource(getActivity(), item);
                 }
             }
         });
    	 
         Bundle args = getArguments();
         // The arguments must be present; requestUrl supplies the loader's first URL.
         String requestUrl = args.getString("requestUrl");
         ParcelableMap parcelableOfParams = (ParcelableMap) args
                 .getParcelable("map");
         if (parcelableOfParams != null) {
             this.params = parcelableOfParams.getMap();
         } else {
        	 this.params = ApiRequests.buildDeviceParams(mContext, true);
         }
         params.put("type", "1");
         return new PagedLoader<ResourceListTO, ResourceTO>(mContext,requestUrl, 
        		 params, ResourceListTO.class);
    }
    
    @Override
    protected Uri getStatusUri() {
    	return StatusUris.getMgmtListStatusUri();
    }
    
    @Override
    protected final DragListLayout.FilterCallback createListConfig() {
        return new DragListLayout.FilterCallback() {

            @Override
            protected final String[] getItems() {
                return getResources().getStringArray(R.array.game_ranking_type);
            }
            
            @Override
            protected final void setSelectedIndex(int position) {
                super.setSelectedIndex(position);
                // Positions 0 and 1 use the collection URL with type 1 or 16, while 2 and 3 switch
                // to other URLs and drop type. Any other position leaves url null, so the request
                // is left untouched. Nothing happens before the request exists.
                if(request != null){
                    String url = null;
                    Map<String, String> map = request.getParams();
                    if(position == 0){
                        url = ApiRequests.getCollectionUrl();
                        map.put("type", "1");
                    }else if(position == 1){
                        url = ApiRequests.getCollectionUrl();
                        map.put("type", "16");
                    }else if(position == 2){
                        url = ApiRequests.getFavoriteRankUrl();
                        map.remove("type");
                    }else if(position == 3){
                        url = ApiRequests.getDetailUrl();
                        map.remove("type");
                    }
                    if (!TextUtils.isEmpty(url)) {
                    	request.setUrl(url);
                    	request.setParams(map);
                    }
                }
           }
        };
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// setup runs only after the superclass has finished its own activity-created work.
    	getListView().setup();
    }
    
}
