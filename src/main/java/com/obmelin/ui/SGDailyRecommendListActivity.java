package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.a.DailyRecommendAdapter;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.a.DataSource;
import com.obmelin.data.a.DefaultDataSource;
import com.obmelin.data.a.PagedLoader;
import com.obmelin.data.api.to.DailyRecommendListTO;
import com.obmelin.data.api.to.PagedResponse;
import com.obmelin.data.api.to.ResponseItem;
import com.obmelin.data.api.to.SGDailyRecommendTO;
import com.obmelin.design.DesignBaseDragListActivity;
import com.obmelin.design.DragListAdapter;
import com.obmelin.eventbus.event.PlayerEvent;
import com.obmelin.ui.widget.IJKPlayer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Daily recommendation list where each card may play a video inline; playback follows the activity
 * lifecycle and the scroll state.
 */
public class SGDailyRecommendListActivity extends DesignBaseDragListActivity<SGDailyRecommendTO> {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.daily_recommend);
		dragList.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height));
        dragList.setOnScrollListener(new SGDailyRecommendScrollListener(this));
		// Ties the player in R.id.video_player of each row to the list, so cards scrolled away can
		// be handled by the player.
		IJKPlayer.bindRecyclerView(dragList.getRecyclerView(), R.id.video_player, this);
        dragList.setOnItemClickListener(new SGDailyRecommendItemClickListener(this));
	}



	@Override
	protected final PagedLoader<? extends ResponseItem<?>, ?> createRequest() {
		Map<String, String> paramsMap = ApiUrls.buildParams(true);
		Type resultType = new TypeToken<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>>() {
		}.getType();
		PagedLoader<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO>
				loader = new PagedLoader<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO>(
				this, ApiUrls.getDailyRecommendUrl(), paramsMap, resultType
		);

		// The loader starts loading right here, before the adapter and data source are created by
		// the base class.
		loader.setCallback(new ApiCallback(this));
		loader.load();
		return loader;
	}

	@Override
	protected final DataSource<? extends ResponseItem<?>> createDataSource() {
		return new DefaultDataSource<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>>();
	}

	@Override
	protected final DragListAdapter<? extends ResponseItem<SGDailyRecommendTO>, SGDailyRecommendTO> createAdapter() {
		return new DailyRecommendAdapter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses playback when the screen leaves the foreground; onResume resumes it.
		IJKPlayer.pausePlayback();
	}

    @Override
    public void onBackPressed() {
        // The player may use back first, for example to leave full screen, and then the activity
        // is not closed.
        if (IJKPlayer.handleBackPressed(this)) {
			return;
		}
        super.onBackPressed();
    }

    @Override
	protected void onResume() {
		super.onResume();
        IJKPlayer.resumePlayback();
	}

	/**
	 * 停止播放视频
	 */
	public void onEventMainThread(PlayerEvent event) {
		if (!event.playing) {
			IJKPlayer.stopPlayback();
		}
	}


}
