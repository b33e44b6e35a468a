/*
 * Lists items from one fixed category, with a BearTitleView header above the rows. The view tree
 * is built once and reused, and each onCreateView detaches it from any old parent before returning
 * it. createRequest builds a fresh PagedLoader and resets loaded. The first successful response
 * for that loader then either fills the header from the response's title and info or removes it. A
 * connectivity change pull-refreshes the current loader, and rows are drawn by
 * OriginalListAdapter.
 */
package com.obmelin.original;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.OriginalBearListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.item.BearTitleView;
import com.obmelin.util.Navigator;

import java.util.HashMap;
import java.util.Map;

public class OriginalBearFragment extends BaseListFragment {

    /**
     * Header row created with the layout; it is either filled or removed after the first
     * successful response.
     */
    private BearTitleView titleView = null;

    /**
     * Makes the header run once per loader; createRequest clears it for each new loader.
     */
    boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls reuse the layout built here, together with its header, its binding and its
        // click listener.
        if (layout == null) {
            layout = new DragListLayout(this.getActivity());
            layout.bind(createListConfig());
            titleView = new BearTitleView(this.getActivity());
            // With addHeaderView(view) the header carries null data, so getItemAtPosition(0)
            // returns null and the null check below ignores header taps.
            layout.getListView().addHeaderView(titleView);

            layout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected = (OriginalTO) parent.getItemAtPosition(position);
                    if (selected != null) {
                        Navigator.openOriginal(mContext, selected);
                    }
                }
            });
        }
        // A reused layout can still sit in the container of an earlier view; adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    protected final PagedLoader createRequest() {
        loaded = false;
        String apiUrl = ApiRequests.getNewsDetailUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("category", "004055");
        params.put("platform", "2");
        PagedLoader<OriginalBearListTO, OriginalTO> origLoader = new PagedLoader<OriginalBearListTO, OriginalTO>(
                mContext, apiUrl, params, OriginalBearListTO.class);
        origLoader.addCallback(new DataCallback<OriginalBearListTO>() {

            @Override
            public void onSuccess(OriginalBearListTO data) {
                // Skips the update when the fragment has no activity, when the header was already
                // handled or when there is no data.
                if (getActivity() != null && !loaded && data != null && titleView != null) {
                    loaded = true;
                    // The title and the info must both be non-blank after trimming. For example, a
                    // title of "  " removes the header even if the info has text.
                    if (data.getTitle() != null
                            && !data.getTitle().trim().equals("") && data.getInfo() != null
                            && !data.getInfo().trim().equals("")) {
                        Bitmap headIcon = BitmapFactory.decodeResource(getResources(),
                                R.drawable.original_bear_speaking);
                        titleView.setAvatar(headIcon);
                        titleView.setTitle(data.getTitle());
                        titleView.setLabel(data.getInfo());
                    } else {
                        layout.getListView().removeHeaderView(titleView);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
        return origLoader;
    }

    @Override
    public void onConnectChange() {
        // request stays null until the base class has created a loader, so an early change does
        // nothing.
        if (request != null) {
            request.pullRefresh();
        }
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        // Uses the adapter that hides each row's type view.
        return new OriginalListAdapter(mContext, request);
    }

    private OriginalTO selected = null;
}
