/*
 * Shows the daily recommendation feed as a paged, pull-to-refresh list whose rows can play video.
 * onCreate attaches a scroll listener that auto-plays the centred row's player and a click
 * listener that opens the row's resource. createLoader, createHelper and createAdapter supply the
 * paged request, its paging parameters and the row adapter. Playback follows the lifecycle: it is
 * paused in onPause, resumed in onResume, and released when a PlayerEvent reports that playback
 * stopped.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.adapter.DailyRecommendAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.list.PageAdapter;
import com.obmelin.data.api.to.DailyRecommendListTO;
import com.obmelin.data.api.to.PagedResponse;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.SGDailyRecommendTO;
import com.obmelin.design.DesignBaseDragListActivity;
import com.obmelin.eventbus.event.PlayerEvent;
import com.obmelin.ui.widget.IJKPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class SGDailyRecommendListActivity extends DesignBaseDragListActivity<SGDailyRecommendTO> {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.daily_recommend);
		refreshLayout.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height));
        refreshLayout.setOnScrollListener(new SGDailyRecommendScrollListener(this));
		IJKPlayer.watchDetachedPlayer(refreshLayout.getRecyclerView(), R.id.video_player, this);
        refreshLayout.setOnItemClickListener(new SGDailyRecommendItemClickListener(this));
	}



	@Override
	public final PagedRequest<? extends Pageable<?>, ?> createLoader() {
		Map<String, String> paramsMap = ApiUrls.buildParams(true);
		Type resultType = new TypeToken<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>>() {
		}.getType();
		PagedRequest<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO>
				loader = new PagedRequest<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO>(
				this, ApiUrls.getDailyRecommendUrl(), paramsMap, resultType
		);

		// The request starts loading as soon as it is created, and its responses go to a
		// ResponseHandler bound to this activity.
		loader.addListener(new ResponseHandler<>(this));
		loader.load();
		return loader;
	}

	@Override
	public final PageParamsProvider<? extends Pageable<?>> createHelper() {
		return new PageableParams<PagedResponse<DailyRecommendListTO, SGDailyRecommendTO>, SGDailyRecommendTO>();
	}

	@Override
	public final PageAdapter<? extends Pageable<SGDailyRecommendTO>, SGDailyRecommendTO> createAdapter() {
		return new DailyRecommendAdapter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IJKPlayer.pauseAll();
	}

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video if one is showing; only when none is showing does
        // the activity handle back as usual.
        if (GSYVideoManager.backFromWindowFull(this)) {
			return;
		}
        super.onBackPressed();
    }

    @Override
	protected void onResume() {
		super.onResume();
        IJKPlayer.resumeAll();
	}

	/**
	 * 停止播放视频
	 */
	public void onEventMainThread(PlayerEvent event) {
		// Only stop events release all players; events with playing set to true are ignored.
		if (!event.playing) {
			IJKPlayer.releaseAll();
		}
	}


}
