/*
 * Adapts a paged list of comments on one resource into list rows and renders each comment's
 * replies as floors through FloorRenderer. Rows with style 0 show a full comment with avatar,
 * name, praise, body, stamps, share and a FloorsView; any other style becomes a header row. The
 * FloorsView calls back into createView, bindView and getViewType to draw reply floors. When
 * replyMap holds an entry for a comment id, that list replaces the comment's embedded replies in
 * both getViewType and bindView. A single onClick dispatches on view id and reads its data from
 * view tags set while binding.
 */
package app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.ui.list.BaseListAdapter;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation.CircleCropHolder;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CommentListTO;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.eventbus.event.ResShareFieldEvent;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SharePreviewActivity;
import com.obmelin.ui.widget.CommentStampLayout;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.FloorLayout;
import com.obmelin.ui.widget.FloorsView;
import com.obmelin.ui.widget.praisebutton.PraiseButton;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter2 extends BaseListAdapter<DGPageableTO<CommentListTO, CommentTO>, CommentTO>
        implements FloorRenderer, View.OnClickListener{

    /**
     * Created once in the constructor from the base adapter's context and used for both row
     * layouts and floor layouts.
     */
    public LayoutInflater inflater;
    public Activity activity;
    /**
     * Resource type, id and name are sent as parameters with the sub-reply and praise requests and
     * copied onto a comment before sharing.
     */
    public long resourceType;
    public long resourceId;
    public String resourceName;
    /**
     * Stays null when the constructor gets null; the share path substitutes an empty string in
     * that case.
     */
    public String resourceIconUrl;

    /**
     * Style 0 comments use this type and every other style uses type 1, which matches the two
     * types reported by getViewTypeCount.
     */
    public static final int TYPE_MANY = 0;

    /**
     * One shared instance is set on every comment and reply text view this adapter binds.
     */
    public MovementMethod movementMethod = LinkMovementHelper.getInstance();

    /**
     * Handed to every FloorsView in getView, so all rows share one holder.
     */
    public FloorLayoutHolder viewRecycler;

    /**
     * Ids of parent comments whose start_textview was tapped; bindView then shows the
     * a_para_review_liked text for that parent instead of a_para_view_all_reply. onClick checks
     * contains before adding, so an id is stored only once.
     */
    public List<Long> likedIds = new ArrayList<>();

    /**
     * Keyed by parent comment id. An entry, even one with a null value, makes bindView ignore the
     * embedded replies for that id.
     */
    public LongSparseArray<List<CommentTO>> replyMap = new LongSparseArray<>();

    /**
     * The icon URL is assigned only when it is non-null, so a null argument leaves the field at
     * its default of null.
     */
    public CommentAdapter2(Activity activity, long resType, long resId, String resName, String resIconUrl) {
        super(activity);
        this.activity = activity;
        resourceId = resId;
        resourceType = resType;
        resourceName = resName;
        if(resIconUrl != null) {
            resourceIconUrl = resIconUrl;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewRecycler = new FloorLayoutHolder();
    }

    @Override
    public View createView(FloorLayout floorLayout) {
        // Passing a null root returns the inflated floor view unattached, so the FloorsView can
        // add it itself.
        return inflater.inflate(R.layout.comment_reply_item_a, null);
    }

    @Override
    public void bindView(FloorLayout floorLayout, int index, int count, CommentTO data, int total) {
        View lookMore = UiHelper.findViewCached(floorLayout, R.id.look_more);
        View lookMoreArea = UiHelper.findViewCached(floorLayout, R.id.look_more_area);
        CommentTO reply = null;
        long id = data.getId();
        // Replies loaded on demand take precedence over the ones embedded in the comment
        if(replyMap.indexOfKey(id) >= 0) {
            List<CommentTO> replies = replyMap.get(id);
            if(index >= 0 && replies != null && index < replies.size())
                reply = replies.get(index);
        } else {
            List<CommentTO> replies = data.getReplies();
            if(index >= 0 && index < replies.size())
                reply = replies.get(index);
        }
        if (reply != null) {
            TextView startText = (TextView) UiHelper.findViewCached(floorLayout, R.id.start_textview);
            if(total == data.getSubCommentCnt()) {
                lookMore.setVisibility(View.VISIBLE);
                lookMoreArea.setVisibility(View.GONE);
                // Clearing the tag and listener keeps a recycled floor from still acting on
                // another parent's comment.
                startText.setTag(null);
                startText.setOnClickListener(null);
            } else if (index == total-2) {
                lookMore.setVisibility(View.GONE);
                lookMoreArea.setVisibility(View.VISIBLE);
                lookMoreArea.setOnClickListener(this);
                startText.setTag(data);
                startText.setOnClickListener(this);
                // A parent that was already tapped keeps the tapped text when its floors are
                // rebound.
                if(likedIds.contains(data.getId())) {
                    startText.setText(R.string.a_para_review_liked);
                } else {
                    startText.setText(R.string.a_para_view_all_reply);
                }
            } else {
                lookMore.setVisibility(View.VISIBLE);
                lookMoreArea.setVisibility(View.GONE);
                startText.setTag(null);
                startText.setOnClickListener(null);
            }
            TextView replyName = (TextView) UiHelper.findViewCached(floorLayout, R.id.reply_name);
            // With no nickname, the tag is cleared, so a click on the name reaches openUserProfile
            // with null and does nothing.
            if (TextUtils.isEmpty(reply.getNickName())) {
                replyName.setText(R.string.nick_name);
                replyName.setTag(null);
                replyName.setOnClickListener(null);
            } else {
                replyName.setText(reply.getNickName());
                replyName.setTag(reply);
                replyName.setOnClickListener(this);
            }
            // The identity and VIP icon sits at the end of the name, 5dp from the text.
            int iconRes = UiUtils.getIconRes(reply.getIdentType(), reply.isVip());
            replyName.setCompoundDrawablePadding(DiguaApp.dpToPx(5.0f));
            replyName.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);

            View quoteSection = UiHelper.findViewCached(floorLayout, R.id.quote_section_layout);
            quoteSection.setOnClickListener(this);
            EllipsizeCommentTextView content = (EllipsizeCommentTextView) UiHelper.findViewCached(floorLayout, R.id.quote_info);
            content.setMovementMethod(movementMethod);
            content.bindMoreView(quoteSection);
            // The spannable is built once and cached on the reply, so later binds of the same
            // object skip parsing.
            SpannableString commentText = reply.getSpannableComment();
            if (commentText == null) {
                commentText = CommentSpanFactory.create(context, reply.getComment());
                reply.setSpannableComment(commentText);
            }
            content.setText(commentText);
            content.setOnClickListener(this);

            ((TextView) UiHelper.findViewCached(floorLayout, R.id.floor_number)).setText(String.valueOf(count));
            floorLayout.setVisibility(View.VISIBLE);

            // The floor carries its reply and the parent comment id as tags.
            floorLayout.setTag(R.id.go_reply_id, reply);
            floorLayout.setTag(R.id.parent_position, id);
        } else {
            floorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType(CommentTO data) {
        long id = data.getId();
        int result;
        List<CommentTO> replyTOs = replyMap.get(id);
        if(replyTOs != null) {
            result = replyTOs.size();
        } else {
            List<CommentTO> dataTOs = data.getReplies();
            result = dataTOs == null ? 0 : dataTOs.size();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Only style 0 maps to TYPE_MANY; styles 1, 3 and any other value all give 1.
        if (getItemAt(position).getStyle() == 0)
            return TYPE_MANY;
        else
            return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        final CommentTO comment = (CommentTO) getItem(position);
        if (convertView == null) {
            switch (itemViewType) {
                case TYPE_MANY:
                    convertView = inflater.inflate(R.layout.res_detail_comment_item_b, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.comment_letter_item, null);
                    break;
            }
        }

        switch (itemViewType) {
            case TYPE_MANY:
                ImageView photo = (ImageView) UiHelper.findViewCached(convertView, R.id.photo);
                // An empty avatar URL uses the default icon directly instead of going through the
                // loader.
                if(TextUtils.isEmpty(comment.getAvatar())){
                    photo.setImageResource(R.drawable.comment_default_icon);
                }else {
                    UiHelper.loadAvatar(context, photo, comment.getAvatar(), R.drawable.comment_default_icon, CircleCropHolder.instance);
                }
                TextView nickNameView = (TextView) UiHelper.findViewCached(convertView, R.id.nick_name_tv);
                // With no nickname, both the name and the photo lose their click handling, so an
                // anonymous comment opens nothing.
                if (TextUtils.isEmpty(comment.getNickName())) {
                    nickNameView.setText(R.string.nick_name);
                    nickNameView.setOnClickListener(null);
                    nickNameView.setTag(null);
                    photo.setOnClickListener(null);
                } else {
                    nickNameView.setText(comment.getNickName());
                    nickNameView.setTag(comment);
                    nickNameView.setOnClickListener(this);
                    // The photo gets its own CommentLikeListener built from this adapter and the
                    // comment, not the shared onClick.
                    photo.setOnClickListener(new CommentLikeListener(this, comment));
                }
                ImageView icon = (ImageView) UiHelper.findViewCached(convertView, R.id.user_icon);
                UiUtils.setIcon(icon, comment.getIdentType(), comment.isVip());

                //点赞
                View praiseLayout = UiHelper.findViewCached(convertView, R.id.praise_ll);
                // Praise count, color and button state come from bindPraiseView; the layout is
                // tagged so the praise_ll branch of onClick can read the comment back.
                TextView praiseTxt = (TextView) UiHelper.findViewCached(convertView, R.id.praise_txt);
                PraiseButton praiseButton = (PraiseButton) UiHelper.findViewCached(convertView, R.id.praise_btn);
                bindPraiseView(praiseTxt, praiseButton, comment);
                praiseLayout.setOnClickListener(this);
                praiseLayout.setTag(comment);

                // The tag holds the id as a string, but the more_tv1 click branch ignores it and
                // finds comment_tv through the parent view.
                String commentId = String.valueOf(comment.getId());
                View moreTv1 = UiHelper.findViewCached(convertView, R.id.more_tv1);
                moreTv1.setTag(commentId);
                moreTv1.setOnClickListener(this);
                EllipsizeCommentTextView commentTv = (EllipsizeCommentTextView) UiHelper.findViewCached(convertView, R.id.comment_tv);
                commentTv.setMovementMethod(movementMethod);
                commentTv.bindMoreView(moreTv1);
                // Same lazy spannable cache as in bindView, stored on the comment object.
                SpannableString commentContent = comment.getSpannableComment();
                if (commentContent == null) {
                    commentContent = CommentSpanFactory.create(context, comment.getComment());
                    comment.setSpannableComment(commentContent);
                }
                commentTv.setText(commentContent);
                commentTv.setOnClickListener(this);

                TextView replyTv = (TextView) UiHelper.findViewCached(convertView, R.id.reply_tv);
                replyTv.setOnClickListener(this);
                replyTv.setTag(comment);

                TextView timeText = (TextView) UiHelper.findViewCached(convertView, R.id.time);
                timeText.setText(UiHelper.formatTimeAgo(comment.getCreatedDate()));

                CommentStampLayout stampLayout = (CommentStampLayout) UiHelper.findViewCached(convertView, R.id.ll_stamps);
                stampLayout.setStampInfo(comment.getStampInfo());

                ImageView replyImg = (ImageView) UiHelper.findViewCached(convertView, R.id.reply_img);
                // Stamp info takes precedence: with stamps the reply image is always hidden, and
                // without them it shows only for stuck comments.
                if (comment.getStampInfo() != null) {
                    replyImg.setVisibility(View.GONE);
                } else {
                    replyImg.setVisibility(comment.isStick() ? View.VISIBLE : View.GONE);
                }

                TextView shareText = (TextView) UiHelper.findViewCached(convertView, R.id.tv_share);
                shareText.setOnClickListener(this);
                shareText.setTag(comment);

                TextView commentReplyTv = (TextView) UiHelper.findViewCached(convertView, R.id.comment_reply_tv);
                commentReplyTv.setOnClickListener(this);
                commentReplyTv.setTag(comment);

                TextView reportText = (TextView) UiHelper.findViewCached(convertView, R.id.comment_report_tv);
                // The report action is hidden on every bound row.
                reportText.setVisibility(View.GONE);

                FloorsView floorsView = (FloorsView) UiHelper.findViewCached(convertView, R.id.floors_view);
                // This adapter becomes the floor renderer, and the row's comment drives how many
                // floors bindComment draws.
                floorsView.setBuilder(this);
                floorsView.setViewRecycler(viewRecycler);
                floorsView.bindComment(comment);

                floorsView.setBoundDrawer(context.getResources().getDrawable(R.drawable.divider_15dp));

                // The row carries the comment and its id as tags, mirroring the tags on each
                // floor.
                convertView.setTag(R.id.data_object, comment);
                convertView.setTag(R.id.parent_position, comment.getId());
                break;
            case 1:
                TextView statusTV = (TextView) UiHelper.findViewCached(convertView, R.id.status_tv);
                // Style 1 shows the hot_comments_title text and style 3 the_best_comments_title.
                // Every other non-zero style falls through to latest_comments_title, so style 2
                // shows the latest header.
                if (comment.getStyle() == 1) {
                    statusTV.setText(R.string.hot_comments_title);
                    statusTV.setBackgroundResource(R.drawable.comment_status_hot_bg);
                } else if (comment.getStyle() == 3) {
                    statusTV.setText(R.string.the_best_comments_title);
                    statusTV.setBackgroundResource(R.drawable.comment_status_best_bg);
                } else {
                    statusTV.setText(R.string.latest_comments_title);
                    statusTV.setBackgroundResource(R.drawable.comment_status_latest_bg);
                }
                // Padding is reapplied after setBackgroundResource, and the vertical padding is
                // zero.
                statusTV.setPadding(context.getResources().getDimensionPixelSize(R.dimen.comment_tag_padding_left), 0, context.getResources().getDimensionPixelSize(R.dimen.comment_tag_padding_right), 0);
                break;
        }
        return convertView;
    }

    /**
     * Shows the larger of the locally recorded praise count and the server count. For example,
     * local 5 and server 4 give "5", while 0 and 0 show the dig_gg_txt string instead of a number.
     * Color and button state depend only on UiHelper.isGored for the comment id, not on the count.
     */
    public final void bindPraiseView(TextView praiseTxt, PraiseButton praiseButton, CommentTO comment) {
        int praiseNo = Math.max(UiHelper.getGoredCount(context, comment.getId()), comment.getGoodRatingCnt());
        if(praiseNo > 0){
            praiseTxt.setText(String.valueOf(praiseNo));
        }else{
            praiseTxt.setText(context.getResources().getString(R.string.dig_gg_txt));
        }
        if(UiHelper.isGored(comment.getId())){
            praiseTxt.setTextColor(context.getResources().getColor(R.color.praise_color));
            praiseButton.setLiked(true);
        }else{
            praiseTxt.setTextColor(context.getResources().getColor(R.color.date_time_txt_color));
            praiseButton.setLiked(false);
        }
    }

    public void openUserProfile(Object data) {
        // Tags that are null or not a CommentTO are ignored, which is how cleared tags disable
        // profile opening.
        if (data instanceof CommentTO) {
            CommentTO comment = (CommentTO) data;
            long userId = comment.getUserId();
            UiHelper.startUserProfile(context, userId, comment.getAvatar(), comment.getNickName());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.comment_tv:
                EllipsizeCommentTextView commentTextView = (EllipsizeCommentTextView)v;
                // Toggles between collapsed and expanded using the view's current expanded flag.
                commentTextView.setExpand(!commentTextView.expanded);
                break;
            case R.id.more_tv1:
                // The more_tv1 label expands the comment_tv that sits under the same parent.
                EllipsizeCommentTextView moreTextView = (EllipsizeCommentTextView) ((View) v.getParent()).findViewById(R.id.comment_tv);
                moreTextView.setExpand(!moreTextView.expanded);
                break;
            case R.id.look_more_area:
                final TextView startText = (TextView) v.findViewById(R.id.start_textview);
                // Forwards to start_textview only while it is clickable. After the first tap it is
                // made unclickable, so extra taps on the area do nothing until a rebind calls
                // setOnClickListener again, which makes it clickable once more.
                if(startText.isClickable()) {
                    startText.performClick();
                }
                break;

            case R.id.start_textview:
                // The text change and the likedIds entry happen before the connectivity check, so
                // they remain even when the request is skipped for lack of network.
                v.setClickable(false);
                final CommentTO parent = (CommentTO)v.getTag();
                final TextView view = (TextView) v;
                view.setText(R.string.a_para_review_liked);
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if(!likedIds.contains(parent.getId())) {
                    likedIds.add(parent.getId());
                }

                if (!UiHelper.isNetworkConnected(context)) {
                    ToastHelper.getInstance(context).showToast(R.string.network_unavailable, Toast.LENGTH_SHORT);
                    return;
                }
                long parentId = parent.getId();
                String url = ApiUrls.getCommentSubListUrl();
                HashMap<String, String> params = new HashMap<String, String>();
                // Asks for page 1 with a page size equal to the parent's sub-comment count, so
                // every reply arrives in one request. For example, 12 sub-comments give ps=12.
                params.put("pn", String.valueOf(1));
                params.put("ps", String.valueOf(parent.getSubCommentCnt()));
                params.put("resourceId", String.valueOf(resourceId));
                params.put("resourceType", String.valueOf(resourceType));
                params.put("commentId", String.valueOf(parentId));
                RepliesTypeToken typeToken = new RepliesTypeToken(this);
                // The type token supplies the generic response type that TypedRequest parses into.
                Type type = typeToken.getType();
                final BaseRequest request = new TypedRequest<>(context, url, params, type);
                // The listener receives the parent id, the comment and the tapped text view to act
                // on the result.
                request.addListener(new ReplyLoadListener(this, context, parentId, parent, view));
                request.reload();
                break;

            case R.id.reply_tv:
                Object replyData = v.getTag();
                if (replyData instanceof CommentTO) {
                    CommentTO replyComment = (CommentTO) replyData;
                    // Logged-in users go straight to the reply screen; everyone else gets the
                    // login prompt on the top activity instead.
                    if (AccountManager.loggedIn) {
                        UiHelper.openCommentReply(context, replyComment);
                        break;
                    }
                    UiUtils.requireLogin(ActivityHolder.topActivity, 2010);
                }
                break;

            case R.id.nick_name_tv:
            case R.id.reply_name:
                // Names on rows and on floors share one path; their tags were set only when a
                // nickname exists.
                openUserProfile(v.getTag());
                break;
            case R.id.praise_ll:
                Object praiseData = v.getTag();
                // The login check comes first. If the context is not an Activity, no prompt is
                // shown and the click is simply dropped.
                if (!AccountManager.loggedIn) {
                    if(context instanceof Activity){
                        UiUtils.requireLogin((Activity) context, 2010);
                    }
                    break;
                }

                if(praiseData != null) {
                    CommentTO praiseComment = (CommentTO) praiseData;
                    TextView praiseTxt = (TextView)v.findViewById(R.id.praise_txt);
                    PraiseButton praiseButton = (PraiseButton)v.findViewById(R.id.praise_btn);

                    // Only style 0 comments can be praised; header rows return here.
                    if (praiseComment.getStyle() != 0)
                        return;
                    long praiseCommentId = praiseComment.getId();
                    // A comment already praised on this device shows a toast and sends nothing.
                    if(UiHelper.isGored(praiseCommentId)){
                        Toast.makeText(context, R.string.user_has_praised, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isConnected = UiHelper.getActiveNetwork(context) != null;
                    if (!isConnected) {
                        Toast.makeText(context, R.string.has_no_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Requires a positive comment id and rejects rapid repeat clicks through
                    // AppUtils.isFastRepeatClick.
                    if (praiseCommentId > 0 && !AppUtils.isFastRepeatClick()) {
                        String praiseUrl = ApiUrls.getCommentGoreUrl();
                        HashMap<String, String> praiseParams = new HashMap<String, String>();
                        // The "id" parameter carries the resource id, while the comment's own id
                        // goes under "commentId".
                        praiseParams.put("id", String.valueOf(resourceId));
                        praiseParams.put("resourceType", String.valueOf(resourceType));
                        praiseParams.put("commentId", String.valueOf(praiseCommentId));
                        praiseParams.put("commentName", resourceName);
                        if (AccountManager.loggedIn) {
                            StringUtils.addUserParams(praiseParams, "mid", "nickname");
                        }
                        // The count text is disabled while the request is in flight; the listener
                        // gets every view it needs to update the result.
                        praiseTxt.setEnabled(false);
                        final BaseRequest praiseRequest = new TypedRequest<>(context, praiseUrl, praiseParams, DGBaseTO.class);
                        praiseRequest.addListener(new PraiseListener(this, context, praiseCommentId, praiseComment, praiseTxt, praiseButton, v));
                        praiseRequest.reload();
                    }
                }
                break;
            case R.id.comment_reply_tv:
                Object obj = v.getTag();
                // Opens the reply dialog aimed at this comment's id, author and nickname, but only
                // for a logged-in user.
                if (obj instanceof CommentTO) {
                    CommentTO comment = (CommentTO) obj;
                    DiguaApp app = DiguaApp.instance;
                    if (!AccountManager.loggedIn) {
                        UiUtils.requireLogin(ActivityHolder.topActivity, 2010);
                        return;
                    }
                    String replyName = null;
                    long replyId;
                    replyId = comment.getId();
                    long replyUserId = comment.getUserId();
                    replyName = comment.getNickName();
                    UiHelper.openReplyDialog(activity, replyId, replyUserId, replyName, resourceId, resourceType, comment.getResourceName(), 1022);
                }
                break;
            case R.id.playbefore_tv:
                Object last = v.getTag();
                if (last instanceof CommentTO) {
                    CommentTO lastPlayComment = (CommentTO) last;
                    // Opens the last played resource only when its id is positive.
                    if (lastPlayComment.getLastPlayResId() > 0) {
                        UiHelper.openLastPlayResource(context, lastPlayComment.getLastPlayResType(), lastPlayComment.getLastPlayResId());
                    }
                }
                break;
            case R.id.quote_info:
                EllipsizeCommentTextView quoteTextView = (EllipsizeCommentTextView)v;
                quoteTextView.setExpand(!quoteTextView.expanded);
                break;
            case R.id.quote_section_layout:
                // The quote section expands the quote_info that sits under the same parent,
                // matching the more_tv1 case.
                EllipsizeCommentTextView expandTextView = (EllipsizeCommentTextView) ((View) v.getParent()).findViewById(R.id.quote_info);
                expandTextView.setExpand(!expandTextView.expanded);
                break;
            case R.id.tv_share:
                // Writes the adapter's resource id, name and icon URL onto the comment object
                // itself before it is sent to the preview.
                Object o = v.getTag();
                if(o instanceof CommentTO){
                    CommentTO commentTO = (CommentTO)o;
                    commentTO.setResourceID(resourceId);
                    commentTO.setResourceName(resourceName);
                    commentTO.setGameName(resourceName);
                    commentTO.setResourceIconUrl(resourceIconUrl == null ? "" : resourceIconUrl);

                    // Images are downloaded only when their URLs are non-empty.
                    if (!TextUtils.isEmpty(resourceIconUrl)) {
                        UiHelper.downloadImage(activity, resourceIconUrl);
                    }
                    if (!TextUtils.isEmpty(commentTO.getAvatar())) {
                        UiHelper.downloadImage(activity, commentTO.getAvatar());
                    }

                    ResShareFieldEvent event = ResDetailActivity.shareEventCache.get(commentTO.getResourceID());
                    // The share preview needs the cached share event for this resource id; without
                    // one the click ends with nothing opened.
                    if (event == null) return;

                    Intent intent = new Intent(context, SharePreviewActivity.class);
                    intent.putExtra("DATA_COMMENT", commentTO);
                    intent.putExtra("DATA_EVENT", event);
                    context.startActivity(intent);
                }

                break;
            default:
                break;
        }
    }
}
