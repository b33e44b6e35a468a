/*
 * Lists the videos of one video module in a recycler view whose rows contain inline players.
 * createLoader reads the VideoModuleTo from the "KEY_VIDEO_MODULE" extra and requests that
 * module's paged video list, parsed as DGPageableTO of VideoListTo and GameVideoTo. The list is
 * shown through GameVideoItem. onCreate registers on the EventBus, hands the recycler view to
 * IJKPlayer helpers for detached players and for auto-play when scrolling changes state, and wires
 * item clicks. Counter events handled on the main thread then update the like count, comment count
 * or player resolution of the row at selectedPosition. onDestroy undoes the bus registration.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GameVideoItem;
import app.event.Counter;
import app.list.PageAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.ui.callbacks.VideosItemClickListener;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoListTo;
import com.obmelin.data.api.to.VideoModuleTo;
import com.obmelin.design.DesignBaseDragListActivity;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class VideosActivity extends DesignBaseDragListActivity {

    /**
     * Adapter position of the row that Counter events update. It starts at 0, and -1 makes
     * onEventMainThread ignore events.
     */
    public int selectedPosition;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        // withAppendedPath adds "video/moduleInfo" as an already-encoded path, so the slash
        // between the two segments is kept.
        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "video/moduleInfo").toString();
        // The module extra is required: without it this is null and the next line throws.
        VideoModuleTo data =
                (VideoModuleTo) getIntent().getParcelableExtra("KEY_VIDEO_MODULE");
        String moduleType = String.valueOf(data.getModuleType());
        params.put("moduleType", moduleType);
        params.put("resourceType", String.valueOf(data.getResourceType()));
        params.put("resourceId", String.valueOf(data.getResourceId()));
        // The anonymous TypeToken subclass keeps the generic type arguments that Gson needs to
        // parse the paged response.
        Type type = new TypeToken<DGPageableTO<VideoListTo, GameVideoTo>>() {

        }.getType();
        PagedRequest<DGPageableTO<VideoListTo, GameVideoTo>, GameVideoTo> request =
                new PagedRequest<DGPageableTO<VideoListTo, GameVideoTo>, GameVideoTo>(
                        this, url, params, type);
        request.addListener(new ResponseHandler<>(this));

        return request;
    }

    @Override
    public PageAdapter createAdapter() {
        return new GameVideoItem(this, false, false);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitle(getIntent().getStringExtra("KEY_TITLE"));

        // R.id.video_view identifies the player view inside each row for this helper and for the
        // scroll listener below.
        IJKPlayer.watchDetachedPlayer(refreshLayout.getRecyclerView(), R.id.video_view, this);

        refreshLayout.getRecyclerView().addOnScrollListener(
                new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Called on every scroll-state change, passing the new state to the helper
                        // that picks the centered row's player.
                        IJKPlayer.autoPlayCenteredItem(recyclerView, newState,
                                R.id.video_view, -1, 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }
                });

        refreshLayout.setOnItemClickListener(new VideosItemClickListener(this));
    }


    // Updates the list item at the selected position according to the event type
    public void onEventMainThread(Counter counter) {
        if (selectedPosition == -1) {
            return;
        }
        // findViewByPosition returns null when that row is not laid out, for example when it is
        // scrolled off screen, so the event is dropped.
        View itemView =
                ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).findViewByPosition(selectedPosition);
        if (itemView == null) {
            return;
        }
        // For offset 0, the like is marked and the like count rises by one. For offset 1, the
        // comment count rises by one. For offset 2, total is passed to the row's player as its
        // resolution position. Any other offset changes nothing.
        switch (counter.offset) {
            case 0:
                NumTextView likeTextView = (NumTextView) itemView.findViewById(R.id.like_view);
                ((GameVideoItem) adapter).setLikeState(likeTextView, true);
                likeTextView.increase(1);
                break;
            case 1:
                NumTextView commentView = (NumTextView) itemView.findViewById(R.id.comments_view);
                commentView.increase(1);
                break;
            case 2:
                IJKPlayer playerview = (IJKPlayer) itemView.findViewById(R.id.video_view);
                // A row without a player view ends the handler here.
                if (playerview == null) {
                    return;
                }
                playerview.setResolutionPostion(counter.total);
                break;
        }

    }
}
