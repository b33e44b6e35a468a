/*
 * Binds one forum comment row in a multi-type list: avatar, identity icon, name, relative time,
 * like button, expandable content, reply label, overflow menu and a preview of replies. The
 * adapter sends every item that is not a title item here through matches and then calls bind with
 * the row's holder. Each bind attaches new listeners that hold the current comment. The comment's
 * styled text is built once and cached on the comment object. bindScore takes the button as a
 * parameter, so it can be run again on the same view.
 */
package app.ui.list;

import com.obmelin.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.SubCommentView;

import java.util.List;

import app.account.AccountManager;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.geetest.UiHelper;
import app.list.MultiTypeAdapter;
import app.list.PageAdapter;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;

public class CommentItemDelegate implements MultiTypeAdapter.TypeDelegate {

    /**
     * Used for image loading and resource lookups, and read through this delegate by
     * CommentMoreClickListener to inflate its popup.
     */
    public Context context;

    public long itemId;

    public CommentItemDelegate(Context context, long itemId, boolean fullList) {
        this.context = context;
        this.itemId = itemId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_topic_comment;
    }

    @Override
    public boolean matches(Object item) {
        // The cast assumes every item offered to this delegate is a ForumCommentTO; an item of any
        // other class throws ClassCastException.
        return !((ForumCommentTO) item).isTitleItem();
    }

    @Override
    public void bind(PageAdapter.ItemViewHolder holder, Object pt, int position) {
        final ForumCommentTO comment = (ForumCommentTO) pt;
        ImageView imgIco = (ImageView) holder.findView(R.id.imgIco);
        if (TextUtils.isEmpty(comment.getAvatarUrl())) {
            // 无头像
            imgIco.setImageResource(R.drawable.default_post_icon);
        } else {
            // 有头像
            UiHelper.loadCircleImage(context, imgIco, comment.getAvatarUrl(),
                    R.drawable.default_post_icon, CircleCropTransformation.CircleCropHolder.instance);
        }
        ImageView identIcon = (ImageView) holder.findView(R.id.identIcon);
        UiUtils.setIcon(identIcon, comment.getIdentType(), comment.getIsVip());
        TextView tvName = (TextView) holder.findView(R.id.txt_name);
        // An empty or null name is shown as a not-logged-in commenter. Because row views are
        // reused, the name tag and both click listeners are cleared here; otherwise the previous
        // comment's handlers would stay attached.
        if (TextUtils.isEmpty(comment.getName())) {
            tvName.setText(R.string.l_name_not_login);
            tvName.setOnClickListener(null);
            tvName.setTag(null);
            imgIco.setOnClickListener(null);
        } else {
            tvName.setText(comment.getName());
            tvName.setTag(comment);
            tvName.setOnClickListener(new ForumCommentProfileClickListener(this, comment));
            imgIco.setOnClickListener(new ForumCommentAvatarClickListener(this, comment));
        }
        TextView dateTxt = (TextView) holder.findView(R.id.date_txt);
        // pubTime is parsed and shown relative to now, so the text reflects the moment of the last
        // bind.
        dateTxt.setText(UiHelper.formatTimeAgo(UiHelper.parseDateTime(comment.getPubTime())));
        TextView praiseTxt = (TextView) holder.findView(R.id.praise_txt_2);
        bindScore(praiseTxt, comment);
        // The listener gets this delegate and the same TextView that bindScore just styled.
        praiseTxt.setOnClickListener(new PraiseClickListener(this, praiseTxt, comment));
        View expandView = holder.findView(R.id.btn_expand);
        final EllipsizeCommentTextView txtContent = (EllipsizeCommentTextView) holder.findView(R.id.txt_content);

        // setExpand applies the expanded flag stored on the comment, not on the view, so a
        // recycled view takes the state of the comment being bound.
        expandView.setOnClickListener(new ForumCommentClickListener(txtContent, comment));
        // The movement method lets clickable spans in the content receive taps.
        txtContent.setMovementMethod(LinkMovementHelper.getInstance());
        txtContent.setExpandView(expandView);
        txtContent.setExpand(comment.isExpanded());
        // The spannable is built at most once per comment object and then cached on it, so
        // rebinding while scrolling reuses it instead of parsing the content again.
        SpannableString commentSpan = comment.getSpannableComment();
        if (commentSpan == null) {
            commentSpan = CommentSpanFactory.create(context, comment.getContent());
            comment.setSpannableComment(commentSpan);
        }
        holder.setClickListener(R.id.user_text, new CommentUserClickListener(comment));
        UiUtils.applyCompoundDrawables((TextView) holder.findView(R.id.user_text),
                5, R.drawable.vd_post_talk, 0);
        holder.setText(R.id.user_text, context.getResources().getString(R.string.also_reply));

        holder.setClickListener(R.id.btn_more, new CommentMoreClickListener(this, comment));
        // The overflow button is hidden on the current user's own comments, so the popup is
        // offered only for other users' comments.
        holder.setVisible(R.id.btn_more, !AccountManager.isCurrentUser(comment.getUser()));

        txtContent.setText(commentSpan);
        txtContent.setOnClickListener(new ExpandCommentClick(txtContent, comment));


        // 绑定子评论
        SubCommentView subCommentView = (SubCommentView) holder.findView(R.id.sub_comment_view);
        // Clears any listener left on the reused view from an earlier bind.
        subCommentView.setOnClickListener(null);
        List<ForumCommentTO> subComments = comment.getSubComments();
        // 如果没数据或只有一条就显示评论总数
        if (subComments == null || subComments.isEmpty() || subComments.size() == 1) {
            subCommentView.setComments(null, comment.getSubCnt());
        } else {
            // 只显示最后一条评论
            subCommentView.setComments(subComments.subList(subComments.size() - 1,
                    subComments.size()), 0);
        }
    }

    public final void bindScore(TextView ratTxt, ForumCommentTO comment2) {
        // The count shown is the larger of UiHelper.getGoredCount for this comment id and the
        // comment's goodRat. For example, 3 and 2 show "3", and 0 and 0 show the praise label.
        int ratCount = Math.max(UiHelper.getGoredCount(context, comment2.getCommentId()), comment2.getGoodRat());
        if (ratCount > 0) {
            ratTxt.setText(String.valueOf(ratCount));
        } else {
            ratTxt.setText(context.getResources().getString(R.string.praise));
        }

        // When isGored is true for this comment, the button is disabled and switches to white text
        // with the highlight icon, so it cannot be pressed again.
        final boolean isGored = UiHelper.isGored(comment2.getCommentId());
        final Resources resources = context.getResources();
        ratTxt.setEnabled(!isGored);
        ratTxt.setTextColor(isGored ? resources.getColor(R.color.white)
                : resources.getColor(R.color.gray_lighter));
        Drawable drawable = resources.getDrawable(isGored ? R.drawable.vd_topic_list_praise_highlight
                : R.drawable.vd_topic_list_partise_normal);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ratTxt.setCompoundDrawables(drawable, null, null, null);
        ratTxt.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, 5));
    }
}
