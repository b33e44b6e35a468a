/*
 * Lists archives for one resource's package inside a resource-detail slide view. onActivityCreated
 * reads the ResourceDetailTO argument, derives its package name and checks
 * TaskRunner.isAvailable(). When that check holds, it registers two content observers before
 * calling loadArchives. loadArchives shows a state code instead of a list when the check failed or
 * the package is not installed. Otherwise it builds a first-page PagedLoader and an ArchiveAdapter
 * and binds both to the DragListLayout. One observer refreshes the adapter, the other reloads the
 * whole list, and onDestroy unregisters both under the same condition used to register them.
 */
package com.obmelin.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ArchiveAdapter;
import com.obmelin.data.api.to.ArchiveListTO;
import com.obmelin.data.to.ArchiveTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.TaskRunner;

import java.util.HashMap;

public class ResourceArchiveFragment extends ResDetailBaseSlidFragment {

    /**
     * Built once in onCreateView and reused when the view is recreated.
     */
    protected DragListLayout listLayout;

    ResourceChangeObserver dataObserver;

    private AdapterRefreshObserver adapterObserver;

    private ResourceDetailTO resource;

    private String packageName;

    private ArchiveAdapter archiveAdapter;

    private PagedLoader<ArchiveListTO, ArchiveTO> archiveLoader;

    private boolean storageReady;

    public ResourceArchiveFragment() {
        // Both observers use the app's main handler, so their onChange runs on that handler's
        // thread.
        this.dataObserver = new ResourceChangeObserver(DiguaApp.getMainHandler());
        this.adapterObserver = new AdapterRefreshObserver(DiguaApp.getMainHandler());
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (this.listLayout == null) {
            this.listLayout = new DragListLayout(this.getActivity());
            this.listLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_detail));
            // Pull-to-refresh is off; reloads come from the status observer instead.
            this.listLayout.getInnerListView().disablePullRefresh();
        }
        final ViewGroup viewGroup = (ViewGroup)this.listLayout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.listLayout);
        }
        return this.listLayout;
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.resource = (ResourceDetailTO)this.getArguments().getParcelable("to");
        this.packageName = FileSizeFormatter.getPackageName(this.resource);
        // The cached result also decides whether onDestroy unregisters the observers.
        this.storageReady = TaskRunner.isAvailable();
        if (this.storageReady && this.storageReady) {
            // With notifyForDescendants false, only changes reported for these exact URIs reach
            // the observers.
            this.mContext.getContentResolver().registerContentObserver(DatabaseProvider.getArchiveUri(), false, this.adapterObserver);
            this.mContext.getContentResolver().registerContentObserver(StatusUris.getMgmtListStatusUri(), false, this.dataObserver);
        }
        this.loadArchives();
    }

    private void loadArchives() {
        if (this.storageReady) {
            // State 10 is shown only for a known package name that is not installed; a null name
            // falls through to loading with a null "pkgname".
            if (this.packageName != null && !PackageHelper.isInstalled(this.mContext, this.packageName)) {
                this.listLayout.showState(10);
            }
            else {
                final String topicRankUrl = ApiRequests.getTopicRankUrl();
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                // Every load asks for page 1 with the app's page size, so a reload starts from the
                // beginning.
                hashMap.put("pn", "1");
                hashMap.put("ps", String.valueOf(DiguaApp.getPageSize()));
                hashMap.put("pkgname", this.packageName);
                (this.archiveLoader = new PagedLoader<ArchiveListTO, ArchiveTO>(this.mContext, topicRankUrl, hashMap, ArchiveListTO.class)).fetch();
                this.archiveLoader.setListStateListener(this.listLayout.getInnerListView());
                this.archiveLoader.setLoadStateListener((LoadStateListener)this.listLayout);
                this.archiveAdapter = new ArchiveAdapter(this.getActivity(), this.archiveLoader);
                this.listLayout.getInnerListView().setAdapter(this.archiveAdapter);
                this.listLayout.bindLoader(this.archiveLoader);
            }
        }
        else {
            // State 9 is shown when the availability check failed.
            this.listLayout.showState(9);
        }
    }

    @Override
    public void onConnectChange() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded by the same flag as registering, so only registered observers
        // are removed.
        if (this.storageReady) {
            this.mContext.getContentResolver().unregisterContentObserver(this.adapterObserver);
            if (this.storageReady) {
                this.mContext.getContentResolver().unregisterContentObserver(this.dataObserver);
            }
        }
    }

    @Override
    public boolean isScrollToBottom() {
        // Returns true when the first row is the first visible one and its top is not above the
        // list, or when there are no children at all; an empty list gives true.
        final ListView listView = this.listLayout.getInnerListView();
        if (listView.getFirstVisiblePosition() == 0) {
            final View child = listView.getChildAt(0);
            if (child == null || child.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isScrollToTop() {
        // True when the list's vertical scroll offset is zero or less.
        return this.listLayout.getInnerListView().computeVerticalScrollOffset() <= 0;
    }

    final class AdapterRefreshObserver extends ContentObserver
    {

        public AdapterRefreshObserver(Handler paramHandler)
        {
            super(paramHandler);
        }

        @Override
        public final void onChange(boolean paramBoolean)
        {
            super.onChange(paramBoolean);
            // The adapter exists only after a successful loadArchives, so earlier changes are
            // ignored.
            if (ResourceArchiveFragment.this.archiveAdapter != null)
                ResourceArchiveFragment.this.archiveAdapter.refreshDownloaded();
        }
    }

    private final class ResourceChangeObserver extends ContentObserver
    {
        public ResourceChangeObserver(Handler paramHandler)
        {
            super(paramHandler);
        }

        @Override
        public final void onChange(boolean paramBoolean)
        {
            super.onChange(paramBoolean);
            // Reloads only once the resource has been read in onActivityCreated.
            if (ResourceArchiveFragment.this.resource != null)
                ResourceArchiveFragment.this.loadArchives();
        }
    }
}
