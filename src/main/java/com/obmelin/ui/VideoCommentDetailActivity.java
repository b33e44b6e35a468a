/*
 * Shows one video comment with its replies in a paged list and lets the user reply through a
 * bottom input bar. The base drag-list activity gets its adapter, loader and page helper from the
 * three create methods. The loader asks for replies under the passed comment and, on the first
 * page, puts that comment and a count header on top. A TimeLabel event, delivered only between
 * onResume and onPause, opens a reply dialog that is built once and then reused. setContentView
 * wraps each content view in a CoordinatorLayout with the input bar pinned to the bottom.
 */
package com.obmelin.ui;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.event.TimeLabel;
import app.list.MultiTypeAdapter;
import app.list.PageAdapter;
import app.ui.AppUtils;
import app.ui.callbacks.VideoCommentDetailClickListener;
import app.ui.callbacks.VideoCommentRefreshRunnable;
import app.ui.detail.CommentDialog;
import app.ui.detail.OwnerRefreshRunnable;
import app.ui.list.CommentItemDelegate;
import app.ui.list.ForumTitleDelegate;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.design.DesignBaseDragListActivity;
import com.obmelin.util.InputViewBehavior;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoCommentDetailActivity extends DesignBaseDragListActivity {

    /**
     * Read from KEY_VIDEO_ID, defaulting to 0, and sent as resourceId both when loading replies
     * and when posting one.
     */
    public long videoId;
    /**
     * The parent comment from KEY_COMMENT_TO; the first page of results is shown with it on top.
     */
    public ForumCommentTO comment;
    /** The list's loading view, shown while a posted reply reloads the list. */
    public com.obmelin.ui.widget.LoadingView loadingView;
    public long parentCommentId;

    /**
     * Created on the first submitReply call and reused after that.
     */
    public CommentDialog replyDialog;

    /**
     * Registers a comment row delegate and then a title row delegate, and adds a blank footer 40dp
     * tall.
     */
    @Override
    public PageAdapter createAdapter() {
        final MultiTypeAdapter adapter = new MultiTypeAdapter(this);
        CommentItemDelegate commentDelegate = new CommentItemDelegate(this, videoId, true);
        if (adapter.typeDelegates == null) {
            adapter.typeDelegates = new ArrayList<>();
        }
        adapter.typeDelegates.add(commentDelegate);
        ForumTitleDelegate titleDelegate = new ForumTitleDelegate(null);
        if (adapter.typeDelegates == null) {
            adapter.typeDelegates = new ArrayList<>();
        }
        adapter.typeDelegates.add(titleDelegate);

        View v = new View(this);
        v.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        DiguaApp.dpToPxWithContext(this, 40.0f)));
        // footer views are keyed from 512 upwards
        androidx.collection.SparseArrayCompat<View> footers = adapter.footerViews;
        // For example, with no footers yet the spacer gets key 0 + 512 = 512, and a second footer
        // would get 513.
        footers.put(footers.size() + 512, v);

        return adapter;
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // Requests page 1 with 20 items; parentId limits the results to replies of the passed
        // comment, and resourceType is fixed at 25.
        final String url = app.util.StringUtils.appendPath(app.api2.ApiUrls.GAME_FORUM_COMMENT_DETAIL,
                app.api2.ApiUrls.encryptedApiUri);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(20));
        params.put("resourceId", String.valueOf(videoId));
        params.put("parentId", String.valueOf(parentCommentId));
        params.put("resourceType", String.valueOf(25L));

        final Type type = new TypeToken<DGPageableTO<ForumCommentListTO, ForumCommentTO>>() {
        }.getType();

        PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO> request =
                new PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>,
                        ForumCommentTO>(getApplicationContext(), url, params, type);
        request.addListener(new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object obj) {
                DGPageableTO<ForumCommentListTO, ForumCommentTO> response =
                        (DGPageableTO<ForumCommentListTO, ForumCommentTO>) obj;

                // Only the first page of a response with a list is changed, and only when a parent
                // comment exists; later pages stay as returned.
                if (response != null && response.getList() != null && response.getCurrentPage() == 1
                        && comment != null) {
                    // The response's own list is edited in place, cast to ArrayList, so whatever
                    // reads the response afterwards sees the added rows.
                    ArrayList<ForumCommentTO> tmp = (ArrayList<ForumCommentTO>) response.getList();
                    // The parent's nested replies and reply count are cleared, so the parent row
                    // carries no replies of its own.
                    comment.getSubs().clear();
                    comment.setSubCnt(0);

                    // A header row labelled with str_comment_count_hint and the server's total
                    // reply count, with showMore turned off.
                    ForumCommentTO to = new ForumCommentTO();
                    to.setTitleItem(true);
                    to.setTitleText(getResources().getString(R.string.str_comment_count_hint));
                    to.setTitleNum(String.valueOf(response.getData().getTotalCount()));
                    to.setShowMore(false);

                    // Both inserts go to index 0, so the list ends up as comment, header, replies;
                    // for example, [r1, r2] becomes [comment, header, r1, r2].
                    tmp.add(0, to);
                    tmp.add(0, comment);
                }
            }
        });
        return request;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createHelper() {
        return new PageableParams<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The extras are read before super.onCreate, so videoId and parentCommentId, which
        // createAdapter and createLoader use, are already set when the base class runs.
        // getCommentId is called without a check, so the intent must carry a comment.
        videoId = getIntent().getLongExtra("KEY_VIDEO_ID", 0);
        comment = getIntent().getParcelableExtra("KEY_COMMENT_TO");
        parentCommentId = comment.getCommentId();

        super.onCreate(savedInstanceState);
        // refreshLayout is read only after super.onCreate has run.
        loadingView = refreshLayout.loadingView;

        setTitle(R.string.str_comment_detail_title);

        findViewById(R.id.input_view).setOnClickListener(new VideoCommentDetailClickListener(this));
    }

    /**
     * Returns early when there is no parent comment. Otherwise it opens the dialog in reply mode
     * for this video with resourceType 25, the given ids and content, and the current time. The
     * dialog is built once with a VideoCommentRefreshRunnable.
     */
    public final void submitReply(long gameId, long parentId, String content) {
        if (comment == null) {
            return;
        }

        if (replyDialog == null) {
            replyDialog = new CommentDialog(this, new VideoCommentRefreshRunnable(this));
        }

        long resourceId = videoId;
        // Parses the string "25" back into the int 25; 0 would be the fallback if parsing failed.
        int resourceType = AppUtils.parseInt(String.valueOf(25L), 0);
        replyDialog.showForReply(resourceId, resourceType, "", true, gameId, parentId,
                System.currentTimeMillis(), content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While the reply dialog is showing it gets the result first, and super runs only when the
        // dialog returns false; otherwise the result goes straight to super.
        if (replyDialog != null && replyDialog.isShowing()) {
            if (!replyDialog.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(TimeLabel timeLabel) {
        // The TimeLabel fields are passed by position: endTime as gameId, startTime as parentId
        // and label as content.
        submitReply(timeLabel.endTime, timeLabel.startTime, timeLabel.label);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so TimeLabel events reach this
        // screen only while it is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // If the dialog is still showing when the screen resumes, an OwnerRefreshRunnable is
        // posted on its input view 200 ms later.
        if (replyDialog != null && replyDialog.isShowing()) {
            replyDialog.commentInput.postDelayed(new OwnerRefreshRunnable(replyDialog), 200);
        }
    }

    /**
     * The given view fills a new CoordinatorLayout, and the comment input bar is added above it,
     * anchored at the bottom with InputViewBehavior. Inflating with the coordinator as parent,
     * without attaching, gives the bar CoordinatorLayout.LayoutParams, which the cast below relies
     * on.
     */
    @Override
    public void setContentView(View layoutResId) {
        CoordinatorLayout coordinatorLayout = new CoordinatorLayout(this);
        coordinatorLayout.addView(layoutResId, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.layout_comment_input_bar,
                coordinatorLayout, false);
        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) bottomView.getLayoutParams();
        lp.setBehavior(new InputViewBehavior());
        lp.gravity = Gravity.BOTTOM;
        coordinatorLayout.addView(bottomView, lp);
        super.setContentView(coordinatorLayout);
    }
}
