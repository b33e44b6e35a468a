/*
 * Shows a paged list of recommended videos with module cards mixed in, autoplays the centered
 * video, and overlays a "new videos" tip. The first onActivityCreated requests the module list,
 * stores it in both the fragment and the adapter, and only then reloads the page loader. Each page
 * response then swaps placeholder items that point at modules into the video list. Counter events
 * from EventBus update the like count, comment count or resolution of the item at playingPosition.
 * The tip is a TextView layered over the base list inside a FrameLayout built in onCreateView.
 */
package app.ui.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.data.request.VideoListPageParams;
import app.event.Counter;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.AppUtils;
import app.ui.list.GameVideoAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoListTo;
import com.obmelin.data.api.to.VideoModuleTo;
import com.obmelin.fragment.HomeVideoListFragment;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoListFragment2 extends PageListFragment implements MainActivity.TopScrollable,HomeVideoListFragment.CollapseListener {
    public static final int DEFAULT_POSITION = 0;
    /**
     * Adapter position whose counters Counter events update. -1 means there is no such item, and
     * onEventMainThread returns at once.
     */
    public int playingPosition = -1;
    /**
     * Makes the setup in onActivityCreated run only once per fragment instance, even if the
     * activity is created again.
     */
    public boolean modulesRequested;

    /**
     * Null until the module request succeeds. Placeholder items refer to entries here by their
     * modulePosition.
     */
    public List<VideoModuleTo> videoModules;
    public TextView tipView;
    /**
     * When true, the next non-empty page response slides the tip in. TranslateAnimatorListener
     * clears it when the animation ends.
     */
    public boolean tipShowing;

    @Override
    public void onCollapsed() {
        if (tipView.isShown()){
            tipView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public PageAdapter createAdapter() {
        return new GameVideoAdapter(getActivity());
    }

    @NonNull
    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Shared optional paging parameters, with "refresh" forced to "false", sent to
        // video/recommend under the encrypted API base URI.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse a
        // pageable of VideoListTo and GameVideoTo.
        Type type = new TypeToken<DGPageableTO<VideoListTo, GameVideoTo>>() {
        }.getType();
        params.put("refresh", "false");
        PagedRequest pagedRequest = new PagedRequest<>(mContext, Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/recommend").toString(), params, type);

        pagedRequest.addListener(new ResponseHandler<>(mContext));
        // The callback edits the list returned by getList in place rather than building a new one.
        pagedRequest.addListener(new ResponseCallback<DGPageableTO<VideoListTo, GameVideoTo>>() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(DGPageableTO<VideoListTo, GameVideoTo> pageable) {
                List<GameVideoTo> gameVideos = pageable.getList();
                // A null or empty page shows no tip and gets no module items.
                if(!AppUtils.isCollectionEmpty(gameVideos)){

                    if(tipShowing){
                        tipView.setVisibility(View.VISIBLE);
                        // The tip slides down from 0 to 8 dp over 200 ms.
                        float translationY = DiguaApp.dpToPx(8.0F);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tipView, "translationY",new float[]{0,translationY});
                        objectAnimator.setDuration(200);
                        objectAnimator.addListener(new TranslateAnimatorListener(VideoListFragment2.this));
                        objectAnimator.start();
                    }

                    // Modules are inserted only after the module list has loaded. If it failed or
                    // came back empty, pages stay videos only.
                    if (!AppUtils.isCollectionEmpty(videoModules)) {
                        int currentPage = pageable.getCurrentPage();
                        // Each page uses up to 6 modules: page 1 starts at module 0, page 2 at
                        // module 6. One module is used per three videos, so 10 videos give count
                        // 3.
                        int position = (currentPage - 1) * 6;
                        // The loop stops when count modules have been used or the module list runs
                        // out.
                        int count = gameVideos.size() / 3;
                        int i = 0;
                        int inserted = 0;
                        // Insert a module item after every three videos
                        while (i < count && position < videoModules.size()) {
                            GameVideoTo videoTo = new GameVideoTo();
                            // A module type of -1 becomes item type 1. Any other type becomes item
                            // type 2.
                            int type = videoModules.get(position).getModuleType() == -1 ? 1 : 2;
                            videoTo.setType(type);
                            videoTo.setModulePosition(position);

                            gameVideos.add(videoTo);
                            i++;
                            // The new placeholder is appended and then swapped with the item at
                            // index i*3+inserted, so the video there moves to the end. For 9
                            // videos v0–v8, the result is v0 v1 v2 P0 v4 v5 v6 P1 v8 v3 v7 P2. The
                            // last swap is with itself.
                            Collections.swap(gameVideos, i * 3 + inserted, gameVideos.size() - 1);
                            position++;
                            inserted++;
                        }
                    }

                }
            }
        });

        return pagedRequest;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new VideoListPageParams();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards against a second module request and duplicate scroll listeners when the activity
        // is created again.
        if (modulesRequested) {
            return;
        }
        modulesRequested = true;
        listLayout.setOnItemClickListener(new VideoItemClickListener(this));
        Type type = new TypeToken<DGBaseTO<List<VideoModuleTo>>>() {
        }.getType();
        BaseRequest baseRequest = new TypedRequest<>(getActivity(), Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/moduleList").toString(), null, type);
        baseRequest.addListener(new ResponseCallback<DGBaseTO<List<VideoModuleTo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If the module request fails, the list still loads. With videoModules still null,
                // no modules are inserted.
                pageLoader.reload();
            }

            @Override
            public void onResponse(DGBaseTO<List<VideoModuleTo>> listDGBaseTO) {
                // Modules are stored before reloading, so the first page's response can already
                // insert placeholders and the adapter can resolve them.
                videoModules = listDGBaseTO.getData();
                ((GameVideoAdapter) VideoListFragment2.this.adapter).modules = videoModules;
                pageLoader.reload();
            }
        });
        // Starts the module request. The first page load comes only from this request's callbacks.
        baseRequest.reload();
        IJKPlayer.watchDetachedPlayer(listLayout.getRecyclerView(), R.id.video_player, getActivity());
        listLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change asks IJKPlayer to start the video player in the item
                // nearest the center, with zero offsets.
                IJKPlayer.autoPlayCenteredItem(recyclerView, newState, R.id.video_player, 0, 0);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, from onCreate to onDestroy, not just while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base list view is wrapped in a FrameLayout, so the tip floats over the list,
        // centered horizontally at the top.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.addView(view);
        tipView = new TextView(getActivity());
        FrameLayout.LayoutParams params  = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tipView.setLayoutParams(params);
        frameLayout.addView(tipView);
        tipView.setBackgroundResource(R.drawable.game_forum_feed_result_bg);
        int vertical = DiguaApp.dpToPx(4.0F);
        int horizontal = DiguaApp.dpToPx(12.0F);
        tipView.setPadding(horizontal,vertical,horizontal,vertical);
        tipView.setText(R.string.new_follow_user_video);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // The tip is hidden until a page response animates it in.
        tipView.setVisibility(View.GONE);
        // These listeners are set after super.onCreateView, which is where listLayout becomes
        // available.
        listLayout.setOnRefreshListener(new RefreshListener(this));
        listLayout.setOnRetryClickListener(new RefreshClickListener(this));
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counter offset 0 marks the playing item as liked and adds 1 to its like count. Offset 1 adds
     * 1 to the comment count. Offset 2 sets the player resolution to counter.total. Any other
     * offset does nothing.
     */
    public void onEventMainThread(Counter counter) {
        if (playingPosition == -1) {
            return;
        }
        View child = ((LinearLayoutManager) listLayout.getRecyclerView().getLayoutManager()).findViewByPosition(playingPosition);
        // The item may be off screen, in which case no child view exists at that position and the
        // update is dropped.
        if (child == null) {
            return;
        }
        if (counter.offset == 0) {
            NumTextView textView = child.findViewById(R.id.txtPraise);
            ((GameVideoAdapter) adapter).setLikeState(textView, true);
            textView.increase(1);
        } else if (counter.offset == 1) {
            NumTextView textView = child.findViewById(R.id.txt_comment_cnt);
            textView.increase(1);
        } else if (counter.offset == 2) {
            IJKPlayer ijkPlayer = child.findViewById(R.id.video_player);
            if (ijkPlayer == null) {
                return;
            }
            ijkPlayer.setResolutionPostion(counter.total);
        }
    }

    @Override
    public void setScrollViewSelectToTop() {
        // While a pull-to-refresh is running, the list scrolls smoothly to the top. Otherwise it
        // jumps there directly.
        if (listLayout.swipeRefresh.isRefreshing()) {
            listLayout.smoothScrollTo(0);
        } else {
            listLayout.setSelection(0);
        }

    }

    @Override
    public void toTop(int skipLoad) {
        setScrollViewSelectToTop();
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

}
