/*
 * Shows a paged archive list loaded from the ranking URL and, when a task-runner flag is on, keeps
 * the adapter's download state in step with the archive content URI.
 * BaseListFragment.onActivityCreated first calls createRequest and then createAdapter. After that,
 * this class registers its observer. The observer is unregistered in onDestroy, and the same flag,
 * read once per instance, gates both steps so that registration and removal always match.
 */
package com.obmelin.fragment;

import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ArchiveRemoteAdapter;
import com.obmelin.data.api.to.ArchiveListTO;
import com.obmelin.data.to.ArchiveTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;

import java.util.HashMap;
import java.util.Map;

public class ArchiveListFragment extends BaseListFragment {

    /**
     * Change callbacks run through the app-wide handler, so reloadDownloaded is called on that
     * handler's thread rather than on the thread that changed the data.
     */
    AdapterObserver observer = new AdapterObserver(DiguaApp.getHandler());

    /**
     * Read once when the fragment is constructed. Registering and unregistering therefore see the
     * same value even if the runner's state changes later.
     */
    private boolean enabled = com.obmelin.util.TaskRunner.isEnabled();

    private final class AdapterObserver extends ContentObserver {

        public AdapterObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The adapter is null until onActivityCreated builds it, so a change that arrives
            // earlier is ignored. The cast relies on createAdapter below returning an
            // ArchiveRemoteAdapter.
            if (adapter != null) {
                ((ArchiveRemoteAdapter) adapter).reloadDownloaded();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        DragListLayout layout = (DragListLayout) super.onCreateView(inflater, container,
                savedInstanceState);
        // The layout is the DragListLayout from the base class, which may be reused. The styling
        // is applied again on every view creation.
        CustomDragListView listView = layout.getListView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(getResources().getDrawable(R.drawable.manage_list_divider));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
        listView.setSelector(R.drawable.selector_none);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // Registration happens after super.onActivityCreated, so the adapter the observer
        // refreshes already exists.
        if (enabled) {
            DiguaApp.getInstance().getContentResolver()
                    .registerContentObserver(DatabaseProvider.getArchiveUri(), false, observer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enabled) {
            DiguaApp.getInstance().getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    protected PagedLoader createRequest() {
        String requestUrl = ApiRequests.getRankingUrl();
        Map<String, String> params = new HashMap<String, String>();
        // The request always starts at page 1, with the app-wide page size as the page length.
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        return new PagedLoader<ArchiveListTO, ArchiveTO>(mContext, requestUrl, params, ArchiveListTO.class);
    }

    @Override
    protected BaseAdapter createAdapter(PagedLoader request) {
        return new ArchiveRemoteAdapter(mContext, request);
    }

}
