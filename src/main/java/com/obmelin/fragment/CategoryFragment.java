/*
 * Shows categories as a two-column grid. onCreateView inflates the root view once and caches it.
 * onActivityCreated then builds an ObjectLoader for CategoryGroupTO, attaches a callback, starts
 * loading and switches the LoadingView to its loading state. On success the callback clears the
 * container and adds a fresh NestGridView backed by CategoryGridAdapter. On failure the
 * LoadingView shows the error, and its retry reloads from the network if one is available. The
 * loader, container and loading view are shared fields, so onCreateView must run before
 * onActivityCreated uses them.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.NestGridView;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.LoadingView;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment {

  /**
   * Created in onActivityCreated. The callbacks read its parsed data through it, and the retry
   * button and onConnectChange trigger reloads through it. Both of those check it for null first.
   */
  ObjectLoader<CategoryGroupTO> categoryRequest;

  /**
   * Every successful load empties this container and adds exactly one new grid, so repeated loads
   * replace the grid instead of stacking grids.
   */
  LinearLayout gridContainer;

  /**
   * Kept across view recreation, so the inflated tree and any grid already built are reused.
   */
  View rootView;

  /**
   * Progress and error overlay. Both callbacks return early while it is still null.
   */
  LoadingView loadingView;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    String url = ApiRequests.getRecentPlayUrl();
    // No extra parameters are passed, and the response is parsed into CategoryGroupTO. The
    // callback reads that result through getData rather than from its response argument.
    this.categoryRequest = new ObjectLoader<CategoryGroupTO>(this.mContext, url, null,
        CategoryGroupTO.class);
    DataCallback callback = new DataCallback() {

      @Override
      public final void onSuccess(Object response) {
        if (loadingView == null) {
          return;
        }
        CategoryGroupTO to = categoryRequest.getData();
        // A missing body or a missing category list counts as a failure. The overlay stays visible
        // with error type 0 instead of an empty grid being drawn.
        if (to == null || to.getCategoryList() == null) {
          loadingView.setVisibility(View.VISIBLE);
          loadingView.showErrorType(0);
          return;
        }
        loadingView.setVisibility(View.GONE);
        // The overlay is hidden before this check. If the fragment is no longer added, getActivity
        // cannot supply a context for the new grid, so building stops here.
        if (!isAdded()) {
          return;
        }
        CategoryGroupTO data = categoryRequest.getData();
        gridContainer.removeAllViews();
        // Null entries are dropped so the adapter never binds a null CategoryTO. For example, [A,
        // null, B] yields the two cells A and B.
        List<CategoryTO> categoryList = new ArrayList<CategoryTO>();
        if (data != null) {
          for (CategoryTO cTO : data.getCategoryList()) {
            if (cTO == null) {
              continue;
            }
            categoryList.add(cTO);
          }
        }
        NestGridView gridView = new NestGridView(getActivity());
        gridView.setNumColumns(2);
        gridView.setOnItemClickListener(new CategoryItemClickListener(CategoryFragment.this));
        CategoryGridAdapter adapter = new CategoryGridAdapter(getActivity(), categoryList);
        // The count equals the filtered size, so every category is shown. Because getCount is
        // capped by this value, a smaller number would truncate the grid.
        adapter.setCount(categoryList.size());
        gridView.setAdapter(adapter);
        gridContainer.addView(gridView);

      }

      @Override
      public final void onError(VolleyError e) {
        if (loadingView == null) {
          return;
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showVolleyError(e);
      }

    };
    this.categoryRequest.addCallback(callback);
    this.categoryRequest.loadData();
    // Runs right after loadData. It relies on loadingView already having been set by onCreateView.
    loadingView.setVisibility(View.VISIBLE);
    loadingView.showLoading();
    loadingView.setRetryListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // With no network, or with no loader, only a toast appears and the overlay keeps its
        // current error state.
        if (!NetworkUtil.isNetworkAvailable(CategoryFragment.this.mContext) || CategoryFragment.this.categoryRequest == null) {
          ToastHelper.getInstance(CategoryFragment.this.mContext).show(R.string.toast_no_network);
        } else {
          loadingView.setVisibility(View.VISIBLE);
          loadingView.showLoading();
          CategoryFragment.this.categoryRequest.reloadFromNetwork();
        }
      }
    });

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflation and lookups happen only on the first call. Later calls reuse the same tree.
    if (rootView == null) {
      int margin = getResources().getDimensionPixelOffset(R.dimen.margin_card);
      rootView = inflater.inflate(R.layout.layout_category, null);
      gridContainer = (LinearLayout) rootView.findViewById(R.id.layout);
      gridContainer.setPadding(margin, margin, margin, margin);
      loadingView = (LoadingView) rootView.findViewById(R.id.loading);
    }
    // A cached view may still be attached to the container from an earlier view lifecycle. Android
    // refuses to add a view that already has a parent, so it is detached first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    // Hidden here. onActivityCreated makes it visible again when loading starts.
    loadingView.setVisibility(View.GONE);
    return rootView;
  }

  private final class CategoryGridAdapter extends BaseAdapter {
    private Context context;

    private List<CategoryTO> items;

    /**
     * Each column has its own reusable params. Both are one pixel high, full width and
     * bottom-aligned; they differ only in which side gets the inset margin.
     */
    private RelativeLayout.LayoutParams evenRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

    private RelativeLayout.LayoutParams oddRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);

    /**
     * Upper bound on visible cells. It starts at 0, so nothing shows until setCount is called.
     */
    private int count = 0;

    public CategoryGridAdapter(Context context, List<CategoryTO> items) {
      this.context = context;
      this.items = items;
      int margin = context.getResources().getDimensionPixelOffset(R.dimen.grid_image_margin_left);
      evenRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      evenRowParams.setMargins(margin, 0, 0, 0);
      oddRowParams.setMargins(0, 0, margin, 0);
      oddRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    public final void setCount(int count) {
      this.count = count;
    }

    @Override
    public final int getCount() {
      if (this.items == null) {
        return 0;
      }
      // Returns the smaller of the list size and count. For example, 7 items with count 5 show 5
      // cells, and 3 items with count 5 show 3.
      return this.items.size() > count ? this.count : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
      return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      // A recycled cell is reused as is, so every field below is rewritten to keep the previous
      // category's data from showing.
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        convertView = inflater.inflate(R.layout.item_ng_category, null);
      }
      DGImageView mFirmImg = (DGImageView) convertView.findViewById(R.id.icon);
      TextView mNameTv = (TextView) convertView.findViewById(R.id.name);
      TextView mNumTv = (TextView) convertView.findViewById(R.id.num);
      View lineP = convertView.findViewById(R.id.line_port);
      View lineL = convertView.findViewById(R.id.line_land);
      TextView mFirstRec = (TextView) convertView.findViewById(R.id.game1);
      TextView mSecondRec = (TextView) convertView.findViewById(R.id.game2);
      // Left column: no vertical divider, bottom divider inset from the left edge.
      if (position % 2 == 0) {
        lineP.setVisibility(View.GONE);
        lineL.setLayoutParams(this.evenRowParams);
      } else {
        lineP.setVisibility(View.VISIBLE);
        lineL.setLayoutParams(this.oddRowParams);
      }
      CategoryTO categoryTO = this.items.get(position);
      mNameTv.setText(categoryTO.getName());
      mNumTv.setText(String.valueOf(categoryTO.getItemCnt()));
      // Shows up to the first two game names. An absent or empty list clears both, and a single
      // game clears the second, so a recycled cell never keeps old names.
      if (categoryTO.getGameList() != null && categoryTO.getGameList().size() > 0) {
        mFirstRec.setText(categoryTO.getGameList().get(0).getName());
        if (categoryTO.getGameList().size() > 1) {
          mSecondRec.setText(categoryTO.getGameList().get(1).getName());
        } else {
          mSecondRec.setText("");
        }
      } else {
        mFirstRec.setText("");
        mSecondRec.setText("");
      }
      ImageLoadUtils.loadImage(context, mFirmImg, categoryTO.getIconUrl());

      return convertView;
    }
  }

  @Override
  public void onConnectChange() {
    // Reloads only if no data was ever received, so a connectivity change does not refetch a grid
    // that is already shown.
    if (this.categoryRequest != null && this.categoryRequest.getData() == null) {
      this.categoryRequest.reloadFromNetwork();
    }
  }
}
