/*
 * Feeds a cover flow from a cursor of resources and makes it appear endless. getCount reports
 * Integer.MAX_VALUE whenever the cursor has rows, and getView maps each requested position onto a
 * real row by modulo. Views are cached per real row; a new one is built while the cached view is
 * still attached. Loaded data arrives through beforeChangeCursor, which either swaps in a new
 * cursor or tells the observer about the error.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.data.content.DiguaCursor;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.type.DataDirColumn;
import com.obmelin.data.widget.BaseDiguaAdapter;
import com.obmelin.data.widget.DiguaDataAdapter;
import com.obmelin.data.widget.LoadDataResultObserver;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.listitem.CoverFlowItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCoverFlowAdapter extends BaseDiguaAdapter {

	public HomeCoverFlowAdapter(Context context, int resourceType) {
		super(context, resourceType);
	}

	/**
	 * The observer is told only about load errors.
	 */
	public HomeCoverFlowAdapter(Context context, int resourceType,
			LoadDataResultObserver loadDataResultObserver) {
		super(context, resourceType);
		this.loadDataResultObserver = loadDataResultObserver;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Any view not built by newView is rejected with a RuntimeException.
		if (!(view instanceof CoverFlowItem)) {
			throw new RuntimeException("incompatible CoverFlowItem,"
					+ view.getClass());
		}
		ListViewManager listViewManager = ListViewManager.getInstance();
		CoverFlowItem pageItem = (CoverFlowItem) view;

		int config = ConfigManager.getConfig();
		if (config == Configuration.ORIENTATION_LANDSCAPE) {
			pageItem.changeToLandMode();
		} else if (config == Configuration.ORIENTATION_PORTRAIT) {
			pageItem.changeToPortMode();
		}
		
		String url = cursor.getString(DataDirColumn.ICON.ordinal());
		
		// Keeps only the part before the first ';', so "a.png;b.png" becomes "a.png"; a leading
		// ';' (index 0) leaves the URL unchanged.
		if(url != null && url.indexOf(';') > 0){
			url = url.substring(0, url.indexOf(';'));
		}

		BitmapManager bitmapManager = BitmapManager.getInstance();
		bitmapManager.bind(pageItem, url, R.drawable.adv_default, true);

		view.setTag(listViewManager.getPageLayoutIdentity(cursor));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new CoverFlowItem(context);
	}

	@Override
	public int getCount() {
		// Returns 0 when the cursor is empty, so the cover flow shows nothing.
		return super.getCount() > 0 ? Integer.MAX_VALUE : 0;
	}

	/**
	 * Keyed by real row index, not the requested position.
	 */
	private Map<Integer, CoverFlowItem> itemMap = new HashMap<Integer, CoverFlowItem>();

	/**
	 * Flips once per adapter instance.
	 */
	private boolean hasLoaded = false;
	private LoadDataResultObserver loadDataResultObserver;

	/**
	 * Caches one item view per real cursor position, so positions that wrap onto the same row
	 * share a view unless that view is already attached to a parent. The 704 event fires once,
	 * on the first created view.
	 */
	private CoverFlowItem getCoverFlowItem(final int position, View convertView,
			ViewGroup parent, Cursor cursor) {
		CoverFlowItem coverFlowItem = itemMap.get(position);
		if(coverFlowItem != null && coverFlowItem.getParent() != null){
			// This fresh view is returned without caching, so the map keeps the attached one.
			return (CoverFlowItem)newView(mContext, cursor, parent);
		}
		if(coverFlowItem == null){
			coverFlowItem = (CoverFlowItem)newView(mContext, cursor, parent);
			
			if(!hasLoaded){
				UiEventManager.getInstance().triggerUiEvent(
						new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_COVERFLOW_READY));
				hasLoaded = true;
			}
		}
		itemMap.put(position, coverFlowItem);
		return coverFlowItem;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cursor cursor = getCursor();
		
		// With 5 rows, position 12 maps to row 2.
		int np = position % super.getCount();
		if(np < 0) np = 0;

		// The exception names the requested position, not the wrapped row.
		if (!cursor.moveToPosition(np)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}
		View v = getCoverFlowItem(np, convertView, parent, cursor);
		bindView(v, mContext, cursor);
		return v;
	}

	@Override
	protected void beforeChangeCursor(List<ResourceTO> t, Bundle extras) {
		// Without an error the rows are wrapped into a new non-blocking cursor; with an error the
		// cursor is left as it was.
		if(!DiguaDataAdapter.hasError(extras)){
			Cursor cursor = DiguaCursor.fillCursor(t, extras);
			changeCursor(createNonBlockingCursor(cursor));
		} else {
			if(loadDataResultObserver != null){
				loadDataResultObserver.onError();
			}
		}
	}	
}
