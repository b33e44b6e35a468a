/*
 * Shows a paged list of game videos in one of two modes, chosen by the "game_detail_video"
 * argument: one game's videos, keyed by "id" and "resourceType", or all game videos filtered by
 * category and tag. With "VIDEO_CATEGORY" set, a horizontal category strip is placed above the
 * list and loaded by its own request. Picking a tab rewrites the pager's "categoryId" and
 * refreshes the list. Event-bus events update the playing row's like count, comment count and
 * resolution, or call pageLoader.load().
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.PageAdapter;
import app.list.PageListFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoListTo;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.NumTextView;
import com.google.gson.reflect.TypeToken;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.Counter;
import app.event.ListParams;
import app.ui.list.CategoryTabAdapter;
import app.ui.list.GameVideoItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 视频
 */
public class GameVideoFragment extends PageListFragment implements CategoryTabAdapter.OnCategorySelectListener {

    /** Arguments of the video tab of one game's detail page. */
    public static Bundle buildArguments(Long id, Long resourceType) {
        // A null id or resourceType is stored as the string "null", because String.valueOf takes
        // the Object overload here. Neither builder sets "VIDEO_TAG_ID" or "VIDEO_CATEGORY", so
        // such fragments get no tag filter and no category strip.
        Bundle args = new Bundle();
        args.putBoolean("game_detail_video", true);
        args.putString("id", String.valueOf(id));
        args.putString("resourceType", String.valueOf(resourceType));
        return args;
    }

    /**
     * Set from the arguments in onActivityCreated; createLoader uses it to choose the request path
     * and query, and it is passed to the adapter.
     */
    public boolean isVideoForGame;
    /**
     * Adapter position of the row whose views the Counter events update; -1 means none, and such
     * events are then ignored.
     */
    public int playingPosition = -1;
    public String categoryId = "";
    /**
     * -1 means no tag filter: the adapter receives true for tagId < 0 and the loader sends an
     * empty tagId, while for example tagId 7 is sent as "7".
     */
    public int tagId = -1;
    public CategoryTabAdapter categoryAdapter;

    /**
     * Builds the same bundle as buildArguments, but from primitive longs, so neither value can be
     * null.
     */
    public static Bundle newArguments(long id, long resourceType) {
        Bundle args = new Bundle();
        args.putBoolean("game_detail_video", true);
        args.putString("id", String.valueOf(id));
        args.putString("resourceType", String.valueOf(resourceType));
        return args;
    }

    @Override
    public boolean isCategoryEnabled() {
        // Category taps are tied to whether pull-to-refresh is currently enabled.
        return listLayout.swipeRefresh.isEnabled();
    }

    @Override
    public void onCategoryChanged(String id) {
        // Kept in the field as well, so a loader rebuilt by createLoader keeps the chosen
        // category; the put below updates the current loader's query.
        categoryId = id;
        pageLoader.params.put("categoryId", id);
        // Jumps to the top and shows the spinner before reloading, so the new category's first
        // page replaces the old list in view.
        listLayout.recyclerView.scrollToPosition(0);
        listLayout.swipeRefresh.setRefreshing(true);
        listLayout.refreshListener.execute();
        GameVideoItem videoAdapter = (GameVideoItem) adapter;
        id.equals("");
        Objects.requireNonNull(videoAdapter);
    }

    @Override
    public PageAdapter createAdapter() {
        return new GameVideoItem(getActivity(), tagId < 0, isVideoForGame);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url;
        // The common paging parameters come first and each mode adds only its own filter keys, so
        // the per-game query carries no categoryId or tagId.
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        if (isVideoForGame) {
            url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/videoForGame").toString();
            // Read back as the strings that the argument builders stored.
            params.put("id", getArguments().getString("id"));
            params.put("resourceType", getArguments().getString("resourceType"));
        } else {
            url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/allGameVideo").toString();
            params.put("categoryId", categoryId);
            params.put("tagId", tagId < 0 ? "" : String.valueOf(tagId));
        }

        // The anonymous TypeToken subclass keeps the full generic type, so the paged response can
        // be parsed into video items.
        Type type = new TypeToken<DGPageableTO<VideoListTo, GameVideoTo>>() {
        }.getType();
        PagedRequest loader = new PagedRequest<>(mContext, url, params, type);
        loader.addListener(new ResponseHandler<>(mContext));
        return loader;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs only while loaded is false, since adding listeners again would stack a second
        // scroll listener on the same list. isVideoForGame and tagId must hold the argument values
        // by the time createAdapter and createLoader run.
        if (!loaded) {
            isVideoForGame = getArguments().getBoolean("game_detail_video", false);
            tagId = getArguments().getInt("VIDEO_TAG_ID", -1);
            IJKPlayer.watchDetachedPlayer(listLayout.getRecyclerView(), R.id.video_view,
                    getActivity());
            listLayout.getRecyclerView().addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            IJKPlayer.autoPlayCenteredItem(recyclerView, newState,
                                    R.id.video_view, -1, 0);
                        }
                    });
            listLayout.setOnItemClickListener(new GameVideoItemClickListener(this));
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered for its whole life and is unregistered in onDestroy. The
        // two onEventMainThread methods are its handlers, and they run on the main thread, so they
        // can touch views.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Without "VIDEO_CATEGORY" the plain list view is returned and categoryAdapter stays null.
        if (!getArguments().getBoolean("VIDEO_CATEGORY", false)) {
            return view;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView categoryList = new RecyclerView(getActivity());
        categoryList.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter = new CategoryTabAdapter(this));
        categoryList.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Categories come from a separate request fired as soon as the view is built, and
        // AppendResponseListener receives its result.
        Type type = new VideoCategoryTypeToken(this).getType();
        String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/videoCategory").toString();
        Map<String, String> params = new HashMap<>();
        BaseRequest request = new TypedRequest<>(getActivity(), url, params, type);
        request.addListener(new AppendResponseListener(this));
        request.reload();

        root.addView(categoryList);
        // The strip wraps its content height, and the list gets MATCH_PARENT inside the vertical
        // root so it fills the space below.
        view.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(view);
        return root;
    }

    @Override
    public void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(Counter counter) {
        // findViewByPosition returns null when the row is not laid out, for example after it
        // scrolls off screen, and the event is then dropped.
        if (playingPosition != -1) {
            View view = ((LinearLayoutManager) listLayout.getRecyclerView().getLayoutManager())
                    .findViewByPosition(playingPosition);
            if (view == null) {
                return;
            }
            NumTextView numTextView;
            // offset picks the action: 0 marks the row liked and adds one like, 1 adds one
            // comment, 2 sets the player resolution to counter.total, and any other value does
            // nothing.
            if (counter.offset == 0) {
                numTextView = view.findViewById(R.id.like_view);
                ((GameVideoItem) adapter).setLikeState(numTextView, true);
                numTextView.increase(1);
            } else if (counter.offset == 1) {
                numTextView = view.findViewById(R.id.comments_view);
                numTextView.increase(1);
            } else if (counter.offset == 2) {
                IJKPlayer gsyVideoPlayer = view.findViewById(R.id.video_view);
                if (gsyVideoPlayer == null) {
                    return;
                }
                gsyVideoPlayer.setResolutionPostion(counter.total);
            }
        }
    }

    public void onEventMainThread(ListParams listParams) {
        // Only these value combinations call pageLoader.load(), and a null pageLoader is skipped.
        if ((listParams.offsetY == 256 && listParams.marginEnd == 512)
                || listParams.offsetY == 257) {
            BaseRequest loader = pageLoader;
            if (loader != null) {
                loader.load();
            }
        }
    }
}
