/*
 * Shows a paged, draggable list of video and news items for one channel and tag. createLoader
 * reads the channel id and title from the launching Intent. It builds a paged request to the game
 * video news endpoint with those values as parameters, and uses a Gson TypeToken so the response
 * parses into DGPageableTO of VideoAndNewsListTO and VideoAndNewsTO. The other overrides supply
 * the list adapter and the paging helper. onCreate sets the title, turns off pull, sets the
 * divider and opens news detail when an item is tapped.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.util.StringUtils;
import app.ui.list.BaseListAdapter;
import app.ui.list.VideoNewsListAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.NewsTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoAndNewsListTO;
import com.obmelin.data.api.to.VideoAndNewsTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class VideoTagListActivity extends BaseDragListActivity {

	/**
	 * Set in createLoader from the "title" extra. It is sent as the request's "tag" parameter and
	 * also used as the screen title.
	 */
	public String titleName;

	public long id;

	@Override
	public PagedRequest<? extends Pageable<?>, ?> createLoader() {
		// getExtras is null when the Intent carries no extras, so callers must pass "title" and
		// "channelId".
		Bundle extras = getIntent().getExtras();
		titleName = extras.getString("title");
		id = extras.getLong("channelId");
		String url = StringUtils.uriWithPath(ApiUrls.GAME_VIDEO_NEWS_LIST, ApiUrls.encryptedApiUri);
		Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
		params.put("resId", String.valueOf(id));
		params.put("tag", titleName);
		// The anonymous TypeToken subclass keeps the full generic type, which Gson needs because
		// erasure hides type arguments at runtime.
		Type type = new TypeToken<DGPageableTO<VideoAndNewsListTO, VideoAndNewsTO>>() {

		}.getType();
		PagedRequest<DGPageableTO<VideoAndNewsListTO, VideoAndNewsTO>, VideoAndNewsTO> request = new PagedRequest<DGPageableTO<VideoAndNewsListTO, VideoAndNewsTO>, VideoAndNewsTO>(
				this, url, params, type);
		request.addListener(new ResponseHandler<>(
				getApplicationContext()));
		return request;
	}

	@Override
	public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
		return new VideoNewsListAdapter(this);
	}


	@Override
	public boolean isDragEnabled() {
		return true;
	}

	@Override
	public PageParamsProvider<? extends Pageable<?>> createHelper() {
		return new PageableParams<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleName is assigned only in createLoader, so it is non-null here only if the base
		// onCreate has already called createLoader.
		setTitle(titleName);
		listLayout.setPullEnable(false);
		listLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height));
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast expects the list items to be NewsTO. A null item is skipped, so nothing
				// opens.
				NewsTO item = (NewsTO) parent.getItemAtPosition(position);
				if (item != null) {
					UiHelper.openNewsDetail(VideoTagListActivity.this, item.getId());
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
