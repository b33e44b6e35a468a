/*
 * Base for list fragments that page data into a PullableListLayout. Subclasses supply the adapter,
 * the PagedRequest loader and the page-params provider. onCreateView builds the layout once, and
 * onActivityCreated, which runs after it, creates whatever is missing. It then binds loader and
 * params to the adapter, attaches the adapter and retry listener and, by default, starts the first
 * load. The loaded flag keeps this binding and the initial load to one run per fragment instance.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.ui.list.BaseListAdapter;
import app.ui.AppUtils;

import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.PullableListLayout;

public abstract class PageableListFragment<E> extends BaseStatusFragment {
    public BaseListAdapter<? extends Pageable<E>, E> adapter;
    /**
     * Set after the first onActivityCreated, so recreating the view does not rebind or reload.
     */
    public boolean loaded = false;
    public PageParamsProvider<? extends Pageable<?>> pageLoader;
    public PagedRequest<? extends Pageable<?>, ?> loader;
    public PullableListLayout listLayout;

    public abstract BaseListAdapter<? extends Pageable<E>, E> createAdapter();

    public abstract PagedRequest<? extends Pageable<?>, ?> createLoader();

    public abstract PageParamsProvider<? extends Pageable<?>> createPageLoader();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each part is created only if absent, so instances kept across view recreation are
        // reused.
        if (loader == null) {
            loader = createLoader();
        }
        if (adapter == null) {
            adapter = createAdapter();
        }
        if (pageLoader == null) {
            pageLoader = createPageLoader();
        }
        if (!loaded) {
            ((BaseListAdapter) adapter).bindLoader(loader, pageLoader);
            listLayout.setAdapter(adapter);
            // Retry on the list goes to the adapter's own refresh listener.
            listLayout.setOnRetryClickListener(adapter.refreshListener);
            if (shouldLoadOnCreate()) {
                loader.reload();
            }
        }
        loaded = true;
    }

    /**
     * {@inheritDoc}
     *
     * Note: Inherits class could override {@link #isPullEnabled()}, {@link #shouldLoadOnCreate()}, and
     * {@link #onListLayoutCreated()} for further customization.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (listLayout == null) {
            listLayout = new PullableListLayout(mContext);
            if (isPullEnabled()) {
                // With pull enabled, a zero-height header is added before the subclass hook runs.
                listLayout.addZeroHeightHeader();
            }
            onListLayoutCreated();
            listLayout.setListFilter(null);
        }

        // The cached layout may still be attached to an old container; a view can only have one
        // parent, so it is removed first.
        ViewGroup parentContainer = (ViewGroup) listLayout.getParent();
        if (parentContainer != null) {
            parentContainer.removeView(listLayout);
        }
        return listLayout;
    }

    public boolean isPullEnabled() {
        return false;
    }

    public boolean shouldLoadOnCreate() {
        return true;
    }

    // hook called once after the list layout has been created
    public void onListLayoutCreated() {

    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // Redraws rows on status changes, after the base class has handled them.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setScrollViewSelectToTop() {
        if (listLayout != null)
            listLayout.setSelection(0);
    }
}
