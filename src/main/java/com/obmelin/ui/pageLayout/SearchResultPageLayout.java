/*
 * Lists search results for the keyword held in SearchManager, building on DataDirPageLayout's list
 * handling. onCreate adds a SearchEdit to the shared top layout and refreshes its text when a
 * keyword notify event arrives while the page is showing. afterShow builds a new adapter each time
 * and restores the scroll position only when the saved key matches the current keyword. It then
 * queries getSearchUri with that keyword. The edit's text is written back to SearchManager on
 * pause in portrait and on switching to landscape.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.data.adapter.SearchAdapter;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.widget.BaseDiguaAdapter;
import com.obmelin.data.widget.ListScrollListener;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.widget.SearchEdit;
import com.obmelin.util.UiUtil;

public class SearchResultPageLayout extends DataDirPageLayout {

	public static String TAG = "SearchResultPageLayout";

	private SearchEdit searchEdit;

	public SearchResultPageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// The height is 80 times the UiUtil scale factor, e.g. a scale of 1.5 gives 120 px.
		float scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(80*scalX));
		searchEdit = new SearchEdit(context);
		searchEdit.setLayoutParams(layoutParams);
		PageLayoutManager pageLayoutManager = PageLayoutManager
				.getInstance(context);
		// The box lives in the top layout owned by PageLayoutManager, not in this page's view, so
		// beforShow and onPause toggle its visibility by hand.
		pageLayoutManager.getTopLayout().addView(searchEdit);
		UiEvent uiEvent = new UiEvent(CATEGORY_SEARCH, SEARCH_ACTION_NOTIFY_KEYWORD);
		registerUiEventListener(uiEvent, new UiEventListener() {
			@Override
			public void onUiEvent(UiEvent uiEvent) {
				boolean isShowing = isShowing();
				if (isShowing) {
					notifyKey();
				}
			}
		});
	}

	@Override
	protected BaseDiguaAdapter notifyAdapter() {
		return new SearchAdapter(context);
	}

	@Override
	protected Uri getUri(int size) {
		SearchManager manager = SearchManager.getInstance();
		return UriHelper.getSearchUri(manager.getKey(), size);
	}

	@Override
	public void beforShow() {
		notifyKey();
		searchEdit.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterShow() {
		// A fresh adapter and scroll listener are attached on every show.
		adapter = notifyAdapter();
		dgListView.setBaseDiguaAdapter(adapter);
		ListScrollListener listener = new ListScrollListener(adapter);
		dgListView.setOnScrollListener(listener);
		// 初始化listview的位置
		int lastPosition = ListViewManager.getInstance()
				.getPosition(pageLayouIdentity);
		String savePositionKey = ListViewManager.getInstance()
				.getSavePositionKey();

		String key = SearchManager.getInstance().getKey();
		// Restores the saved position only for the same keyword: if the saved key and the current
		// key are both "abc" it restores; any other case starts from 0.
		if (key != null && savePositionKey != null && key.equals(savePositionKey)) {
			dgListView.setLastPosition(lastPosition);
		} else {
			lastPosition = 0;
		}
		requestData(lastPosition);
		searchEdit.clearFocus();
		searchEdit.setText(key);
	}

	@Override
	public void requestData(int lastPosition) {
		// When the page is reached by going back, the adapter's URI is cleared; otherwise it takes
		// the identity's URI.
		if (getPageLayouIdentity().isBack()) {
			((SearchAdapter) adapter).setUri(null);
		} else {
			((SearchAdapter) adapter).setUri(getPageLayouIdentity().getUri());
		}
		adapter.changeQuery(getUri(lastPosition));
		adapter.onShow();
	}

	@Override
	protected void onPause() {
		// In landscape this step is skipped here; onConfigLand saves the key when the switch to
		// landscape happens.
		if (ConfigManager.isConfigPort()) {
			searchEdit.hideSoftKeyboard();
			SearchManager.getInstance().setKey(searchEdit.getText());
		} 
		// The shared top layout keeps the box, so it is hidden before the page pauses.
		searchEdit.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onConfigPort() {
		searchEdit.clearFocus();
	}

	@Override
	protected void onConfigLand() {
		searchEdit.hideSoftKeyboard();
		String key = searchEdit.getText();
		SearchManager.getInstance().setKey(key);
	}

	@Override
	public boolean isShowTopNavigation() {
		return true;
	}

	public void notifyKey() {
		SearchManager manager = SearchManager.getInstance();
		String key = manager.getKey();
		searchEdit.setText(key);
	}

	public void clearAdapter() {
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	protected void saveListPosition() {
		super.saveListPosition();
		// Stores the current text next to the saved position, so afterShow can check that the
		// keyword matches.
		ListViewManager.getInstance().setSavePositionKey(searchEdit.getText());
	}
	
}
