/*
 * Binds forum comments to list rows through PageAdapter, and shows a single empty-state row when
 * items is empty. getDataCount, getDataItemViewType and bindDataItem all test items.size() the
 * same way, so the empty row stays in step with the layout chosen by getItemLayoutRes. Each
 * comment row wires the avatar, name, time, like count, expandable rich text, reply count, menu,
 * sub-comment preview and level icon. Clicks go to listener objects, and most of them keep a
 * reference back to this adapter. bindLikeCount holds the like-counter rendering in one method.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.SubCommentView;

import app.account.AccountManager;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;

public class CommentListAdapter extends PageAdapter {

    public long topicId;

    public CommentListAdapter(Context context,long topicId) {
        super(context);
        this.topicId=topicId;
    }

    @Override
    public int getDataCount() {
        // An empty list still reports one row, so the placeholder of view type 1 appears.
        if (items.size() == 0)
            return 1;
        return items.size();
    }

    @Override
    public int getItemLayoutRes(int which) {
        // View type 1 maps to the empty layout, and any other type maps to the comment layout.
        return which != 1 ? R.layout.item_forum_detail_2
                : R.layout.item_empty_layout;
    }

    @Override
    public int getDataItemViewType(int position) {
        return items.size() == 0 ? 1 : 0;
    }

    @Override
    public void bindDataItem(PageAdapter.ItemViewHolder holder, Object data,
                             int position) {
        final ForumCommentTO comment = (ForumCommentTO) data;
        // The type is recomputed from items instead of being read from the holder, using the same
        // rule as getDataItemViewType.
        int viewType = items.size() == 0 ? 1 : 0;
        switch (viewType) {
            case 1:
                LoadingView loadingView = (LoadingView) holder
                        .findView(R.id.empty_view);
                loadingView.showState(1);
                break;
            case 0:
                ImageView avatarImage = (ImageView) holder.findView(R.id.comment_avatar);

                // A null or empty URL falls back to the default icon without loading anything.
                if (TextUtils.isEmpty(comment.getAvatarUrl())) {
                    avatarImage.setImageResource(R.drawable.default_user_icon);
                } else {
                    UiHelper.loadCircleAvatar(context, avatarImage, comment.getAvatarUrl(), R.drawable.default_user_icon,
                            CircleCropTransformation.CircleCropHolder.instance);
                }

                TextView username = (TextView) holder.findView(R.id.comment_user_name);
                // Rows are recycled, so this branch clears the listeners and the tag. Otherwise a
                // tap could open the author of whichever comment the row showed before.
                if (TextUtils.isEmpty(comment.getName())) {
                    username.setText(R.string.dgyx_username);
                    username.setOnClickListener(null);
                    username.setTag(null);
                    avatarImage.setOnClickListener(null);
                } else {
                    username.setText(comment.getName());
                    username.setTag(comment);
                    username.setOnClickListener(new ForumUserClickListener2(this,comment));
                    avatarImage.setOnClickListener(new ForumUserClickListener2(this,comment));
                }

                TextView tv = (TextView) holder.findView(R.id.comment_time_tx);
                // The publish time is parsed first and then shown relative to now.
                tv.setText(UiHelper.formatTimeAgo(UiHelper.parseDateTime(comment.getPubTime())));

                TextView countTv = (TextView) holder.findView(R.id.comment_like_count_tx);

                bindLikeCount(countTv, comment);
                countTv.setOnClickListener(new CommentLikeClickListener(this,countTv,comment));

                View expandArrow = holder.findView(R.id.comment_expand_tv);
                EllipsizeCommentTextView content = (EllipsizeCommentTextView) holder.findView(R.id.comment_content_tv);
                expandArrow.setOnClickListener(new ExpandCommentListener(content,comment));
                content.setMovementMethod(LinkMovementHelper.getInstance());
                content.setExpandButton(expandArrow);
                // The expanded state is stored on the comment object, so it survives the row being
                // recycled and rebound.
                content.setExpand(comment.isExpanded());
                SpannableString spannableComment = comment.getSpannableComment();
                // The span text is built only on the first bind of a comment and cached on it;
                // later binds reuse the cached copy.
                if (spannableComment == null) {
                    spannableComment = CommentSpanFactory.buildSpannable(
                            context, comment.getContent());
                    comment.setSpannableComment(spannableComment);
                }

                TextView replyCountTv = (TextView) holder.findView(R.id.reply_tv);
                holder.setClickListener(R.id.reply_tv, new ForumCommentClickListener3(this, comment));
                UiUtils.applyCompoundDrawables(replyCountTv, 5, R.drawable.topic_reply_icon, 0);
                // A positive sub-comment count shows the number, otherwise the reply label
                // appears. For example, 3 shows "3" and 0 shows the label.
                if (comment.getSubCnt() > 0) {
                    holder.setText(R.id.reply_tv,String.valueOf(comment.getSubCnt()));
                } else {
                    holder.setText(R.id.reply_tv,context.getResources().getString(R.string.reply));
                }

                holder.setClickListener(R.id.comment_menu,new CommentMenuListener(this,comment));
                // The menu is hidden on comments written by the current user.
                holder.setVisible(R.id.comment_menu, !AccountManager.isCurrentUser(comment.getUser()));


                content.setText(spannableComment);
                content.setOnClickListener(new ExpandCommentClick(content,comment));

                SubCommentView comments = (SubCommentView) holder.findView(R.id.comment_comments_layout);
                // Tapping the sub-comment preview goes to the same kind of listener as the reply
                // button.
                comments.setOnClickListener(new ForumCommentClickListener3(this,comment));
                comments.setComments(comment.getSubs(), comment.getSubCnt());
                ImageView playerLevelIc = (ImageView) holder.findView(R.id.comment_ic_level);
                UiUtils.setIcon(playerLevelIc, comment.getIdentType(), comment.getIsVip());
                break;
        }
    }

    /**
     * Shows the larger of the locally stored like count and the server's goodRat. For example,
     * local 5 and server 3 shows "5", while both at 0 shows the like label. An already liked
     * comment disables the view so it cannot be tapped again, and gets the selected icon and the
     * like color. Otherwise the view is enabled with the plain icon and the subtitle color.
     */
    public final void bindLikeCount(TextView textView, ForumCommentTO comment) {
        int serverGoredCount = Math.max(UiHelper.getGoredCount(context,comment.getCommentId()), comment.getGoodRat());
        if (serverGoredCount > 0) {
            textView.setText(String.valueOf(serverGoredCount));
        } else {
            textView.setText(context.getResources().getString(R.string.like));
        }
        boolean gored = UiHelper.isGored(comment.getCommentId());
        // 点过赞了
        if (gored) {
            textView.setEnabled(false);
        } else {
            textView.setEnabled(true);
        }
        int gored_icon;
        if (gored) {
            gored_icon = R.drawable.like_comment_selected_icon;
            textView.setTextColor(context.getResources().getColor(R.color.like_color));
        } else {
            gored_icon = R.drawable.like_comment_icon;
            textView.setTextColor(context.getResources().getColor(R.color.subtitle_color));
        }

        Drawable icon = context.getResources().getDrawable(gored_icon);
        // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
        // applied first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        textView.setCompoundDrawables(icon, null, null, null);
        // 5 dp is converted to pixels for the current screen density.
        textView.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, 5.0F));
    }
}
