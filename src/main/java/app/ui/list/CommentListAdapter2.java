/*
 * Adapter that shows a list of comments, each row holding the commented resource, the author, the
 * comment text and a stacked block of reply floors. getView binds the top-level comment and hands
 * it to a FloorsView, with this adapter as the FloorRenderer and one FloorLayoutHolder shared by
 * every row. The renderer methods (getViewType, createView, bindView) take replies from
 * repliesByCommentId when that map has an entry for the comment, and otherwise from the comment's
 * own reply list. A single onClick handles every click, choosing the action by view id. Tapping
 * the fold row records the id in likedIds and requests the comment's full sub-comment list.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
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

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.CommentStampLayout;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.FloorLayout;
import com.obmelin.ui.widget.FloorsView;
import com.obmelin.R;

import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;
import app.geetest.UiHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListAdapter2<T extends Pageable<E>, E extends CommentTO> extends BaseListAdapter<T, E>
    implements FloorRenderer, View.OnClickListener {

    public static final int VIEW_TYPE_COMMENT = 0;

    /**
     * Kept separately because super receives only the application context, and the game, app, zone
     * and resource screens are opened from this activity.
     */
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * Handed to every row's FloorsView, so all rows share one holder for reply floor views.
     */
    public FloorLayoutHolder viewRecycler;

    // ids of comments whose full sub-comment list has been requested
    public List<Long> likedIds = new ArrayList<>();

    /**
     * Keyed by top-level comment id. In bindView, any key that is present wins over
     * item.getReplies(), even if it maps to null, and in that case every floor of the comment is
     * hidden.
     */
    public LongSparseArray<List<CommentTO>> repliesByCommentId = new LongSparseArray<>();

    /**
     * One link-aware movement method is set on every comment and reply text view, so the spans
     * built by CommentSpanFactory react to taps.
     */
    public MovementMethod movementMethod;

    /**
     * The inflater is obtained from the application context stored by super, not from the
     * activity.
     */
    public CommentListAdapter2(Activity activity) {
        super(activity.getApplicationContext());
        this.movementMethod = LinkMovementHelper.getInstance();
        this.activity = activity;
        this.inflater =
            (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewRecycler = new FloorLayoutHolder();
    }

    @Override
    public View createView(FloorLayout parent) {
        // Inflating with a null root means the layout_* attributes of the floor layout's root are
        // not applied, and the FloorLayout decides how the view is placed.
        return this.inflater.inflate(R.layout.subitem2_comment_floor, null);
    }

    /**
     * The reply shown is the one at index in the chosen reply list. viewCount is compared with the
     * total sub-comment count to decide whether this floor carries the "show more" control, and
     * floorNumber is only displayed.
     */
    @Override
    public void bindView(FloorLayout parent, int index, int floorNumber, CommentTO item,
        int viewCount) {
        CommentTO reply = null;
        View moreCommentContainer = UiHelper.findViewCached(parent, R.id.reply_layout_more);
        View hideCommentContainer = UiHelper.findViewCached(parent, R.id.reply_layout_unfold);

        long commentId = item.getId();
        if (repliesByCommentId.indexOfKey(commentId) >= 0) {
            List<CommentTO> queryCommentList = repliesByCommentId.get(commentId);
            // An index outside the list leaves reply null, and the floor is then hidden at the end
            // of the method.
            if (index >= 0 && queryCommentList != null && index < queryCommentList.size())
                reply = queryCommentList.get(index);
        } else {
            List<CommentTO> mCommentList = item.getReplies();
            if (index >= 0 && index < mCommentList.size()) reply = mCommentList.get(index);
        }
        if (reply != null) {
            TextView unFoldView = (TextView) UiHelper.findViewCached(parent, R.id.show_more_comment);

            // When the floors shown equal getSubCommentCnt(), nothing is folded, so no floor shows
            // the unfold row and its listener and tag are cleared.
            if (viewCount == item.getSubCommentCnt()) {
                moreCommentContainer.setVisibility(View.VISIBLE);
                hideCommentContainer.setVisibility(View.GONE);
                unFoldView.setTag(null);
                unFoldView.setOnClickListener(null);
            } else {
                // Only the second-to-last floor shows the unfold row. For example, with viewCount
                // 4 and 10 sub-comments, the floor at index 2 gets it and indexes 0, 1 and 3 do
                // not.
                if (index == viewCount - 2) {
                    moreCommentContainer.setVisibility(View.GONE);
                    hideCommentContainer.setVisibility(View.VISIBLE);
                    // The container and the text both route to onClick, where a tap on the
                    // container is forwarded to the text only while the text is still clickable.
                    hideCommentContainer.setOnClickListener(this);
                    unFoldView.setTag(item);
                    unFoldView.setOnClickListener(this);
                    parent.setOnTouchListener(null);
                    // Ids already in likedIds keep the loading text on rebind, so a recycled floor
                    // does not return to the "load all" label after a request has been made.
                    if (likedIds.contains(item.getId())) {
                        unFoldView.setText(R.string.comment_sub_load_more);
                    } else {
                        unFoldView.setText(R.string.geetest_load_all_game_relative);
                    }
                } else {
                    moreCommentContainer.setVisibility(View.VISIBLE);
                    hideCommentContainer.setVisibility(View.GONE);
                    unFoldView.setTag(null);
                    unFoldView.setOnClickListener(null);
                }
            }

            TextView reviewNickName = (TextView) UiHelper.findViewCached(parent, R.id.nickname);
            long reviewUserId = reply.getUserId();
            // With no nickname, the tag and listener are cleared so a recycled view cannot open
            // the profile of a previous reply.
            if (TextUtils.isEmpty(reply.getNickName())) {
                reviewNickName.setText(R.string.comment_nick_name);
                reviewNickName.setOnClickListener(null);
                reviewNickName.setTag(null);
            } else {
                reviewNickName.setText(reply.getNickName());
                reviewNickName.setTag(reply);
                reviewNickName.setOnClickListener(this);
            }

            // The two ids are joined as strings, so comment 12 with reply 3 gives "123". onClick
            // finds the text through the indicator's parent and never reads this tag.
            String expandKey = "" + commentId + reply.getId();
            View expandView = UiHelper.findViewCached(parent, R.id.expand_item);
            expandView.setOnClickListener(this);
            expandView.setTag(expandKey);

            EllipsizeCommentTextView content =
                (EllipsizeCommentTextView) UiHelper.findViewCached(parent, R.id.review_details);
            content.setMovementMethod(movementMethod);
            content.setIndicatorView(expandView);
            // The spannable is built once and stored on the reply, so later binds reuse it instead
            // of parsing the comment again.
            SpannableString span = reply.getSpannableComment();
            if (span == null) {
                span = CommentSpanFactory.buildSpannable(context, reply.getComment());
                reply.setSpannableComment(span);
            }
            content.setText(span);

            //push ip
            TextView ipAddressPushView = (TextView) UiHelper.findViewCached(parent, R.id.ip_address);
            ipAddressPushView.setText(reply.getIpAddress());

            TextView gammaIndex = (TextView) UiHelper.findViewCached(parent, R.id.gammeIndex);
            gammaIndex.setText(String.valueOf(floorNumber));

            parent.setVisibility(View.VISIBLE);
            // The reply gets the parent's resource id, type and name, and the floor is tagged with
            // the reply and its parent id, so code holding only the floor view can reach both.
            reply.setResourceID(item.getResourceID());
            reply.setResourceType(item.getResourceType());
            reply.setResourceName(item.getResourceName());
            parent.setTag(R.id.node_obj, reply);
            parent.setTag(R.id.parent_id, commentId);
        } else {
            // Reached when no reply exists at index. Because floors are recycled, the visible
            // branch above must set VISIBLE again.
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType(CommentTO item) {
        long commentId = item.getId();
        List<CommentTO> replyList = repliesByCommentId.get(commentId);
        if (replyList != null) {
            return replyList.size();
        } else {
            List<CommentTO> mCommentList = item.getReplies();
            return mCommentList == null ? 0 : mCommentList.size();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.subitem2_comment, null);
        }
        CommentTO comment = (CommentTO) getItemAt(position);

        View resourceLayout = UiHelper.findViewCached(view, R.id.layout_resource);
        resourceLayout.setOnClickListener(this);
        resourceLayout.setTag(comment);

        CommentStampLayout stampView = (CommentStampLayout) UiHelper.findViewCached(view, R.id.stamp_container);
        stampView.setStampInfo(comment.getStampInfo());

        TextView resourceName = (TextView) UiHelper.findViewCached(view, R.id.text_resource_name);
        String commentResource = comment.getResourceName();
        TextView type = (TextView) UiHelper.findViewCached(view, R.id.text_resource_type);
        // Uses the same type groups as onClick, except that onClick treats 8 apart from 3, 12 and
        // 10. Only the first group falls back to a default name when the resource name is empty.
        if (comment.getResourceType() == 8L
            || comment.getResourceType() == 3L
            || comment.getResourceType() == 12L
            || comment.getResourceType() == 10L) {
            type.setText(R.string.comment_review_list_gift);
            if (TextUtils.isEmpty(commentResource)) {
                resourceName.setText(R.string.comment_apps_name);
            } else {
                resourceName.setText(commentResource);
            }
        } else if (comment.getResourceType() == 14L) {
            type.setText(R.string.topic);
            resourceName.setText(commentResource);
        } else if (comment.getResourceType() == 19L
            || comment.getResourceType() == 20L
            || comment.getResourceType() == 22L
            || comment.getResourceType() == 25L) {
            type.setText(R.string.dig_zone);
            resourceName.setText(commentResource);
        } else {
            type.setText(R.string.other_header);
            resourceName.setText(commentResource);
        }

        ImageView portraitImage = (ImageView) UiHelper.findViewCached(view, R.id.imgview_portrait);
        UiHelper.loadImage(context, portraitImage, comment.getAvatar(), R.drawable.portrait_default);

        TextView nickName = (TextView) UiHelper.findViewCached(view, R.id.textview_name);
        // Without a nickname, neither the name nor the portrait opens a profile. With one, a tap
        // on the portrait goes through a TextViewClickListener that wraps the name view.
        if (TextUtils.isEmpty(comment.getNickName())) {
            nickName.setText(R.string.comment_nick_name);
            nickName.setOnClickListener(null);
            nickName.setTag(null);
            portraitImage.setOnClickListener(null);
        } else {
            nickName.setText(comment.getNickName());
            nickName.setTag(comment);
            nickName.setOnClickListener(this);
            portraitImage.setOnClickListener(new TextViewClickListener(nickName));
        }

        //push ip
        TextView ipAddressPush = (TextView) UiHelper.findViewCached(view, R.id.ip_address_push);
        // These extra views are always hidden in this adapter, whatever the comment holds.
        ipAddressPush.setVisibility(View.GONE);

        //push commentCount
        TextView commentCountPush = (TextView) UiHelper.findViewCached(view, R.id.comment_count_push);
        commentCountPush.setVisibility(View.GONE);

        String expandKey = String.valueOf(comment.getId());

        View expandView = UiHelper.findViewCached(view, R.id.expand);
        expandView.setTag(expandKey);
        expandView.setOnClickListener(this);

        EllipsizeCommentTextView content =
            (EllipsizeCommentTextView) UiHelper.findViewCached(view, R.id.textview_content);
        content.setMovementMethod(movementMethod);
        content.setIndicatorView(expandView);
        SpannableString span = comment.getSpannableComment();
        if (span == null) {
            span = CommentSpanFactory.buildSpannable(context, comment.getComment());
            comment.setSpannableComment(span);
        }
        content.setText(span);

        //push game name
        TextView viewPushComment = (TextView) UiHelper.findViewCached(view, R.id.push_game_name);
        viewPushComment.setVisibility(View.GONE);

        TextView reviewUpdatehot = (TextView) UiHelper.findViewCached(view, R.id.review_update_hot);
        reviewUpdatehot.setVisibility(View.GONE);

        TextView hiddenLabel = (TextView) UiHelper.findViewCached(view, R.id.hidden_label);
        hiddenLabel.setVisibility(View.GONE);

        View recommendAsterisk = UiHelper.findViewCached(view, R.id.recommend_asterisk);
        recommendAsterisk.setVisibility(View.GONE);

        TextView time = (TextView) UiHelper.findViewCached(view, R.id.time);
        // A creation date of 0 or less hides the time instead of formatting it.
        if (comment.getCreatedDate() > 0) {
            time.setText(UiHelper.formatTimeAgo(comment.getCreatedDate()));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        View reviewViewHot = UiHelper.findViewCached(view, R.id.review_view_hot);
        reviewViewHot.setVisibility(View.GONE);

        FloorsView subComments = (FloorsView) UiHelper.findViewCached(view, R.id.sub_comments);
        // The builder and the shared recycler are attached before bindComment receives the
        // comment.
        subComments.setBuilder(this);
        subComments.setViewRecycler(viewRecycler);
        subComments.bindComment(comment);
        subComments.setBoundDrawer(context.getResources().getDrawable(R.drawable.corners_bg_7));
        
        // The row carries the comment and its id under separate tag keys, and parent_id matches
        // the key set on reply floors in bindView.
        view.setTag(R.id.comment_list_adapter2_id, comment);
        view.setTag(R.id.parent_id, comment.getId());

        TextView report = (TextView) UiHelper.findViewCached(view, R.id.report);
        report.setOnClickListener(new CommentShareClickListener(this, comment));

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_resource:
                // Rapid repeated taps on the resource header are dropped before any screen opens.
                if (AppUtils.isFastRepeatClick()) {
                    break;
                }
                Object tag = v.getTag();
                if (tag != null && tag instanceof CommentTO) {
                    CommentTO commentTO = (CommentTO) tag;
                    if (commentTO.getResourceType() == 8L) {
                        UiHelper.openGameDetail(activity, commentTO.getResourceID());
                        break;
                    } else if (commentTO.getResourceType() == 14L) {
                        // The topic screen takes an int, so the long resource id is narrowed here.
                        UiHelper.openTopic(context, (int) commentTO.getResourceID(), 14L);
                        break;
                    } else if (commentTO.getResourceType() == 12L
                        || commentTO.getResourceType() == 3L
                        || commentTO.getResourceType() == 10L) {
                        UiHelper.openAppDetail(activity, commentTO.getResourceID(),
                            commentTO.getResourceType());
                        break;
                    } else if (commentTO.getResourceType() == 19L
                        || commentTO.getResourceType() == 20L
                        || commentTO.getResourceType() == 22L
                        || commentTO.getResourceType() == 25L) {
                        UiHelper.openZoneResource(activity,
                            commentTO.getResourceID(), null, false);
                        break;
                    } else {
                        UiHelper.openResource(activity, commentTO.getResourceType(),
                            commentTO.getResourceID(), null);
                    }
                }

                break;
            case R.id.reply_layout_unfold:
                // Once a load has started, the text is no longer clickable, so further taps on the
                // container do nothing.
                TextView t = (TextView) v.findViewById(R.id.show_more_comment);
                if (t.isClickable()) {
                    t.performClick();
                }
                break;
            case R.id.show_more_comment:
                // Disabling the view first stops a second tap from sending a duplicate request.
                // Nothing in this method makes it clickable again.
                v.setClickable(false);
                CommentTO reviewLaud = (CommentTO) v.getTag();
                TextView moreComment = (TextView) v;
                ((TextView) v).setText(R.string.comment_sub_load_more);
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // The id is recorded before the network check, so even offline the floor keeps the
                // loading label on later binds.
                if (!likedIds.contains(reviewLaud.getId())) {
                    likedIds.add(reviewLaud.getId());

                }

                if (!UiHelper.isNetworkConnected(context)) {
                    ToastHelper.getInstance(context)
                        .showToast(R.string.comment_net_error, Toast.LENGTH_SHORT);
                    break;
                }
                //commentId
                long commentId = reviewLaud.getId();
                String url = ApiUrls.getCommentSubListUrl();
                HashMap<String, String> params = new HashMap<>();
                // One page sized to the full sub-comment count fetches all replies at once. For
                // example, 25 sub-comments give pn=1 and ps=25. resourceId and resourceType are
                // sent as 0.
                params.put("pn", String.valueOf(1));
                params.put("ps", String.valueOf(reviewLaud.getSubCommentCnt()));
                params.put("resourceId", String.valueOf(0L));
                params.put("resourceType", String.valueOf(0L));
                params.put("commentId", String.valueOf(commentId));
                // The type token supplies the generic response type that TypedRequest parses into.
                Type listtype = new CommentListTypeToken(this).getType();
                BaseRequest request =
                    new TypedRequest<>(context, url, params, listtype);
                // The callback gets the comment id and the clicked view, and is attached before
                // reload() starts the request.
                request.addListener(
                    new CommentLoadCallback(this, context, commentId, moreComment));
                request.reload();

                break;
            case R.id.textview_content:
                EllipsizeCommentTextView rlRootTextView =
                    (EllipsizeCommentTextView) v;
                rlRootTextView.setExpand(!rlRootTextView.expanded);

                break;
            case R.id.expand:
                // The indicator and the content text must share a parent, because the text is
                // found through v.getParent().
                EllipsizeCommentTextView textView = (EllipsizeCommentTextView) ((View) v.getParent())
                    .findViewById(R.id.textview_content);
                textView.setExpand(!textView.expanded);

                break;
            case R.id.imgview_portrait:
            case R.id.nickname:
            case R.id.textview_name:
                Object userTag = v.getTag();
                // Profile taps are ignored unless the tag holds a CommentTO. Name views without a
                // nickname have a null tag.
                if (userTag instanceof CommentTO) {
                    CommentTO comment = (CommentTO) userTag;
                    long userId = comment.getUserId();
                    UiHelper.openUserProfile(context, userId, comment.getAvatar(), comment.getNickName());
                }

                break;
            case R.id.review_details:
                EllipsizeCommentTextView reviewDetailsEllipsize = (EllipsizeCommentTextView) v;
                reviewDetailsEllipsize.setExpand(!reviewDetailsEllipsize.expanded);

                break;
            case R.id.expand_item:
                // Mirrors the row-level expand case, using the reply's review_details text inside
                // the floor.
                EllipsizeCommentTextView ellipsizeCommentTextView = (EllipsizeCommentTextView) ((View) v
                    .getParent())
                    .findViewById(R.id.review_details);
                ellipsizeCommentTextView
                    .setExpand(!ellipsizeCommentTextView.expanded);

                break;
            default:
                break;
        }
    }
}
