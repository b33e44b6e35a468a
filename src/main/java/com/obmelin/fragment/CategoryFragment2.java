/*
 * Shows a two-column grid of categories loaded from the network, with a loading view that shows
 * progress or the request error. onCreateView builds and keeps one root view. onActivityCreated
 * runs after it: it creates the loader, registers the callback that rebuilds the grid, and starts
 * the load. Tapping a cell opens SoftCategoryActivity with that CategoryTO, and onConnectChange
 * retries only while nothing has loaded yet.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.CategoryGridAdapter;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.SoftCategoryActivity;
import com.obmelin.ui.widget.NestGridView;
import com.obmelin.ui.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment2 extends BaseFragment{
	
	ObjectLoader<CategoryGroupTO> categoryLoader;
	LinearLayout contentLayout;
	LoadingView loadingView;
	View rootView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String url = ApiRequests.getWithdrawUrl();
		categoryLoader = new ObjectLoader<CategoryGroupTO>(mContext,url,
				null,CategoryGroupTO.class);
		categoryLoader.addCallback(new DataCallback() {

			@Override
			public void onSuccess(Object data) {
				// The activity check drops a response that arrives after the fragment has been
				// detached; loadingView is null only if onCreateView never ran.
				if (getActivity() != null && loadingView != null){
					loadingView.setVisibility(View.GONE);
					// Clearing first means a repeated success replaces the grid rather than
					// stacking a second grid below it.
					contentLayout.removeAllViews();
					
					List<CategoryTO> items = new ArrayList<CategoryTO>();
					CategoryGroupTO group = categoryLoader.getData();
					// Null entries are skipped, so neither the adapter nor the click handler sees
					// a null CategoryTO; a missing group or list yields an empty grid.
					if (group != null && group.getCategoryList() != null){
						for (CategoryTO item : group.getCategoryList()){
							if (item != null){
								items.add(item);
							}
						}
					}
					NestGridView gridView = new NestGridView(getActivity());
					gridView.setNumColumns(2);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Bundle extras = new Bundle();
							extras.putParcelable("to",
									(CategoryTO) parent.getItemAtPosition(position));
							Intent intent = new Intent();
							intent.setClass(getActivity(), SoftCategoryActivity.class);
							intent.putExtras(extras);
							getActivity().startActivity(intent);
						}
					});
					CategoryGridAdapter adapter = new CategoryGridAdapter(getActivity(), items);
					// The cap equals the list size, so every loaded category is shown.
					adapter.setMaxCount(items.size());
					gridView.setAdapter(adapter);
					contentLayout.addView(gridView);
				}
			}

			@Override
			public void onError(VolleyError error) {
				if (loadingView != null){
					loadingView.setVisibility(View.VISIBLE);
					loadingView.showVolleyError(error);
				}
			}
		});
		// The loading indicator is switched on after the request is queued, since onCreateView hid
		// it.
		categoryLoader.loadData();
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built once and reused when the view is recreated. It is detached from
		// its previous parent below because a view may belong to only one parent.
		if (rootView == null){
			int padding = getResources().getDimensionPixelOffset(R.dimen.margin_card);
			rootView = inflater.inflate(R.layout.layout_category, null);
			contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
			contentLayout.setPadding(padding, padding, padding, padding);
			loadingView = (LoadingView) rootView.findViewById(R.id.loading);
		}
		ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
		if (mViewGroup != null){
			mViewGroup.removeView(rootView);
		}
		// Hidden on each view creation; onActivityCreated shows it again while the request runs.
		loadingView.setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onConnectChange() {
		// Reloads only while the loader holds no data, so a reconnect does not refetch a grid that
		// is already shown.
		if (categoryLoader != null && categoryLoader.getData() == null){
			categoryLoader.loadData();
		}
	}
	
}
