/*
 * Shows one forum comment with its replies. onCreate reads the comment from the launching intent,
 * takes the resource and parent ids from it, and starts a paged request for the first page of
 * replies. That request feeds ForumCommentAdapter2 in a list with pull-to-refresh turned off.
 * bindCommentView fills the inflated header from the same comment, and onClick serves the header
 * and reply controls using the ForumCommentTO stored in each view's tag. When signed out, login is
 * requested under code 2010, and a reply that returns RESULT_OK under code 1022 makes the loader
 * reload.
 */
package com.obmelin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.ui.list.ForumCommentAdapter2;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.api2.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.TypedRequest;
import app.ui.callbacks.ForumCommentListTypeToken;
import app.ui.callbacks.ForumCommentResponseListener;
import app.ui.callbacks.PraiseResponseCallback;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.ui.widget.praisebutton.PraiseButton;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header layout inflated with no parent in onCreate; bindCommentView looks up each of its
     * child views by id.
     */
    public View headerView;

    /**
     * These three ids start at 0 and are copied from the intent comment in onCreate before the
     * request parameters are built from them.
     */
    public long resourceId = 0;
    public long resourceType = 0;
    public long parentId = 0;

    //评论回复
    public PullableListLayout commentList;
    public LinearLayout container;
    public Context context;
    public TextView commentInput;
    public View replyView;
    public MovementMethod linkMovementMethod = LinkMovementHelper.getInstance();
    /**
     * Ids, as Strings, of comments whose text is expanded; bindCommentView restores the state from
     * this list and the tv_more click keeps it in step, holding each id at most once.
     */
    public List<String> expandedIds = new ArrayList<>();
    public boolean expandable = true;

    public PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO> dataLoader;
    public ForumCommentAdapter2 commentAdapter;
    public ForumCommentTO comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_comment_detail);
        setTitle(getResources().getString(R.string.comment_detail));
        context = this;
        Intent intent = getIntent();
        // The "forumCommentTO" extra must be present, since the next line calls a method on it
        // without a null check.
        comment = intent.getParcelableExtra("forumCommentTO");
        parentId = comment.getCommentId();
        resourceId = comment.getResId();
        resourceType = comment.getResType();
        commentList = (PullableListLayout) findViewById(R.id.detail_comment_list);
        container = (LinearLayout) findViewById(R.id.layout_container);
        commentInput = (TextView) findViewById(R.id.comment_input);
        headerView = LayoutInflater.from(context).inflate(R.layout.header_net_game_comment_detail, null);
        replyView = findViewById(R.id.reply_comment);
        replyView.setOnClickListener(this);
        // The hint names the comment author only when a name exists; otherwise the layout's own
        // hint stays.
        if (!TextUtils.isEmpty(comment.getName())) {
            commentInput.setHint(String.format(context.getResources().getString(R.string.hint_reply_comment), (
                    comment.getName())));
        }
        String url = StringUtils.resolveUrl(ApiUrls.GAME_FORUM_COMMENT_DETAIL, ApiUrls.encryptedApiUri);
        Map<String, String> params = new HashMap<>();
        // pn is the page number, 1 for this first load, and ps is the page size from DiguaApp;
        // parentId selects the replies to this comment.
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("parentId", String.valueOf(parentId));
        params.put("resourceType", String.valueOf(resourceType));


        // The type token carries the generic response type DGPageableTO<ForumCommentListTO,
        // ForumCommentTO> for the paged request to use.
        Type responseT = new ForumCommentListTypeToken(this).getType();

        dataLoader = new PagedRequest<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO>(
                getApplicationContext(),
                url,
                params,
                responseT);
        dataLoader.addListener(new ForumCommentResponseListener(this));
        // The adapter is bound to the loader with fresh, empty PageableParams before reload starts
        // the first request.
        commentAdapter = new ForumCommentAdapter2(this, parentId);
        PageableParams<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO> commonParams = new PageableParams<>();
        commentAdapter.bindLoader(dataLoader, commonParams);
        // With pulling disabled, reloads come from onCreate and from onActivityResult after a
        // reply.
        commentList.setPullEnable(false);
        commentList.setAdapter(commentAdapter);
        dataLoader.reload();
    }


    /**
     * Takes the activity explicitly and fills its header from activity.comment, so comment,
     * headerView and context must already be set, as onCreate does.
     */
    public static void bindCommentView(final ForumCommentActivity activity) {

        ImageView userAvatarView = (ImageView) activity.headerView.findViewById(R.id.img_header);
        // An empty avatar URL shows the default icon; otherwise the image loads circle-cropped,
        // with the default icon passed along to the loader.
        if (TextUtils.isEmpty(activity.comment.getAvatarUrl())) {
            userAvatarView.setImageResource(R.drawable.default_icon);
        } else {
            UiHelper.loadImage(activity.context, userAvatarView, activity.comment.getAvatarUrl(),
                R.drawable.default_icon, CircleCropTransformation.CircleCropHolder.instance);
        }
        TextView nameView = (TextView) activity.headerView.findViewById(R.id.txt_name);
        // Anonymous comments show the tourist label and have their listener and tag cleared, so a
        // tap does nothing; named ones carry the comment in the tag for onClick.
        if (TextUtils.isEmpty(activity.comment.getName())) {
            nameView.setText(R.string.tourist);
            nameView.setOnClickListener(null);
            nameView.setTag(null);
        } else {
            nameView.setText(activity.comment.getName());
            nameView.setTag(activity.comment);
            nameView.setOnClickListener(activity);
        }

        ImageView master_img = (ImageView) activity.headerView.findViewById(R.id.maser_icon);
        UiUtils.setIcon(master_img, activity.comment.getIdentType(), activity.comment.getIsVip());

        TextView timeView = (TextView) activity.headerView.findViewById(R.id.time);
        // The publish time is parsed in the yyyy-MM-dd HH:mm:ss form and shown as time elapsed
        // since then.
        Date date = UiHelper.parseDate(activity.comment.getPubTime(), "yyyy-MM-dd HH:mm:ss");
        timeView.setText(UiHelper.formatTimeAgo(date.getTime()));

        // This String id ties together the more button's tag, the saved state in expandedIds and
        // the tv_more case of onClick.
        String commentId = String.valueOf(activity.comment.getCommentId());
        View moreView = activity.headerView.findViewById(R.id.tv_more);
        moreView.setTag(commentId);
        moreView.setOnClickListener(activity);

        EllipsizeCommentTextView commentView = (EllipsizeCommentTextView) activity.headerView.findViewById(R.id
            .txt_comment);
        commentView.setMovementMethod(activity.linkMovementMethod);
        commentView.setToggleView(moreView);
        // The text opens expanded only if its id was saved earlier by a tv_more click.
        commentView.setExpand(activity.expandedIds.contains(commentId));

        // The built span text is cached on the comment, so later binds reuse it instead of
        // building it again from the content.
        SpannableString content = activity.comment.getSpannableComment();
        if (content == null) {
            content = CommentSpanFactory.createSpannableComment(activity.context, activity.comment.getContent());
            activity.comment.setSpannableComment(content);
        }
        commentView.setText(content);

        TextView replyView = (TextView) activity.headerView.findViewById(R.id.txt_reply);
        replyView.setOnClickListener(activity);
        replyView.setTag(activity.comment);
        // The reply control is hidden when the comment belongs to the signed-in user.
        if (AccountManager.isCurrentUser(activity.comment.getUser())) {
            replyView.setVisibility(View.GONE);
        }

        View praise = activity.headerView.findViewById(R.id.layout_like);
        TextView zambiaView = (TextView) activity.headerView.findViewById(R.id.txt_goodRat);
        PraiseButton pb = (PraiseButton) activity.headerView.findViewById(R.id.goodRat_select);
        // Count and liked look are set from updatePraiseState; the comment goes in the tag so the
        // layout_like click can find it.
        activity.updatePraiseState(zambiaView, pb, activity.comment);
        praise.setOnClickListener(activity);
        praise.setTag(activity.comment);

        // The praise block is aligned to the right edge of its RelativeLayout parent with a 10 dp
        // right margin, converted to pixels for this device.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup
            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        int p = DiguaApp.dpToPx(activity.context, 10.0F);
        lp.setMargins(0, 0, p, 0);
        praise.setLayoutParams(lp);

        TextView straightPraisedMsgView = (TextView) activity.headerView.findViewById(R.id.msg_straight_praised);
        straightPraisedMsgView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1022, used when the reply screen is opened, together with RESULT_OK
        // reloads the replies; the null check covers a result arriving with no loader set.
        if (resultCode == RESULT_OK && requestCode == 1022) {
            if (dataLoader != null) {
                dataLoader.reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_header:
            case R.id.txt_name:
                Object t = v.getTag();
                // The instanceof test already fails on null, so only a tagged ForumCommentTO opens
                // the author's profile.
                if (t != null && t instanceof ForumCommentTO) {
                    ForumCommentTO c = (ForumCommentTO) t;
                    long userId = c.getUser();
                    UiHelper.openUserProfile(context, userId, c.getAvatarUrl(), null);
                }
                break;
            case R.id.txt_reply:
                if (v.getTag() != null && v.getTag() instanceof ForumCommentTO) {
                    if (AccountManager.loggedIn) {
                        ForumCommentTO cmt = (ForumCommentTO) v.getTag();
                        if (cmt != null) {
                            // The ForumCommentTO is copied into a CommentTO carrying its content,
                            // id and name, the form the comment editor is opened with.
                            CommentTO comment = new CommentTO();
                            comment.setComment(cmt.getContent());
                            comment.setId(cmt.getCommentId());
                            comment.setNickName(cmt.getName());
                            UiHelper.openCommentEditor(context, comment);
                        }
                    } else {
                        // Signed-out users are sent to login with request code 2010.
                        UiUtils.requireLogin(this, 2010);
                    }
                }
                break;
            case R.id.reply_comment:
                if (AccountManager.loggedIn) {
                    // Replies to the header comment open from the current activity with request
                    // code 1022, which onActivityResult answers with a reload.
                    UiHelper.openReply(ActivityHolder.currentActivity, comment.getCommentId(), comment.getReplyId(),
                        comment.getName(), comment.getResId(), comment.getResType(), comment.getName(), 1022);

                } else {
                    UiUtils.requireLogin(this, 2010);
                }
                break;

            case R.id.layout_like:
                Object praiseTag = v.getTag();
                if (AccountManager.loggedIn) {
                    if (praiseTag instanceof ForumCommentTO) {
                        ForumCommentTO comment = (ForumCommentTO) praiseTag;
                        TextView tv = (TextView) v.findViewById(R.id.txt_goodRat);
                        PraiseButton pb = (PraiseButton) v.findViewById(R.id.goodRat_select);

                        final Context c = context;
                        if (comment != null) {
                            long commentId = comment.getCommentId();
                            // Checks run in order: an already praised comment only shows a toast,
                            // then a missing network shows another, and only a positive id outside
                            // a fast repeat click sends a request.
                            if (UiHelper.isGored(commentId)) {
                                Toast.makeText(c, R.string.has_liked, Toast.LENGTH_SHORT).show();
                            } else if (UiHelper.getActiveNetworkInfo(c) == null) {
                                Toast.makeText(c, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                            } else if (commentId > 0 && !AppUtils.isFastRepeatClick()) {
                                String url = app.api.ApiUrls.getCommentGoreUrl();
                                Map<String, String> params = new HashMap<String, String>();
                                // id and resourceType describe the resource the comment belongs
                                // to; mid and nickname are added through StringUtils only when
                                // signed in.
                                params.put("id", String.valueOf(comment.getResId()));
                                params.put("resourceType", String.valueOf(comment.getResType()));
                                params.put("commentId", String.valueOf(commentId));
                                params.put("commentName", comment.getName());
                                if (AccountManager.loggedIn) {
                                    StringUtils.addUserParams(params, "mid", "nickname");
                                }
                                // The count view is disabled before sending; the count view,
                                // button and clicked container go to PraiseResponseCallback along
                                // with the comment and its id.
                                tv.setEnabled(false);

                                TypedRequest<DGBaseTO> request = new TypedRequest<DGBaseTO>(c, url, params,
                                    DGBaseTO.class);
                                request.addListener(new PraiseResponseCallback(this, c, commentId, comment,
                                    tv, pb, v));
                                request.reload();
                            }
                        }
                    }
                } else {
                    // Login is requested only when context is an Activity, which holds once
                    // onCreate has set it to this.
                    if (context instanceof Activity) {
                        UiUtils.requireLogin((Activity) context, 2010);
                    }
                }
                break;
            case R.id.tv_more:
                // The tag is the String id set in bindCommentView. The comment view is looked up in
                // the same parent as the clicked view.
                String commentId = (String) v.getTag();
                EllipsizeCommentTextView commentView = (EllipsizeCommentTextView) ((View) v.getParent())
                    .findViewById(R.id.txt_comment);
                // expandedIds follows the state before the toggle, so afterwards an id is listed
                // exactly when its text is expanded; e.g. a collapsed "42" is added, then
                // expanded.
                if (commentView.expanded) {
                    if (expandedIds.contains(commentId)) {
                        expandedIds.remove(commentId);
                    }
                } else {
                    if (!expandedIds.contains(commentId)) {
                        expandedIds.add(commentId);
                    }
                }
                commentView.setExpand(!commentView.expanded);
            default:
                break;
        }
    }

    /**
     * Shows the larger of the locally recorded praise count and the server count goodRat: local 5
     * and server 3 show "5"; when the larger is 0 or below, the zan string replaces the number.
     */
    public void updatePraiseState(TextView zambiaView, PraiseButton pb, ForumCommentTO comment) {
        int size = Math.max(UiHelper.getGoredCount(context, comment.getCommentId()), comment.getGoodRat());
        if (size > 0) {
            zambiaView.setText(String.valueOf(size));
        } else {
            zambiaView.setText(context.getResources().getString(R.string.zan));
        }

        // A comment recorded as praised is drawn in the main color with the button liked; any
        // other in the common text color with the button not liked.
        if (UiHelper.isGored(comment.getCommentId())) {
            zambiaView.setTextColor(context.getResources().getColor(R.color.main_color));
            pb.setLiked(true);
        } else {
            zambiaView.setTextColor(context.getResources().getColor(R.color.common_text_color));
            pb.setLiked(false);
        }
    }
}
