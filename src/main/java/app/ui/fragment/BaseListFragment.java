package app.ui.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.BaseManageLayout;
import com.obmelin.ui.widget.PullableListLayout;

import java.util.List;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.download.model.SortOrder;
import app.download.model2.Keyed;
import app.ui.list.BaseListAdapter;
import app.ui.list.ManageListAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Base of the app's list tabs, in one of two forms. A paged list (createLoader, createAdapter,
 * createPageLoader) loads pages from the server into a PullableListLayout. A manage list (a
 * non-null getContentUri) loads local records with loadData on a background loader, shows them in
 * sections in a sticky-header list, reloads when the content URI changes and lets the host
 * activity's action mode work on the selected rows.
 */
public abstract class BaseListFragment extends BaseStatusFragment implements AdapterView.OnItemClickListener {

    // paged list
    public PullableListLayout listLayout;
    public BaseListAdapter<? extends Pageable<?>, ?> adapter;
    public PagedRequest<? extends Pageable<?>, ?> loader;
    public PageParamsProvider<? extends Pageable<?>> pageLoader;
    public boolean loaded = false;

    // manage list
    public BaseManageLayout manageLayout;
    public StickyListHeadersListView listView;
    public TextView emptyView;
    public ProgressBar loadingView;
    public LinearLayout headerContainer;
    public LinearLayout footerView;
    public LinearLayout bottomBar;
    public Handler handler = new Handler();
    public SortOrder sortOrder;
    public ListLoader listLoader;
    public ContentObserver contentObserver;

