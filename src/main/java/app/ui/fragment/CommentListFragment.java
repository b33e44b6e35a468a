/*
 * Shows a paged comment list for one resource, with two headers above it: a strip of up to five
 * recommended videos, and a comment count row with a reply button. onCreate reads the id and
 * top_close arguments, and onCreateView builds the view once and caches it. onActivityCreated adds
 * a footer and calls loadRecommendedVideos. Because auto-load is off, the response to that call
 * reloads the comment pager, which starts the first comment page. A page-1 comment response
 * updates the count text and may scroll past the recommend header. reloadComments switches
 * endpoints by sortType, and setResourceId repeats both loads for a new id.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.list.CommentListAdapter;
import app.list.PageAdapter;
import app.list.PageListFragment;
import app.ui.UiUtils;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.VideoListTo;
import com.obmelin.ui.widget.RelevanceVideoItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListFragment extends PageListFragment {

    public static final int UNSET = 0;

    /**
     * Sent as resourceId to the comment endpoint and as videoId to the recommendation endpoint. It
     * is read from the "id" argument and defaults to 0 when that argument is missing.
     */
    public long resourceId;

    /**
     * Set only when the host activity implements VideoSelectionListener; otherwise it stays null,
     * and every use here checks for null.
     */
    public VideoSelectionListener videoListener;

    /**
     * A value of 1 makes reloadComments use newCommentsForNew; any other value selects
     * newCommentsForHot.
     */
    public int sortType = 1;
    /**
     * Taken from the top_close argument. While it is true, the first page-1 comment response
     * scrolls the list once and then clears it.
     */
    public boolean topClosed;

    public View recommendHeader;
    public LinearLayout videoContainer;
    public TextView countView;
    public TextView replyButton;
    public int commentCount = 0;

    /**
     * Cached so the headers and listeners are created and added only on the first onCreateView.
     */
    public View rootView;

    /**
     * The host activity implements this to receive recommended videos. onFirstVideoLoaded gets
     * element 0 after each non-empty recommendation response.
     */
    public interface VideoSelectionListener {
        void onVideoSelected(GameVideoTo video);
        void onFirstVideoLoaded(GameVideoTo firstVideo);
    }

    @Override
    public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentListAdapter(getActivity(), resourceId);
    }

    /**
     * Requests newCommentsForNew with the basic paging params plus resourceId and a fixed
     * resourceType of 25. Responses are parsed as pages of ForumCommentTO.
     */
    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/newCommentsForNew").toString();
        Map<String, String> params = app.api.ApiUrls.getPagedParamsBasic();
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceType", String.valueOf(25L));
        Type typeToken;
        typeToken = new TypeToken<DGPageableTO<ForumCommentListTO, ForumCommentTO>>() {
        }.getType();
        PagedRequest loader = new PagedRequest<>(mContext, url, params, typeToken);

        ResponseHandler<DGPageableTO<ForumCommentListTO, ForumCommentTO>> handler =
                new ResponseHandler<DGPageableTO<ForumCommentListTO, ForumCommentTO>>(getActivity()) {
                    @Override
                    public void onResponse(DGPageableTO<ForumCommentListTO, ForumCommentTO> response) {
                        super.onResponse(response);
                        // The response can arrive after the fragment has been detached, and its
                        // views must not be touched then.
                        if (!isAdded()) {
                            return;
                        }
                        ForumCommentListTO commentList = response.getData();
                        // Only page 1 refreshes the count and scroll; later pages loaded while
                        // paging leave the header alone.
                        if (commentList != null &&
                                commentList.getCurrentPage() == 1) {
                            hideRecommendHeader();
                            countView.setText(String.valueOf(commentCount));
                        }
                    }
                };
        loader.addListener(handler);
        return loader;
    }

    @SuppressWarnings("unchecked")
    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Nothing below runs when the activity is null, so in that case neither the footer nor the
        // recommendation request is added.
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof VideoSelectionListener) {
                this.videoListener = (VideoSelectionListener) activity;
            }

            // An empty 40 dp footer row is appended after the last comment.
            View footer = new View(activity);
            ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DiguaApp.dpToPxWithContext(getActivity(), 40.0F)
            );
            footer.setLayoutParams(params);
            adapter.addFooter(footer);

            // This also leads to the first comment load, since the recommendation response reloads
            // the pager.
            loadRecommendedVideos();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceId = getArguments().getLong("id", 0L);
            topClosed = getArguments().getBoolean("top_close", false);
        }
    }

    @Override
    public boolean isAutoLoad() {
        // The first comment page comes from loadRecommendedVideos' response handler instead of
        // loading automatically.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            recommendHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_comment_footer, container, false);
            videoContainer = recommendHeader.findViewById(R.id.video_container);
            // The recommend header is added before the count header; its views stay in fields so
            // later responses can fill it or remove it.
            listLayout.addHeaderView(recommendHeader);

            View countHeader = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_top_comment_footer, container, false);

            countView = countHeader.findViewById(R.id.num_comments);
            replyButton = countHeader.findViewById(R.id.reply_count);
            UiUtils.applyCompoundDrawables(replyButton, 0, R.drawable.go_back_normal, 2);
            listLayout.addHeaderView(countHeader);

            replyButton.setOnClickListener(new MoreMenuClickListener(this));

            listLayout.setOnRefreshListener(new ReloadListener(this));
        }

        // A cached view may still be attached to its old container. Detaching it here lets the
        // caller add it again, since Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Requests page 1 with a page size of 5 of videos recommended for resourceId, then fills or
     * removes the recommend header.
     */
    public final void loadRecommendedVideos() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(1));
        params.put("pageSize", String.valueOf(5));
        params.put("videoId", String.valueOf(resourceId));

        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "video/getRecommendedVideo").toString();

        Type typeToken = new TypeToken<DGPageableTO<VideoListTo, GameVideoTo>>() {
        }.getType();

        BaseRequest mRequest = new TypedRequest<>(mContext, url, params, typeToken);
        ResponseHandler<DGPageableTO<VideoListTo, GameVideoTo>> handler =
                new ResponseHandler<DGPageableTO<VideoListTo, GameVideoTo>>(mContext) {
                    @Override
                    public void onResponse(DGPageableTO<VideoListTo, GameVideoTo> response) {
                        super.onResponse(response);
                        if (!isAdded()) {
                            return;
                        }

                        // Every recommendation response, empty or not, reloads the comment list.
                        PagedRequest<? extends Pageable<?>, ?> loader = pageLoader;
                        if (loader != null) {
                            loader.reload();
                        }

                        List<GameVideoTo> videos = response.getList();
                        if (videos == null || videos.isEmpty()) {
                            // no recommended videos: drop the recommend header from the list
                            PageAdapter headerAdapter = listLayout.adapter;
                            if (headerAdapter != null) {
                                int index = -1;
                                // headerViews is read by index with valueAt, so this searches for
                                // the recommend header's index. If the header was already removed,
                                // index stays -1 and nothing changes, so repeated empty responses
                                // are harmless.
                                for (int i = 0; i < headerAdapter.headerViews.size(); i++) {
                                    if (headerAdapter.headerViews.valueAt(i) == recommendHeader) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    headerAdapter.headerViews.removeAt(index);
                                    headerAdapter.notifyDataSetChanged();
                                }
                            }
                            return;
                        }

                        if (videoContainer != null) {
                            // Old items are cleared so that a reload for a new resourceId replaces
                            // the strip instead of appending to it.
                            videoContainer.removeAllViews();

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // One LayoutParams with a 16 dp bottom margin is shared by every item
                            // added below.
                            params.bottomMargin = DiguaApp.dpToPx(16.0F);

                            // At most 5 items are shown: for example, 8 videos give 5 rows and 3
                            // videos give 3 rows.
                            int displayCount = Math.min(5, videos.size());

                            for (int i = 0; i < displayCount; i++) {
                                GameVideoTo video = videos.get(i);
                                RelevanceVideoItem itemView = new RelevanceVideoItem(mContext);

                                UiHelper.loadImageCore(mContext, itemView.getCoverImage(), video.getSnapshot(),
                                        false, R.drawable.load_gray_vertical);
                                itemView.setDuration(video.getDuration());
                                itemView.setTitle(video.getTitle());
                                itemView.setPlayCount(video.getViewCnt());
                                itemView.setAuthor(video.getAuthor());

                                itemView.setOnClickListener(new VideoClickListener(CommentListFragment.this, video));

                                videoContainer.addView(itemView, params);
                            }
                        }

                        if (CommentListFragment.this.videoListener != null) {
                            // videos is known to be non-empty here, so index 0 exists.
                            CommentListFragment.this.videoListener.onFirstVideoLoaded(videos.get(0));
                        }
                    }
                };
        mRequest.addListener(handler);
        mRequest.reload();
    }

    /**
     * Cancels any in-flight request, points the same loader at the endpoint chosen by sortType,
     * and loads again. It does nothing before the loader exists.
     */
    public final void reloadComments() {
        BaseRequest loader = pageLoader;
        if (loader != null) {
            loader.cancel();

            String newUrl;
            if (sortType == 1) {
                newUrl = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/newCommentsForNew").toString();
            } else {
                newUrl = Uri.withAppendedPath(ApiUrls.encryptedApiUri, "comment/newCommentsForHot").toString();
            }
            loader.url = newUrl;
            loader.load();
        }
    }

    /**
     * The existing loader's params are updated and comments reload first. The recommendation
     * request then runs, and its response reloads the comments again.
     */
    public void setResourceId(long newId) {
        this.resourceId = newId;
        BaseRequest loader = pageLoader;
        if (loader != null) {
            loader.params.put("resourceId", String.valueOf(newId));
            loader.load();
        }

        loadRecommendedVideos();
    }

    /**
     * Acts only while topClosed is true and clears it first, so it scrolls at most once. The
     * smooth scroll to position 1 happens only when the strip holds at least one video.
     */
    public final void hideRecommendHeader() {
        if (topClosed) {
            topClosed = false;

            if (videoContainer != null && videoContainer.getChildCount() > 0) {
                listLayout.smoothScrollTo(1);
            }
        }
    }
}
