/*
 * Shows a paged resource list whose URL and optional parameter map come from the fragment
 * arguments. createRequest reads "requestUrl" and "map", and falls back to device parameters when
 * no map was passed. It also records whether the URL is the download-record URL. ResourceAdapter
 * binds each ResourceTO through ResourceItemBinder, using the indexed binding for that list only.
 * Tapping a row opens the resource detail.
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

public class ResourceListFragment2 extends BaseListFragment {

  /**
   * Holds either the map from the "map" argument or freshly built device parameters. It is set in
   * createRequest.
   */
  Map<String, String> params;

  /**
   * True only when requestUrl equals the download-record URL. It selects the binder used for each
   * row.
   */
  private boolean isOwnList;

  @Override
  protected final PagedLoader createRequest() {

    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View anchorView, int position, long id) {
        ResourceTO to = (ResourceTO) adapterView.getItemAtPosition(position);
        if (to != null) {
          Navigator.openResourceDetail(getActivity(), to);
        }
      }
    });

    // getArguments is used without a check, so the fragment must be created with an arguments
    // bundle.
    Bundle arguments = getArguments();
    String requestUrl = arguments.getString("requestUrl");
    // Calling equals on the known URL tolerates a null requestUrl, which simply yields false.
    isOwnList = ApiRequests.getDownloadRecordUrl().equals(requestUrl);

    ParcelableMap pmap = (ParcelableMap) arguments.getParcelable("map");
    if (pmap != null) {
      params = pmap.getMap();
    } else {
      params = ApiRequests.buildDeviceParams(mContext, true);
    }
    return new PagedLoader<>(mContext, requestUrl, params,
        ResourceListTO.class);
  }

  @Override
  protected Uri getStatusUri() {
    return StatusUris.getMgmtListStatusUri();
  }

  @Override
  protected final BaseAdapter createAdapter(PagedLoader request) {
    return new ResourceAdapter(mContext, request);
  }

  public final class ResourceAdapter extends ModelListAdapter {

    public ResourceAdapter(Context context, PagedLoader request) {
      super(context, request);
    }

    @Override
    protected final View createItemView(int position, View convertView, ViewGroup parent) {
      // Rows of the download-record list also pass their position to the binder; other lists bind
      // without it.
      if(isOwnList) {
        return ResourceItemBinder.bindNgCommonItemIndexed(context, convertView, (ResourceTO) getItem(position), position);
      }
      return ResourceItemBinder.bindNgCommonItem(context, convertView, (ResourceTO) getItem(position));
    }
  }

}
