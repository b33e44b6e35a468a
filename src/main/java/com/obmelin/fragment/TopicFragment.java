/*
 * Lists topic entries from a network list loader as a grid of cards, with one column in portrait
 * and two in landscape. onCreateView builds the TopicGrid once and attaches a fresh TopicAdapter.
 * onActivityCreated runs afterwards and creates the loader, whose callback either feeds the
 * adapter or shows the error in the grid's loading view. The adapter shows nothing until onResume
 * or a configuration change sets its header count, which also sizes the card images from the
 * screen. Item taps open a topic or an original screen through Navigator, and each card's more
 * button opens a list screen chosen by the item's resource type id.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.AnimatedAdapter;
import com.obmelin.adapter.ScrollSpeedListener;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.original.OriginalListActivity;
import com.obmelin.ui.SrcActivityList;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.TopicGrid;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import app.ui.ToastHelper;
import com.obmelin.util.ViewFinder;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.Date;
import java.util.List;

public class TopicFragment extends BaseFragment{
	
	private ListLoader<OriginalTO> originalLoader;
	TopicGrid topicGrid;
	private TopicAdapter adapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		String url = ApiRequests.getActivityNewListUrl();
		originalLoader = new ListLoader<OriginalTO>(mContext,url, null, OriginalTO.getTypeToken());
		originalLoader.addCallback(new DataCallback() {

			@Override
			public void onSuccess(Object data) {
				// Ignores a response that arrives after detachment; setItems keeps the old cards
				// if the new list is null or empty.
				if (getActivity() != null && topicGrid != null){
					adapter.setItems(originalLoader.getItems());
					topicGrid.getLoadingView().setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(VolleyError error) {
				// The error is shown only when nothing has loaded, so a failed refresh leaves the
				// existing cards visible.
				if (getActivity() != null && topicGrid != null && originalLoader.getCount() <= 0){
					topicGrid.getLoadingView().setVisibility(View.VISIBLE);
					topicGrid.getLoadingView().showVolleyError(error);
				}
				
			}
		});
		
		originalLoader.refresh();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The grid is built once and kept when the view is recreated; its loading view shows
		// progress until the first response.
		if (topicGrid == null){
			topicGrid = new TopicGrid(mContext);
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
			topicGrid.setPadding(0, 0, 0, padding);
			topicGrid.getLoadingView().setVisibility(View.VISIBLE);
			topicGrid.getLoadingView().showLoading();
			topicGrid.getLoadingView().setRetryListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a connection, retry only shows a toast; otherwise it shows progress
					// again and asks the loader to load.
					if (NetworkUtil.isConnected(mContext) && originalLoader != null){
						topicGrid.getLoadingView().setVisibility(View.VISIBLE);
						topicGrid.getLoadingView().showLoading();
						originalLoader.loadIfOnline();
					}else{
						ToastHelper.getInstance(mContext).show(R.string.toast_no_network);
					}
				}
			});
			topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItem returns null for spacer positions, so the null check makes taps on
					// them do nothing.
					OriginalTO item = (OriginalTO) parent.getItemAtPosition(position);
					if (item != null){
						// Items of type "004025" or "004024" open the original screen directly.
						// Any other item is copied into a TopicTO: id, description from content,
						// and name from title.
						if ("004025".equals(item.getResTypeId()) || "004024".equals(item.getResTypeId())){
							Navigator.openOriginal(getActivity(), item);
						}else {
							TopicTO topicTO = new TopicTO();
							topicTO.setId(item.getId());
							topicTO.setDesc(item.getContent());
							topicTO.setName(item.getTitle());
							Navigator.openTopic(getActivity(), topicTO);
						}
					}
				}
			});
		}
		// A view may have only one parent, so the kept grid is removed from the previous container
		// before it is returned.
		ViewGroup mViewGroup = (ViewGroup) topicGrid.getParent();
		if (mViewGroup != null){
			mViewGroup.removeView(topicGrid);
		}
		// A new adapter is made on each view creation from the inflater's context;
		// onActivityCreated runs after this, so the loader callback finds it set.
		adapter = new TopicAdapter(inflater.getContext());
		topicGrid.setAdapter(adapter);
		return topicGrid;
	}
	
	/**
	 * Prepends headerCount blank spacer rows, then one card per OriginalTO; the header count
	 * equals the column count, so the spacers fill exactly the first grid row.
	 */
	private final class TopicAdapter extends AnimatedAdapter{
		
		/**
		 * headerHeight stays 0 in this class, so the spacer rows take no height.
		 */
		private int headerCount = 0, headerHeight = 0, dividerHeight;
		private int screenWidth, screenHeight;
		/**
		 * Images keep the 470 by 190 design ratio; imageWidth and imageHeight are filled in by
		 * setHeaderCount.
		 */
		private int designWidth = 470, designHeight = 190, imageWidth, imageHeight;
		
		private List<OriginalTO> items;
		
		public TopicAdapter(Context context) {
			super(context, new ScrollSpeedListener());
		}
		
		/**
		 * Null or empty lists are ignored, so an empty response never clears cards already shown.
		 */
		public final void setItems(List<OriginalTO> items){
			if (items != null && !items.isEmpty()){
				this.items = items;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			// Returns 0 until setHeaderCount sets a non-zero count, so no rows appear before
			// onResume. Example: 1 header and 5 items give 6 rows.
			return headerCount == 0 || items == null ? 0 : headerCount
					+ items.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions are shifted by headerCount: with 2 headers, position 2 maps to items index
			// 0.
			return position < headerCount ? null : items.get(position
					- headerCount);
		}

		@Override
		public long getItemId(int position) {
			return position < headerCount ? 0 : (position - headerCount);
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is a spacer and type 0 a card, so recycled views are only reused for their
			// own kind.
			return (position < headerCount) ? 1 : 0;
		}
		
		@Override
		protected View createItemView(int position, View contentView,
				ViewGroup parent) {
			View convertView = contentView;
			if (position < headerCount) {
				if (convertView == null) {
					convertView = new View(context);
				}
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
			} else {
				final OriginalTO to = items.get(position - headerCount);
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.topic_main_item,
							null);
				}
				String mTitle;
				// The heading is chosen by resource type id; any id other than the three listed
				// falls back to the collection title.
				if ("004025".equals(to.getResTypeId())){
					mTitle = getString(R.string.excellent_game_month_rankings);
				}else if ("004024".equals(to.getResTypeId())){
					mTitle = getString(R.string.new_game_week_rankings);
				}else if ("1".equals(to.getResTypeId())){
					mTitle = getString(R.string.game_vender);
				}else {
					mTitle = getString(R.string.game_collection);
				}
				((TextView) ViewFinder.find(convertView, R.id.title)).setText(mTitle);
				((TextView) ViewFinder.find(convertView, R.id.sub_title)).setText(to.getTitle());
				final DGImageView image = (DGImageView) ViewFinder.find(convertView, R.id.image);
				LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) image.getLayoutParams();
				// imageWidth is applied as the layout weight and imageHeight as a fixed pixel
				// height.
				paramsImage.weight = imageWidth;
				paramsImage.height = imageHeight;
				image.setLayoutParams(paramsImage);
				image.setListener(new DGImageView.ImageLoadListener() {
					
					@Override
					public void onBitmapLoaded(DGImageView view, Bitmap bm) {
						if (bm != null) {
							// Center-crop is set only once a bitmap arrives, so the placeholder
							// keeps its default scaling.
							view.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					}
				});
				// For type ids "004024" and "004025" the alternate image is used when it is set;
				// every other case loads the icon.
				if (!TextUtils.isEmpty(to.getImageOther1()) && ("004024".equals(to.getResTypeId()) || "004025".equals(to.getResTypeId()))){
					ImageLoadUtils.loadImageWithPlaceholder(context, image,
							to.getImageOther1(), false,R.drawable.default_activity_icon);
				}else {
					ImageLoadUtils.loadImageWithPlaceholder(context, image,
							to.getIcon(), false,R.drawable.default_activity_icon);
				}
				
				TextView time = (TextView) ViewFinder.find(convertView, R.id.time);
				// The edit time must parse as yyyy-MM-dd HH:mm:ss. If parsing fails, the date line
				// is hidden so a recycled view does not keep an old date.
				Date date = DateFormatter.parse(to.getEditTime(), "yyyy-MM-dd HH:mm:ss");
				if (date == null) {
					time.setVisibility(View.GONE);
				} else {
					time.setVisibility(View.VISIBLE);
					time.setText(DateFormatter.format(date.getTime(), "yyyy年MM月dd日"));
				}
				((TextView) ViewFinder.find(convertView, R.id.pv)).setText(FileSizeFormatter
						.format(context, to.getPv()));

				TextView more = (TextView) ViewFinder.find(convertView, R.id.more);
				// The item is stored as the button's tag so the shared clickListener can read it
				// back.
				more.setTag(to);
				more.setOnClickListener(TopicFragment.this.clickListener);
			}
			return convertView;
		}
		
		public final void setHeaderCount(int headersCount){
			this.headerCount = headersCount;
			// Portrait example: width 1080 and divider 16 give imageWidth 1080 - 32 = 1048 and
			// imageHeight 190 * 1048 / 470 = 423 after integer division.
			dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			if (DiguaApp.getInstance().isPortrait()){
				imageWidth = screenWidth - dividerHeight * 2;
				imageHeight = designHeight * imageWidth / designWidth;
			}else{
				// swap width and height
				screenWidth = screenWidth ^ screenHeight ^ (screenHeight = screenWidth);
				// Landscape example: 1920 by 1080 with divider 16 swaps to width 1080 and height
				// 1920, giving imageWidth (1920 - 48) / 2 = 936 and imageHeight 190 * 1080 / 470 =
				// 436.
				imageWidth = (screenHeight - dividerHeight * 3) / 2;
				imageHeight = designHeight * screenWidth / designWidth;
			}
		}
	}
	
	/**
	 * Shared handler for each card's more button; it reads the OriginalTO from the button tag.
	 * Types "004025" and "004024" open OriginalListActivity with the item and a matching title.
	 * Type "1" opens SrcActivityList with a TopicTO of type 1, and any other type opens it with
	 * type 0.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag != null && tag instanceof OriginalTO){
				OriginalTO to = (OriginalTO) tag;
				if ("004025".equals(to.getResTypeId()) || "004024".equals(to.getResTypeId())){
					String title = null;
					if ("004025".equals(to.getResTypeId())) {
						title = getString(R.string.excellent_game_month_rankings);
					} else if ("004024".equals(to.getResTypeId())) {
						title = getString(R.string.new_game_week_rankings);
					}
					Intent intent = new Intent(getActivity(), OriginalListActivity.class);
					intent.putExtra("_data", to);
					intent.putExtra("title", title);
					TopicFragment.this.startActivity(intent);
				}else {
					if ("1".equals(to.getResTypeId())) {
						TopicTO topicTO = new TopicTO();
						topicTO.setType(1);
						Bundle bundle = new Bundle();
						bundle.putParcelable("to", topicTO);
						Intent intentCommon = new Intent(getActivity(), SrcActivityList.class);
						intentCommon.putExtras(bundle);
						getActivity().startActivity(intentCommon);
					} else {
						TopicTO topicTO = new TopicTO();
						topicTO.setType(0);
						Bundle bundle = new Bundle();
						bundle.putParcelable("to", topicTO);
						Intent intentCommon = new Intent(getActivity(), SrcActivityList.class);
						intentCommon.putExtras(bundle);
						getActivity().startActivity(intentCommon);
					}
					
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The header count and column count change together, so the spacers stay exactly one grid
		// row; setHeaderCount also recomputes the image size for the new orientation.
		if (DiguaApp.getInstance().isPortrait()){
			adapter.setHeaderCount(1);
			topicGrid.setNumColumns(1);
		}else {
			adapter.setHeaderCount(2);
			topicGrid.setNumColumns(2);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the orientation setup on each resume; this is what first gives the adapter a
		// non-zero header count and lets rows appear.
		if (DiguaApp.getInstance().isPortrait()){
			adapter.setHeaderCount(1);
			topicGrid.setNumColumns(1);
		}else {
			adapter.setHeaderCount(2);
			topicGrid.setNumColumns(2);
		}
	}

	@Override
	public void onConnectChange() {
		if (originalLoader != null){
			// Each connectivity change asks the loader to load again, whether or not items are
			// already shown.
			originalLoader.loadIfOnline();
		}
	}

	@Override
	public void setScrollViewSelectToTop() {
		// Scrolls the grid inside TopicGrid back to its first position, the spacer row.
		topicGrid.getGridView().setSelection(0);
	}

}
