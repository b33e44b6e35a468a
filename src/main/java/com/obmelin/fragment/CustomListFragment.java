/*
 * Shows a paged, sticky-header list with a loading overlay, and hands all loading to a PagedLoader
 * that a subclass supplies. The view tree is inflated once, and it is reused whenever the view is
 * created again. The retry, load-more, pull-refresh and footer-retry listeners all forward to the
 * current data model. onActivityCreated makes the model and the adapter, then links the model's
 * list state to the list view and its load state to this fragment, which switches the overlay. The
 * time of each successful load is stored in preferences under the model's URL and shown as the
 * list's refresh time.
 */
package com.obmelin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.CustomStickyHeadersListView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.Reloadable;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obmelin.util.FileSizeFormatter;
import app.ui.PreferenceUtil;

public abstract class CustomListFragment extends BaseFragment implements
		LoadStateListener {
	/**
	 * Created only when null in onActivityCreated, so it is kept across view re-creation;
	 * listeners set up in onCreateView read it at click time and must null-check it.
	 */
	protected PagedLoader dataModel;
	protected StickyListHeadersAdapter listAdapter;
	private View loadingContainer;
	protected CustomStickyHeadersListView listView;
	private LoadingView loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container and its listeners are built only on the first call; later calls return the
		// same tree.
		if (loadingContainer == null) {
			loadingContainer = inflater.inflate(
					R.layout.base_customstickyheaderslist_fragment, null);
			loadingView = (LoadingView) loadingContainer
					.findViewById(R.id.loading);
			loadingView.setRetryListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dataModel != null) {
						dataModel.loadData();
					}
				}
			});

			listView = (CustomStickyHeadersListView) loadingContainer
					.findViewById(R.id.customlist);
			listView.setLoadMoreListener(new CustomDragListView.LoadMoreListener() {

				@Override
				public void onLoadMore() {
					if (dataModel != null) {
						dataModel.loadMore();
					}
				}
			});

			// Pull-to-refresh is set by assigning the list view's public field rather than through
			// a setter.
			listView.refreshListener = new Reloadable() {

				@Override
				public void reload() {
					if (dataModel != null) {
						dataModel.pullRefresh();
					}
				}
			};
			listView.setFooterRetryListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dataModel != null) {
						dataModel.loadData();
					}
				}
			});
		}
		// A view can have only one parent, so the cached tree is detached from any earlier
		// container before it is returned for reuse.
		ViewGroup parent = (ViewGroup) loadingContainer.getParent();
		if (parent != null) {
			parent.removeView(loadingContainer);
		}
		return loadingContainer;
	}

	protected abstract PagedLoader createDataModel();

	protected abstract StickyListHeadersAdapter createListAdapter(
			PagedLoader dataModel);

	@Override
	protected Uri getStatusUri() {
		return StatusUris.getMgmtListStatusUri();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (dataModel == null) {
			dataModel = createDataModel();
		}
		// The adapter is built fresh on every call, even when the data model was kept from before.
		listAdapter = createListAdapter(dataModel);
		listView.setAdapter(listAdapter);
		// The list view receives list-state changes, and this fragment receives load-state
		// changes, which drive the overlay callbacks at the end of the class.
		dataModel.setListStateListener(listView);
		dataModel.setLoadStateListener(this);
		dataModel.fetch();
		dataModel.setHasMore(false);
		dataModel.addCallback(new DataCallback() {

			@Override
			public void onSuccess(Object data) {
				// A ResponseTO carrying code 403 is passed to FileSizeFormatter.handleForbidden
				// before the refresh time is recorded.
				if(data instanceof ResponseTO && ((ResponseTO)data).getCode() == 403){
					FileSizeFormatter.handleForbidden(getActivity());
				}
				long now = System.currentTimeMillis();
				if (dataModel != null) {
					PreferenceUtil.getInstance(mContext).putLong(
							dataModel.getUrl(), now);
				}
				listView.setRefreshTime(now);
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
		// Falls back to the current time when nothing is stored under this URL yet, so a first
		// view shows "now".
		long time = PreferenceUtil.getInstance(mContext).getLong(
				dataModel.getUrl(), System.currentTimeMillis());
		listView.setRefreshTime(time);
	}

	@Override
	protected void onStatusChanged() {
		super.onStatusChanged();
	}

	public final CustomStickyHeadersListView getListView() {
		return listView;
	}

	@Override
	public void onConnectChange() {
		if (dataModel != null) {
			dataModel.loadData();
		}
	}

	@Override
	public void setScrollViewSelectToTop() {
		listView.setSelection(0);
	}

	/**
	 * The load-state callbacks are final, so the overlay handling stays the same in all
	 * subclasses.
	 */
	@Override
	public final void onLoadStart() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}

	@Override
	public final void onLoadFailed(VolleyError error) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showVolleyError(error);
	}

	@Override
	public final void onLoadEnd() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public final void onEmpty(int errorType) {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showErrorType(errorType);
	}
}
