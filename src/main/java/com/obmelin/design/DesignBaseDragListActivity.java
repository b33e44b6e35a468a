/*
 * Base activity for a screen that shows one paged list inside a DesignRefreshListLayout. In
 * onCreate it builds the layout, gives subclasses the onBeforeLayout hook, and then obtains a
 * loader, adapter and parameter helper from abstract factories. It links them together, wires
 * pull-to-refresh and retry, and starts the first load. onDestroy detaches the adapter from its
 * RecyclerView.
 */
package com.obmelin.design;

import com.obmelin.provider.StatusUris;
import android.net.Uri;
import android.os.Bundle;

import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.BaseActivity;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.list.PageAdapter;
import common.action.Action;

public abstract class DesignBaseDragListActivity<E>
		extends
			BaseActivity {

	public DesignRefreshListLayout refreshLayout;
	public PageAdapter<? extends Pageable<E>, E> adapter;
	public PagedRequest<? extends Pageable<?>, ?> dataLoader;
	public PageParamsProvider<? extends Pageable<?>> dataHelper;

	public abstract PagedRequest<? extends Pageable<?>, ?> createLoader();

	public abstract PageParamsProvider<? extends Pageable<?>> createHelper();

	public abstract PageAdapter<? extends Pageable<E>, E> createAdapter();

	@Override
	public Uri getStatusUri() {
		return StatusUris.getMgmtListStatusUri();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshLayout = new DesignRefreshListLayout(this);
		onBeforeLayout();
		// Passing null leaves the filter container as inflated; a non-null filter is not handled
		// here.
		refreshLayout.setListFilter(null);
		setContentView(refreshLayout);

		// A factory runs only for a field that is still null, so a subclass can preset any of the
		// three, for example in onBeforeLayout, and keep it.
		dataLoader = (dataLoader == null ? createLoader() : dataLoader);
		adapter = (adapter == null ? createAdapter() : adapter);
		dataHelper = (dataHelper == null ? createHelper() : dataHelper);
		// All three must exist before this call; the adapter takes the loader and helper here and
		// uses them for its later paging.
		adapter.attachLoader(dataLoader, dataHelper);

		refreshLayout.setAdapter(adapter);
		refreshLayout.setOnRetryClickListener(adapter.retryClickListener);
		// The layout's own refresh callback reloads through the adapter first and then runs this
		// action, which forces a load that skips the cache.
		refreshLayout.setOnRefreshListener(new Action() {
			@Override
			public void execute() {
				dataLoader.useCache = false;
				dataLoader.load();
			}
		});

		// Starts the first page load once the adapter and layout are wired, so the callbacks that
		// follow have views to update.
		dataLoader.reload();
	}

	public void onBeforeLayout() {
	}

	@Override
	public void onDestroy() {
		// The adapter keeps a RecyclerView reference that is non-null only while attached, so the
		// detach call is made only in that case.
		if (adapter != null && adapter.recyclerView != null) {
			adapter.onDetachedFromRecyclerView(adapter.recyclerView);
		}
		super.onDestroy();
	}

}
