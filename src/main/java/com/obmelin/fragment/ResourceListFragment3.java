/*
 * Shows a paged list of resources loaded from the following-list URL, and opens a resource's
 * detail screen when a row is tapped. createRequest builds the PagedLoader, installs the row click
 * handler and fills params. createAdapter wraps a PagedLoader in a ResourceAdapter. Each row is
 * drawn by ResourceItemBinder from the ResourceTO at that position.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.provider.StatusUris;
import com.obmelin.util.Navigator;

import java.util.Map;

public class ResourceListFragment3 extends BaseListFragment {

    /**
     * Holds the query parameters of the most recent createRequest call, and the same map is handed
     * to the PagedLoader.
     */
    Map<String, String> params;

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        return new ResourceAdapter(mContext, request);
    }

    @Override
    protected final PagedLoader createRequest() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored, so taps that yield no ResourceTO open nothing.
                ResourceTO data = (ResourceTO) parent.getItemAtPosition(position);
                if (data != null) {
                    Navigator.openResourceDetail(getActivity(), data);
                }
            }

        });
        Bundle args = getArguments();
        String url = ApiRequests.getFollowingUrl();

        // A map passed in the arguments under "map" takes precedence. Only when it is absent are
        // device parameters built from the context.
        ParcelableMap restoredMap = (ParcelableMap) args.getParcelable("map");

        if (restoredMap != null) {
            params = restoredMap.getMap();
        } else {
            params = ApiRequests.buildDeviceParams(mContext, true);
        }

        return new PagedLoader<>(mContext, url, params, ResourceListTO.class);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private final class ResourceAdapter extends ModelListAdapter {

        public ResourceAdapter(Context context, PagedLoader request) {
            super(context, request);
        }

        @Override
        protected View createItemView(int position, View convertView, ViewGroup parent) {
            // The cast assumes every item the loader yields is a ResourceTO. The row position is
            // passed to the binder along with the item.
            ResourceTO ngCommonItem = (ResourceTO) dataModel.getItem(position);
            return ResourceItemBinder.bindNgCommonItemIndexed(context, convertView, ngCommonItem, position);
        }
    }
}
