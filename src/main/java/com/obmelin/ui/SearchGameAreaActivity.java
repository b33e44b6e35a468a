/*
 * Lets the user search within one resource, identified by the resId and resType extras, and shows
 * the matches grouped under sticky section headers. Typing schedules a search 500 ms after the
 * last edit through mHandler, while the IME search key or enter searches at once. Both paths end
 * in search, which skips empty or repeated keywords and cancels any request still in flight. A
 * successful response fills the adapter's items, keyword and section tables, and lastKeyword
 * records the keyword shown so it is not fetched twice. The start view is shown only while the
 * field is empty and nothing is listed.
 */
package com.obmelin.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.ui.list.GameAreaAdapter;
import app.core.model.base.GeneralTO;
import app.api2.ApiUrls;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.callbacks.SearchGameAreaItemClickListener;
import app.ui.callbacks.SearchGameAreaRetryListener;
import app.ui.callbacks.SearchGameAreaScrollListener;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.GameAreaDbTO;
import com.obmelin.data.api.to.GameAreaNewsTO;
import com.obmelin.data.api.to.GameAreaVideoTO;
import com.obmelin.data.api.to.SearchGameAreaTO;
import com.obmelin.ui.widget.PullableStickyHeaderListLayout;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGameAreaActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		TextView.OnEditorActionListener {
	public EditText searchEditText;
	public ImageButton clearButton;
	public Context context;
	public PullableStickyHeaderListLayout listLayout;
	public GameAreaAdapter adapter;
	public TypedRequest<DGBaseTO<SearchGameAreaTO>> request;
	public InputMethodManager inputMethodManager;
	/**
	 * resId and resType come from the launching intent, are sent with every search and are passed
	 * to the adapter.
	 */
	public long resId;
	public long resType;
	/**
	 * Keyword of the last search that returned data. search returns early when asked for it again,
	 * and an error clears it so the same keyword can be retried.
	 */
	public String lastKeyword;
	public TextView emptyView;

	/**
	 * Appended when a resource name is cut to 12 characters for the field's hint.
	 */
	public final char[] ellipsis = { '…' };
	public final String ellipsisText = new String(ellipsis);

	/**
	 * Runs only when message 256 fires, 500 ms after the last non-empty edit. It reads the field's
	 * current text rather than text captured when the message was posted, so the latest input is
	 * searched.
	 */
	public Handler mHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String key = searchEditText.getText().toString().trim();
			search(key);
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_search_game_area);

		// 设置actionbar
		final ActionBar actionBar = getSupportActionBar();
		// The search field, back arrow and clear button live in the custom action bar view, so
		// their listeners are attached only here.
		if (actionBar != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View customView = inflater.inflate(R.layout.search_game_area_action_bar, null);
			ImageView backView = (ImageView) customView.findViewById(R.id.back);
			backView.setOnClickListener(this);
			searchEditText = (EditText) customView.findViewById(R.id.input_edit_text);
			searchEditText.addTextChangedListener(this);
			searchEditText.setOnEditorActionListener(this);
			searchEditText.requestFocus();

			clearButton = (ImageButton) customView.findViewById(R.id.clear);
			clearButton.setOnClickListener(this);

			actionBar.setCustomView(customView);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			setStatusBarColor(getResources().getColor(R.color.search_game_area_status_bar_color));
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The extras bundle is expected to carry resId, resType and resourceName; a missing long
		// reads as 0.
		Bundle bundle = getIntent().getExtras();
		resId = bundle.getLong("resId");
		resType = bundle.getLong("resType");
		String resourceName = bundle.getString("resourceName");
		if (resourceName != null) {
			// Names over 12 characters are cut to their first 12 plus an ellipsis, so a
			// 20-character name yields 13 characters in the hint.
			if (12 < resourceName.length()) {
				StringBuilder builder = new StringBuilder(resourceName.subSequence(0, 12));
				builder.append(ellipsisText);
				resourceName = builder.toString();
			}
		}
		searchEditText.setHint(context.getString(R.string.game_area_search, resourceName));
		emptyView = (TextView) findViewById(R.id.search_game_area_start);
		listLayout = (PullableStickyHeaderListLayout) findViewById(R.id.list_layout);
		listLayout.setPullEnable(false);
		adapter = new GameAreaAdapter(context, resId, resType);

		listLayout.setAdapter(adapter);
		// Starts out not loading, so the list area stays idle until the first search.
		listLayout.showLoading(false);

		listLayout.setOnItemClickListener(new SearchGameAreaItemClickListener(this));
		listLayout.setOnRetryClickListener(new SearchGameAreaRetryListener(this));
		listLayout.setOnScrollListener(new SearchGameAreaScrollListener(this));
	}

	public final void search(final String keyword) {
		// Empty keywords never reach the server; the empty field is handled in afterTextChanged
		// instead.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}

		// Avoids refetching what is already listed, for example when the delayed search fires
		// after the IME search already ran for the same text.
		if (TextUtils.equals(keyword, lastKeyword)) {
			return;
		}

		// Only one request is alive at a time, so a slow earlier response cannot overwrite newer
		// results.
		if (request != null) {
			request.cancel();
			request = null;
		}

		String uri = StringUtils.buildUrl(ApiUrls.GAME_AREA_SEARCH, ApiUrls.encryptedApiUri);

		final Map<String, String> params = new HashMap<String, String>();
		// Fixed query values are pn 1, ps 5, searchType 0 and isHot true, sent with the keyword
		// and the resource pair.
		params.put("pn", String.valueOf(1));
		params.put("ps", String.valueOf(5));
		params.put("key", keyword);
		params.put("resId", String.valueOf(resId));
		params.put("resType", String.valueOf(resType));
		params.put("searchType", String.valueOf(0));
		params.put("isHot", String.valueOf(true));
		Type type = new TypeToken<DGBaseTO<SearchGameAreaTO>>() { }.getType();
		request = new TypedRequest<DGBaseTO<SearchGameAreaTO>>(getApplicationContext(), uri, params, type);
		request.addListener(new ResponseHandler<DGBaseTO<SearchGameAreaTO>>(getApplicationContext()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				listLayout.showError(error);

				// Clearing lastKeyword lets a retry with the unchanged keyword pass the duplicate
				// check.
				lastKeyword = null;
			}

			@Override
			public void onResponse(DGBaseTO<SearchGameAreaTO> response) {
				super.onResponse(response);

				// The callback can arrive after the activity is gone. Its views and adapter are
				// then left untouched.
				if (hasDestroyed()) {
					return;
				}

				SearchGameAreaTO gameAreaTO = (response == null) ? null : response.getData();
				if (gameAreaTO != null) {
					// Items are merged in db, news, video order, so each type forms one contiguous
					// run.
					List<GeneralTO> gameAreas = new ArrayList<GeneralTO>();
					gameAreas.addAll(gameAreaTO.getDbList());
					gameAreas.addAll(gameAreaTO.getNewsList());
					gameAreas.addAll(gameAreaTO.getVideoList());

					// Rebuild the section headers: one per item type, at the first item of that type
					adapter.items = gameAreas;
					adapter.keyword = keyword;
					adapter.sectionTitles.clear();
					adapter.sectionPositions.clear();
					List<GeneralTO> items = adapter.items;
					if (items != null && !items.isEmpty()) {
						String dbTitle = adapter.context.getString(R.string.search_area_title_games);
						String newsTitle = adapter.context.getString(R.string.search_area_title_news);
						String videoTitle = adapter.context.getString(R.string.res_detail_tab_video);
						int position = 0;
						// Each type's title is added once, at the index of its first item. With 2
						// db, 3 news and 1 video item, the titles become games, news, video and
						// the positions 0, 2, 5.
						for (GeneralTO item : (java.util.List<GeneralTO>) adapter.items) {
							if (item instanceof GameAreaDbTO) {
								if (!adapter.sectionTitles.contains(dbTitle)) {
									adapter.sectionTitles.add(dbTitle);
									adapter.sectionPositions.add(position);
								}
							} else if (item instanceof GameAreaNewsTO) {
								if (!adapter.sectionTitles.contains(newsTitle)) {
									adapter.sectionTitles.add(newsTitle);
									adapter.sectionPositions.add(position);
								}
							} else if (item instanceof GameAreaVideoTO && !adapter.sectionTitles.contains(videoTitle)) {
								adapter.sectionTitles.add(videoTitle);
								adapter.sectionPositions.add(position);
							}
							position++;
						}
					}
					adapter.notifyDataSetChanged();

					// Set only when data arrived, so a response without data leaves the keyword
					// open to another search.
					lastKeyword = keyword;
				}

				// Loading ends and the list scrolls back to its top whether or not data came back.
				listLayout.finishLoading(false, true);
				StickyListHeadersListView listView = listLayout.listView;
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		});

		// Hides the start view and shows the loading state before the request is sent.
		emptyView.setVisibility(View.GONE);
		listLayout.showLoading(true);
		request.reload();
	}

	public void hideKeyboard() {
		if (inputMethodManager != null) {
			// Acts only when the IME is serving this field. Clearing focus afterwards keeps it
			// from reopening.
			if (inputMethodManager.isActive(searchEditText)) {
				inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				searchEditText.clearFocus();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		hideKeyboard();
	}

	@Override
	public void onDestroy() {
		// Once this is null, any later hideKeyboard call does nothing.
		inputMethodManager = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;

			case R.id.clear:
				// Setting empty text runs afterTextChanged, which hides the clear button and
				// cancels any search.
				searchEditText.setText("");
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text drops the pending delayed search and cancels any request in flight. The start
		// view reappears only when the list holds no items, so earlier results stay shown.
		// lastKeyword is kept, so typing the same keyword again is skipped by search.
		if (TextUtils.isEmpty(s.toString())) {
			clearButton.setVisibility(View.GONE);

			mHandler.removeMessages(256);
			int count = (adapter == null) ? 0 : adapter.getCount();
			if (count == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}

			if (request != null) {
				request.cancel();
				request = null;
			}
		} else {
			clearButton.setVisibility(View.VISIBLE);
			// Removing the pending message first restarts the 500 ms delay on every keystroke.
			mHandler.removeMessages(256);
			mHandler.sendEmptyMessageDelayed(256,500);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Searches right away on the IME search action or on enter with action 0, bypassing the
		// delay. Returning true consumes the event.
		if ((actionId == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
			String key = searchEditText.getText().toString().trim();
			search(key);
			return true;
		}

		return false;
	}
}
