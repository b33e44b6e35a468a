/*
 * Shows a pinned-header list of grouped games fed by a paginated loader, with a loading widget
 * over it. onCreateView builds and styles the list and finds the loading widget. onActivityCreated
 * then reads the KEY_URL argument, creates the loader with auto-load off, and wires listeners to
 * the widget and the loader. Both of these must run before startLoad. Visibility changes, refresh
 * and resume only re-notify the adapter, and only once one is set.
 */
package com.obmelin.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.source.DataSource;
import com.obmelin.data.to.GroupGamesTO;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.DGLoading;
import com.obmelin.ui.widget.PinnedHeaderListView;

import java.util.List;

public class EssentialFragment extends BaseFragment {

    /**
     * Created in onActivityCreated with auto-load off, so nothing is fetched until startLoad calls
     * startLoadItems.
     */
    GroupGameDataLoad dataLoad;

    DGLoading loading;

    protected PinnedHeaderListView listView;

    protected List<GroupGamesTO> groups;

    protected EssentialAdapter adapter;

    @Override
    protected final void startLoad() {
        super.startLoad();
        dataLoad.startLoadItems();
        showLoading();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onRefresh() {
        super.onRefresh();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requires arguments holding KEY_URL, because getArguments() is dereferenced directly. It also
     * uses loading, so onCreateView must already have run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String essentialUrl = getArguments().getString("KEY_URL");
        DataSource dataSrouce = DiguaApp.getApp().getDataSource();
        dataLoad = new GroupGameDataLoad(this, dataSrouce, essentialUrl, false);

        loading.setLoadedListener(new EssentialLoadedListener(this));
        dataLoad.addDataChangedListener(new EssentialDataChangedListener(this));
        dataLoad.addErrorListener(new EssentialErrorListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_essential, null);
        listView = (PinnedHeaderListView) view.findViewById(R.id.pinned_header_list);
        loading = (DGLoading) view.findViewById(R.id.list_loading);
        listView.setFadingEdgeLength(0);
        // A fully transparent cache hint, plus one colour for both divider and background, makes
        // the divider blend into the list.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.BGRT)));
        listView.setBackgroundColor(getActivity().getResources().getColor(R.color.BGRT));
        // Inflated against the list so it gets list layout params, but not attached; the list
        // holds it as the pinned header.
        View header = getActivity().getLayoutInflater().inflate(R.layout.essential_list_header,
                listView, false);
        listView.setPinnedHeaderView(header);
        listView.setOnItemClickListener(new EssentialItemClickListener(this));
        return view;
    }

    public final void showLoading() {
        loading.setVisibility(View.VISIBLE);
        loading.start();
    }

    public final void hideLoading() {
        loading.setVisibility(View.GONE);
        loading.stop();
    }

    /**
     * Keeps the widget visible but switches it to its empty state instead of spinning.
     */
    public final void showEmpty() {
        loading.setVisibility(View.VISIBLE);
        loading.showEmpty();
    }

    /**
     * Nothing to clear here.
     */
    @Override
    public final void reset() {
    }

    @Override
    protected final Uri getContentUri() {
        return StatusUris.mgmtListStatusUri();
    }

    public final ListView getListView() {
        return listView;
    }
}
