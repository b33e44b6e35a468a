/*
 * Base class for pages that show a single list view whose adapter and data URI a subclass
 * supplies. onCreate builds the list view and fetches the shared top navigation. afterShow asks
 * notifyAdapter for an adapter, attaches it with a scroll listener, and loads the URI for the
 * position saved in ListViewManager under this page's identity. onPause saves the current
 * position, then pauses and drops the adapter, so each show builds a new one.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.data.widget.DiguaDataAdapter;
import com.obmelin.data.widget.ListScrollListener;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.widget.DGListView;
import com.obmelin.ui.widget.TopNavigation;

public abstract class ListPageLayout extends BasePageLayout {

    protected DGListView dgListView;
    protected TopNavigation topNavigation;

    public ListPageLayout(Context context) {
        super(context);
    }

    public ListPageLayout(Context context, PageLayoutIdentity pageLayouIdentity) {
        super(context, pageLayouIdentity);
    }

    public DiguaDataAdapter<?> adapter;

    @Override
    protected void onCreate() {
        initListView();
    }

    protected void initListView() {
        dgListView = new DGListView(context, SystemUtil.getHandler());

        dgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListViewManager.getInstance().OnItemClick(view);

            }
        });

        topNavigation = PageLayoutManager.getInstance(context).getTopNavigation();

    }

    @Override
    public void afterShow() {
        // requestData uses the adapter set here, so afterShow must run before any requestData
        // call.
        adapter = notifyAdapter();
        dgListView.setBaseDiguaAdapter(adapter);
        ListScrollListener onScrollListener = new ListScrollListener(adapter);
        dgListView.setOnScrollListener(onScrollListener);

        // Position is looked up by pageLayouIdentity, the same key that saveListPosition and
        // onRefresh write.
        int position = ListViewManager.getInstance().getPosition(pageLayouIdentity);
        dgListView.setLastPosition(position);
        requestData(position);

    }

    protected abstract DiguaDataAdapter<?> notifyAdapter();

    /**
     * Requires the adapter set by afterShow and not yet cleared by onPause; otherwise adapter is
     * null here.
     */
    public void requestData(int position) {
        adapter.changeQuery(getUri(position));
        adapter.onShow();
    }

    public void requestData() {
        requestData(ListViewManager.getInstance().getPosition(pageLayouIdentity));
    }

    protected abstract Uri getUri(int position);

    @Override
    public View getShowView() {
        return dgListView;
    }

    @Override
    protected void onPause() {
        saveListPosition();

        if (adapter != null) {
            adapter.onPause();
            adapter = null;
        }
    }

    @Override
    public void notifyForConfig() {
        super.notifyForConfig();
        // The adapter is null between onPause and the next afterShow, so it is checked first.
        if(adapter != null)
            adapter.onConfigChanged();
    }
    
    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Resets the stored position to 0, reloads from getUri(0), then attaches the adapter
            // to the list again.
            ListViewManager.getInstance().putPosition(pageLayouIdentity, 0);
            adapter.refresh(getUri(0));
            dgListView.setBaseDiguaAdapter(adapter);
        }
    }

    protected void saveListPosition() {
        int position = dgListView.getPosition();
        ListViewManager.getInstance().putPosition(pageLayouIdentity, position);
    }

    @Override
    protected void onDestroy() {
        dgListView = null;
        adapter = null;
    }

}