    protected BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        return null;
    }

    protected PagedRequest<? extends Pageable<?>, ?> createLoader() {
        return null;
    }

    protected PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        return null;
    }

    public boolean isPullEnabled() {
        return false;
    }

    public boolean shouldLoadOnCreate() {
        return true;
    }

    // hook called once after the paged list layout has been created
    public void onListLayoutCreated() {
    }

    /** The local records a manage list shows; null makes this a paged list. */
    public Uri getContentUri() {
        return null;
    }

    public ManageListAdapter getAdapter() {
        return null;
    }

    /** Runs on the loader's background thread. */
    public List<? extends Keyed> loadData() {
        return null;
    }

    /** Sorts the loaded rows and describes their sections (SECTION_TEXT, SECTION_POSITION, SECTION_COUNT). */
    public Bundle buildLoadExtras(List<? extends Keyed> data) {
        return null;
    }

    public SortOrder loadSortOrder(Context context) {
        return SortOrder.NAME_ASC;
    }

    public int getEmptyTextRes() {
        return 0;
    }

    public int getEmptyIconRes() {
        return 0;
    }

    public final boolean isManageList() {
        return getContentUri() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = isManageList() ? createManageView() : createPagedView();
        // A cached view can still be attached to the old container; it is detached before reuse.
        ViewGroup oldParent = (ViewGroup) root.getParent();
        if (oldParent != null) {
            oldParent.removeView(root);
        }
        return root;
    }

    public View createPagedView() {
        // Built once and kept across view recreation, so the list keeps its content.
        if (listLayout == null) {
            listLayout = new PullableListLayout(mContext);
            if (isPullEnabled()) {
                listLayout.addZeroHeightHeader();
            }
            onListLayoutCreated();
            listLayout.setListFilter(null);
        }
        return listLayout;
    }

    public View createManageView() {
        sortOrder = loadSortOrder(mContext);
        if (manageLayout == null) {
            Context context = getActivity();
            manageLayout = new BaseManageLayout(context);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            manageLayout.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            headerContainer = new LinearLayout(context);
            headerContainer.setOrientation(LinearLayout.VERTICAL);
            headerContainer.setVisibility(View.GONE);
            column.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            FrameLayout content = new FrameLayout(context);
            column.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            listView = new StickyListHeadersListView(context);
            content.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView = new TextView(context);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, getEmptyIconRes(), 0, 0);
            if (getEmptyTextRes() != 0) {
                emptyView.setText(getEmptyTextRes());
            }
            emptyView.setVisibility(View.GONE);
            content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = new ProgressBar(context);
            content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            bottomBar = new LinearLayout(context);
            bottomBar.setOrientation(LinearLayout.VERTICAL);
            bottomBar.setVisibility(View.GONE);
            column.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            footerView = new LinearLayout(context);
            footerView.setOrientation(LinearLayout.VERTICAL);
            footerView.setVisibility(View.GONE);
            listView.addFooterView(footerView);
            listView.setAdapter((StickyListHeadersAdapter) getAdapter());
            listView.setOnItemClickListener(this);
            setHasOptionsMenu(true);
        }
        return manageLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isManageList()) {
            if (listLoader == null) {
                listLoader = new ListLoader(mContext);
                // A burst of content changes ends up as one reload.
                listLoader.setUpdateThrottle(1000);
                contentObserver = new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        reloadOnChange();
                    }
                };
            }
            return;
        }
        // Each piece is created only when absent, so pieces kept from an earlier view are reused.
        if (loader == null) {
            loader = createLoader();
        }
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (pageLoader == null) {
            pageLoader = createPageLoader();
        }
        // Binding and the first load run once; returning to the fragment does not reload.
        if (!loaded) {
            ((BaseListAdapter) adapter).bindLoader(loader, pageLoader);
            listLayout.setAdapter(adapter);
            listLayout.setOnRetryClickListener(adapter.refreshListener);
            if (shouldLoadOnCreate()) {
                loader.reload();
            }
        }
        loaded = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listLoader != null) {
            // Changes made while stopped were not observed, so every start reloads.
            startLoading();
            mContext.getContentResolver().registerContentObserver(getContentUri(), true, contentObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listLoader != null) {
            listLoader.stopLoading();
            mContext.getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /** Starts a fresh background load of the manage list. */
    public void startLoading() {
        if (listLoader == null) {
            return;
        }
        if (listLoader.isStarted()) {
            listLoader.reset();
        }
        listLoader.startLoading();
    }

    public void reloadOnChange() {
        startLoading();
    }

    public void onLoadFinished(Loader<List<? extends Keyed>> loader, List<? extends Keyed> data, Bundle extras) {
        ManageListAdapter manageAdapter = getAdapter();
        if (manageAdapter != null) {
            manageAdapter.setData(data, extras);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void clearHeaderViews() {
        headerContainer.removeAllViews();
        headerContainer.setVisibility(View.GONE);
    }

    public void clearFooter() {
        footerView.removeAllViews();
        footerView.setVisibility(View.GONE);
    }

    /** Counts one more row of a section: a missing key becomes 1. */
    public static void incrementCounter(String key, Bundle counts) {
        counts.putInt(key, counts.getInt(key, 0) + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ManageListAdapter manageAdapter = getAdapter();
        if (manageAdapter != null) {
            manageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setScrollViewSelectToTop() {
        if (listLayout != null) {
            listLayout.setSelection(0);
        }
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    // selection and the host's action mode

    public void prepareActionMode(ActionMode mode) {
        ManageListAdapter manageAdapter = getAdapter();
        if (manageAdapter != null) {
            manageAdapter.clearSelection();
        }
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /** Called by the adapter whenever a row is checked or unchecked. */
    public void onSelectionChanged() {
        updateManageMode();
    }

    /** Starts the host's action mode on the first selection, shows the count, and leaves it when none is left. */
    public void updateManageMode() {
        ManageListAdapter manageAdapter = getAdapter();
        FragmentActivity activity = getActivity();
        if (manageAdapter == null || !(activity instanceof ManageActivity)) {
            return;
        }
        ManageActivity host = (ManageActivity) activity;
        int count = manageAdapter.getSelectedKeys().size();
        if (count <= 0) {
            exitManageMode();
            return;
        }
        if (!host.isActionModeActive) {
            host.actionMode = host.startSupportActionMode(host.new ActionModeCallback());
            host.isActionModeActive = host.actionMode != null;
        }
        if (host.actionMode != null) {
            host.actionMode.setTitle(String.valueOf(count));
        }
    }

    public void exitManageMode() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ManageActivity) {
            ((ManageActivity) activity).finishActionModeLater();
        }
    }

    public void selectAllItems() {
        ManageListAdapter manageAdapter = getAdapter();
        if (manageAdapter == null) {
            return;
        }
        manageAdapter.selectedKeys = new java.util.ArrayList<String>(manageAdapter.allKeys);
        manageAdapter.notifyDataSetChanged();
        updateManageMode();
    }

    public void removeSelectedItems() {
        ManageListAdapter manageAdapter = getAdapter();
        if (manageAdapter == null) {
            return;
        }
        manageAdapter.removeSelection(manageAdapter.getSelectedKeys());
        updateManageMode();
    }

    /**
     * Loads the manage list off the main thread; not run by a LoaderManager, its results go
     * straight to onLoadFinished with the section extras.
     */
    public class ListLoader extends AsyncTaskLoader<List<? extends Keyed>> {

        public ListLoader(Context context) {
            super(context);
        }

        @Override
        public List<? extends Keyed> loadInBackground() {
            return loadData();
        }

        @Override
        public void deliverResult(List<? extends Keyed> data) {
            if (isAdded()) {
                onLoadFinished(this, data, buildLoadExtras(data));
            }
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }
    }
}
