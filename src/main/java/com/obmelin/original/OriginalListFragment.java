/*
 * Hosts a pull-to-refresh list of news items for a request URL and parameter map passed in the
 * fragment arguments, built on a DragListLayout that is reused when the view is recreated.
 * onCreateView must run before onActivityCreated, which creates the PagedLoader, makes the list
 * and layout its state listeners, attaches OriginalListAdapter2, starts the fetch and registers
 * this fragment for results. A successful load that has items stores the refresh time in
 * preferences under a key built from the map's "appid" entry. An empty result or a failed first
 * load switches the layout to its empty or error state.
 */
package com.obmelin.original;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.ResDetailBaseSlidFragment;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;

public class OriginalListFragment extends ResDetailBaseSlidFragment implements DataCallback {

    /**
     * Kept across onCreateView calls so the list and its state survive the view being recreated.
     */
    DragListLayout layout;
    CustomDragListView listView;
    OriginalListAdapter2 adapter;
    PagedLoader<OriginalListTO, OriginalTO> dataModel;
    
    /**
     * Read from the "map" argument; supplies the loader's params and the appid used in the
     * refresh-time key.
     */
    private ParcelableMap extraMap;

    @Override
    protected Uri getStatusUri() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	extraMap = (ParcelableMap) getArguments().getParcelable("map");
        
        // Built only on the first call; later calls just detach and return the existing layout.
        if (layout == null) {
            layout = new DragListLayout(getActivity());
            layout.setBackgroundColor(getResources().getColor(R.color.content_bg));

            listView = layout.getListView();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OriginalTO obj = (OriginalTO) parent.getItemAtPosition(position);

                    // A null item at the clicked position is ignored.
                    if (obj != null) {

                        Navigator.openOriginal(getActivity(), obj);
                    }
                }
            });

            long curr = System.currentTimeMillis();
            String refreshTimeKey = refreshTimeKey();
            // With no saved time, the current time is the default, so a list that was never loaded
            // shows as just refreshed.
            long lastTime = PreferenceUtil.getInstance(mContext).getLong(refreshTimeKey, curr);
            listView.setRefreshTime(lastTime);
            // A pull gesture on the list runs refreshData, which asks the loader for a pull
            // refresh.
            listView.refreshListener = new Reloadable() {

                @Override
                public void reload() {
                    refreshData();
                }
            };

            layout.setRetryListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataModel != null) {
                        dataModel.loadData();
                    }
                }
            });
        }

        // A reused layout may still hang from the parent of an earlier view; a View can have only
        // one parent, so it is removed before being returned.
        ViewGroup vg = (ViewGroup) layout.getParent();
        if (vg != null) {
            vg.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String requestUrl = getArguments().getString("requestUrl");
        // A null extraMap gives the loader null params.
        dataModel = new PagedLoader<OriginalListTO, OriginalTO>(mContext, requestUrl, extraMap == null ? null : extraMap.getMap(),
                OriginalListTO.class);
        // The list and the layout each follow the loader's state through their own listener roles.
        dataModel.setListStateListener(listView);
        dataModel.setLoadStateListener((LoadStateListener) layout);

        adapter = new OriginalListAdapter2(getActivity(), dataModel);
        listView.setAdapter(adapter);
        layout.bindDataModel(dataModel);

        dataModel.fetch();
        dataModel.addCallback(this);
    }

    private void refreshData() {
        if (dataModel != null) {
            dataModel.pullRefresh();
        }
    }

    @Override
    public void onConnectChange() {
        // Reloads on a connectivity change only while isMenuVisible is true.
        if (isMenuVisible()) {
            refreshData();
        }
    }

    @Override
    public final void onSuccess(Object result) {

        // Only a non-empty result stores the refresh time; an empty one puts the layout in empty
        // state 0.
        if (dataModel != null && dataModel.getCount() > 0) {
            long curr = System.currentTimeMillis();
            PreferenceUtil.getInstance(mContext).putLong(refreshTimeKey(), curr);
            listView.setRefreshTime(curr);
            layout.finishRefresh();
        } else {
            layout.setEmptyState(0);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(VolleyError error) {
        // With items already on screen, a failed load just ends the refresh and keeps the list;
        // the error view appears only when the list is empty.
        if (dataModel != null && dataModel.getCount() > 0) {
            layout.finishRefresh();
        } else {
            layout.showError(error);
        }

    }

    @Override
    public boolean isScrollToTop() {
        return layout.getListView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public boolean isScrollToBottom() {

        boolean result;
        ListView listView = layout.getListView();
        // True when position 0 is the first visible item and its top is not above the list's top
        // edge, or when there is no child view; any scrolled-down position gives false.
        if (listView.getFirstVisiblePosition() == 0) {
            View indexView = listView.getChildAt(0);
            result = indexView == null || indexView.getTop() >= 0;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The key joins the class's toString, the appid (or nothing) and a fixed suffix, so each appid
     * keeps its own time; appid "7" gives "class
     * com.obmelin.original.OriginalListFragment7LastRefreshTimeKey".
     */
    private String refreshTimeKey() {
    	String appid = (String) extraMap.getMap().get("appid");
    	StringBuilder sb = new StringBuilder(OriginalListFragment.class.toString());
		return sb.append(appid == null ? "" : appid).append("LastRefreshTimeKey").toString();
    }
}
