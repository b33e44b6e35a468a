/*
 * Shows a pull-to-refresh list of game videos for one category. The list pages through a request
 * built on the first activity creation and kept across view recreations. The root view and adapter
 * are created once, and the loader is attached to the adapter; refreshes and category changes
 * reuse the loader with updated params. EventBus Counter events update the row whose video was
 * opened, videos autoplay as scrolling settles, and the list answers top-scroll and collapse calls
 * from its host.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.event.Counter;
import app.ui.list.CategoryTabAdapter;
import app.ui.list.GameVideoItem;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.VideoListTo;
import com.obmelin.design.DesignRefreshListLayout;
import com.obmelin.fragment.HomeVideoListFragment;
import com.obmelin.ui.MainActivity;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;

import java.lang.reflect.Type;
import java.util.Map;

public class VideoListFragment extends BaseStatusFragment implements CategoryTabAdapter.OnCategorySelectListener,
        MainActivity.TopScrollable, HomeVideoListFragment.CollapseListener {

    public PagedRequest<DGPageableTO<VideoListTo, GameVideoTo>, GameVideoTo> videoLoader;
    public GameVideoItem adapter;
    public View rootView;
    public DesignRefreshListLayout refreshList;
    public boolean loaded, refreshing;
    public String categoryId = "";
    public int sortType = 0;
    public int playingPosition = -1;
    public TextView titleView;

    @Override
    public void setScrollViewSelectToTop() {
        // A tap while already at the top starts a refresh; otherwise it only scrolls back to the
        // first row.
        if (refreshList.isAtTop()) {
            refreshList.startRefresh();
        } else {
            refreshList.setSelection(0);
        }
    }


    @Override
    public void toTop(int position) {
        setScrollViewSelectToTop();
    }

    @Override
    public boolean isCategoryEnabled() {
        // Category switching is refused while a refresh is running.
        return !refreshList.swipeRefresh.isRefreshing();
    }

    @Override
    public void onCollapsed() {
        if (titleView.isShown()) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategoryChanged(String categoryId) {
        // The new category is kept even when no loader exists yet; with a loader, paging restarts
        // at page 1 with the current sort type.
        this.categoryId = categoryId;
        if (videoLoader != null) {
            videoLoader.params.put("categoryId", categoryId);
            videoLoader.params.put("pn", String.valueOf(1));
            videoLoader.params.put("isUpset", String.valueOf(sortType));
        }
        // jump back to the first item and reload the list
        refreshList.recyclerView.scrollToPosition(0);
        refreshList.swipeRefresh.setRefreshing(true);
        refreshList.refreshCallback.onRefresh();
        // resetModel is told whether the new category id is empty.
        adapter.resetModel(categoryId.equals(""));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loaded flag limits the setup below to one run per fragment instance; later calls
        // skip it.
        if (!loaded) {
            loaded = true;
            IJKPlayer.watchDetachedPlayer(refreshList.getRecyclerView(), R.id.video_view, getActivity());
            if (videoLoader == null) {
                Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
                // The default argument id "0" is sent as an empty categoryId, and any other id is
                // sent unchanged.
                String id = categoryId.equals("0") ? "" : categoryId;
                params.put("categoryId", id);
                params.put("isUpset", String.valueOf(sortType));
                Type type = new VideoListTypeToken(this).getType();
                Uri uri = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/allGameVideo");
                // The request URL is the encrypted API base with the fixed video path appended.
                videoLoader = new PagedRequest<>(mContext,
                        uri.toString(), params, type);
                videoLoader.addListener(new VideoListResponseCallback(this, DiguaApp.instance));
                videoLoader.reload();
            }
            // The first request has already gone out with sortType 0, so refreshes and category
            // changes after this send 1.
            sortType = 1;
            // attachLoader runs during the one-time setup, whether the loader was just built or
            // already existed.
            adapter.attachLoader(videoLoader, new PageableParams<>());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus; onDestroy unregisters, so the two calls must stay paired.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once. The arguments must be set, since getString is called on them,
            // and the id defaults to "0" when absent.
            rootView = inflater.inflate(R.layout.video_list_layout, container, false);
            titleView = rootView.findViewById(R.id.headerTitle);
            Bundle bundle = getArguments();
            categoryId = bundle.getString("id", "0");
            refreshList = rootView.findViewById(R.id.swipeLayout);
            adapter = new GameVideoItem(getActivity(), categoryId.equals(""), false);
            refreshList.setAdapter(adapter);
            refreshList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // On each change of scroll state, the player helper chooses which item to play
                    // for the new state.
                    IJKPlayer.autoPlayCenteredItem(recyclerView, newState, R.id.video_view, -1, 0);
                }
            });
            refreshList.setOnItemClickListener(new HomeVideoItemClickListener(this));
            refreshList.setOnRefreshRealListener(new SwipeRefreshListener(this));
            refreshList.setOnRetryClickListener(new ReloadClickListener(this));
        }
        // A reused rootView is detached from its earlier parent, because a View can have only one
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(Counter counter) {
        // Events are ignored while playingPosition is -1, and when that row is not currently laid
        // out.
        if (playingPosition == -1) return;
        // Assumes a LinearLayoutManager; findViewByPosition returns null for rows that are
        // scrolled off screen.
        LinearLayoutManager llm = (LinearLayoutManager) refreshList.getRecyclerView().getLayoutManager();
        View res = llm.findViewByPosition(playingPosition);
        if (res == null) return;
        // offset 0 marks the row liked and adds a like, 1 adds one to its comment count, 2 applies
        // the resolution index in total.
        if (counter.offset == 0) {
            NumTextView view = (NumTextView) res.findViewById(R.id.like_view);
            adapter.setLikeState(view, true);
            view.setCount(1);
        } else if (counter.offset == 1) {
            ((NumTextView) res.findViewById(R.id.comments_view)).setCount(1);
        } else if (counter.offset == 2) {
            IJKPlayer player = (IJKPlayer) res.findViewById(R.id.video_view);
            // A row without a player view leaves the resolution untouched.
            if (player == null) return;
            player.setResolutionPostion(counter.total);
        }
    }

}
