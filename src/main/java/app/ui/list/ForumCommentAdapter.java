/*
 * Renders forum comments with the author, an identity icon, the age, expandable text, a like
 * count, reply and report actions, up to two inline replies and a stamp. getView binds each
 * recycled row and attaches this adapter as the click listener. It tags each view with the
 * comment, or with the comment id string for the more indicator, and onClick then dispatches on
 * view id. Expansion state is kept in expandedIds across recycling, and bindPraise shows a like
 * state that merges UiHelper's local record with the server count. Liking sends a TypedRequest
 * whose response goes to FavoriteRequestCallback, and reply, report and like first require a
 * logged-in account.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.util.StringUtils;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation;

import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ForumCommentListTO;
import com.obmelin.data.api.to.ForumCommentTO;
import com.obmelin.ui.widget.CommentStampLayout;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.praisebutton.PraiseButton;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumCommentAdapter extends BaseListAdapter<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO>
  implements View.OnClickListener
{
  /**
   * Ids, as strings, of comments that are currently expanded; onClick toggles membership and
   * getView restores the state on every bind.
   */
  public List<String> expandedIds = new ArrayList();
  /**
   * Field initialisers run after the super constructor returns, so this uses whatever context that
   * constructor left in the field.
   */
  public LayoutInflater inflater = LayoutInflater.from(context);
  public MovementMethod movementMethod = LinkMovementHelper.getInstance();

  public ForumCommentAdapter(Context context)
  {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    if (view == null) {
      view = inflater.inflate(R.layout.forum_comment_adapter, null);
    }
    ForumCommentTO comment = (ForumCommentTO)getItem(position);
    ImageView avatarView = (ImageView)UiHelper.findViewCached(view, R.id.avatar_view);
    if (TextUtils.isEmpty(comment.getAvatarUrl()))
      avatarView.setImageResource(R.drawable.avatar_placeholder);
    else {
      UiHelper.loadCircleImage(context, avatarView, comment.getAvatarUrl(), R.drawable.avatar_placeholder, CircleCropTransformation.CircleCropHolder.instance);
    }
    TextView nameView = (TextView)UiHelper.findViewCached(view, R.id.comment_personal_adapter_id);
    // An empty name shows the anonymous label and clears the listeners and tag, so a recycled row
    // cannot open the profile of the comment it showed before.
    if (TextUtils.isEmpty(comment.getName()))
    {
      nameView.setText(R.string.comment_anonymous_user);
      nameView.setOnClickListener(null);
      nameView.setTag(null);
      avatarView.setOnClickListener(null);
    }
    else
    {
      nameView.setText(comment.getName());
      nameView.setTag(comment);
      nameView.setOnClickListener(this);
      // The avatar gets its own listener object holding the comment, while the name relies on its
      // tag and the shared onClick; both end in openUserProfile.
      avatarView.setOnClickListener(new ForumUserClickListener(this, comment));
    }
    UiUtils.setIcon((ImageView)UiHelper.findViewCached(view, R.id.forum_comment_adapter_id), comment.getIdentType(), comment.getIsVip());

    ((TextView)UiHelper.findViewCached(view, R.id.time)).setText(UiHelper.formatTimeAgo(UiHelper.parseDate(comment.getPubTime(), "yyyy-MM-dd HH:mm:ss").getTime()));

    String commentId = String.valueOf(comment.getCommentId());
    View moreView = UiHelper.findViewCached(view, R.id.more_view);
    moreView.setTag(commentId);
    moreView.setOnClickListener(this);
    EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)UiHelper.findViewCached(view, R.id.expand_button_listener_id);
    commentView.setMovementMethod(movementMethod);
    commentView.bindIndicator(moreView);
    // Set on every bind so the row shows the saved state of this comment and not that of the
    // comment the reused view held.
    commentView.setExpand(expandedIds.contains(commentId));

    // The span text is built once per comment object and cached on it for later binds.
    SpannableString spannableComment = comment.getSpannableComment();
    if (spannableComment == null)
    {
      spannableComment = CommentSpanFactory.createSpannable(context, comment.getContent());
      comment.setSpannableComment(spannableComment);
    }
    commentView.setText(spannableComment);

    TextView reportView = (TextView)UiHelper.findViewCached(view, R.id.report_view);
    reportView.setOnClickListener(this);
    reportView.setTag(comment);
    // The report option is hidden on the current user's own comments.
    reportView.setVisibility(AccountManager.isCurrentUser(comment.getUser()) ? View.GONE : View.VISIBLE);

    View praiseLayout = UiHelper.findViewCached(view, R.id.praise_layout);
    TextView praiseCountView = (TextView)UiHelper.findViewCached(view, R.id.praise_count_view);
    PraiseButton praiseButton = (PraiseButton)UiHelper.findViewCached(view, R.id.praise_response_callback_id);
    // bindPraise fills in the count and liked state; clicks go to the surrounding layout, which
    // carries the comment as its tag.
    bindPraise(praiseCountView, praiseButton, comment);
    praiseLayout.setOnClickListener(this);
    praiseLayout.setTag(comment);

    TextView replyView = (TextView)UiHelper.findViewCached(view, R.id.reply_view);
    replyView.setOnClickListener(this);
    replyView.setTag(comment);

    View subLayout = UiHelper.findViewCached(view, R.id.sub_layout);
    TextView firstSubView = (TextView)UiHelper.findViewCached(view, R.id.first_sub_view);
    TextView secondSubView = (TextView)UiHelper.findViewCached(view, R.id.second_sub_view);
    TextView moreSubView = (TextView)UiHelper.findViewCached(view, R.id.more_sub_view);

    // show up to two replies inline, plus a "more" line when there are further ones
    if (comment.getSubCnt() > 0)
    {
      subLayout.setVisibility(View.VISIBLE);
      if (comment.getSubCnt() == 1)
      {
        firstSubView.setVisibility(View.VISIBLE);
        secondSubView.setVisibility(View.GONE);
        moreSubView.setVisibility(View.GONE);
        bindSubComment(firstSubView, comment, comment.getSubs().get(0));
      }
      else if (comment.getSubCnt() == 2)
      {
        secondSubView.setVisibility(View.VISIBLE);
        firstSubView.setVisibility(View.VISIBLE);
        moreSubView.setVisibility(View.GONE);
        bindSubComment(firstSubView, comment, comment.getSubs().get(0));
        bindSubComment(secondSubView, comment, comment.getSubs().get(1));
      }
      else if (comment.getSubCnt() > 2)
      {
        secondSubView.setVisibility(View.VISIBLE);
        firstSubView.setVisibility(View.VISIBLE);
        bindSubComment(firstSubView, comment, comment.getSubs().get(0));
        bindSubComment(secondSubView, comment, comment.getSubs().get(1));
        moreSubView.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      subLayout.setVisibility(View.GONE);
    }
    ((CommentStampLayout)UiHelper.findViewCached(view, R.id.comment_stamp_dialog_id)).setStampInfo(comment.getSeal());
    return view;
  }

  /**
   * When the sub-comment's replyId differs from the parent's id, it answered another reply, so the
   * text reads name, the reply word, the target name, a full-width colon and the content;
   * otherwise it reads only name, colon and content.
   */
  public final void bindSubComment(TextView textView, ForumCommentTO parentComment, ForumCommentTO subComment)
  {
    if (parentComment.getCommentId() != subComment.getReplyId())
    {
      String text = subComment.getName() + " " + context.getResources().getString(R.string.comment_reply_to) + " " + subComment.getReplyName() + "：" + subComment.getContent();
      SpannableString spannable = new SpannableString(text);
      // This greys the reply word that follows the name and its space. The span covers only two
      // characters, so it assumes the word is two characters long.
      spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), subComment.getName().length() + 1, subComment.getName().length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      // The whole text takes the user-name colour, so only the reply word appears grey; with the
      // name Ann the grey span covers indexes 4 and 5.
      textView.setTextColor(context.getResources().getColor(R.color.comment_user_name));
      textView.setText(spannable);
    }
    else
    {
      String text = subComment.getName() + "：" + subComment.getContent();
      SpannableString spannable = new SpannableString(text);
      // The ASCII colon used for measuring has the same length, one char, as the full-width colon
      // in the text, so for the name Ann the coloured span runs from 0 to 4 and covers the name
      // and its colon.
      spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_user_name)), 0, (subComment.getName() + ":").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

      textView.setText(spannable);
    }
  }

  public void bindPraise(TextView countView, PraiseButton praiseButton, ForumCommentTO comment)
  {
    // The shown count is the larger of UiHelper's recorded count and the server's goodRat; for
    // values 5 and 3 it shows 5, and a result of 0 shows the none string instead of a number.
    int count = Math.max(UiHelper.getGoredCount(context, comment.getCommentId()), comment.getGoodRat());
    if (count > 0)
      countView.setText(String.valueOf(count));
    else {
      countView.setText(context.getResources().getString(R.string.like_none));
    }
    // isGored alone decides the count colour and the button's liked state, whatever the count is.
    if (UiHelper.isGored(comment.getCommentId()))
    {
      countView.setTextColor(context.getResources().getColor(R.color.tag_selected_text));
      praiseButton.setLiked(Boolean.valueOf(true));
    }
    else
    {
      countView.setTextColor(context.getResources().getColor(R.color.system_message_link_color));
      praiseButton.setLiked(Boolean.valueOf(false));
    }
  }

  /**
   * Accepts a view tag or a captured comment; anything that is not a ForumCommentTO, including the
   * null tag of an anonymous row, is ignored.
   */
  public void openUserProfile(Object item)
  {
    if ((item instanceof ForumCommentTO))
    {
      ForumCommentTO comment = (ForumCommentTO)item;
      long user = comment.getUser();
      UiHelper.openUserSpace(context, user, comment.getAvatarUrl(), null);
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default:
      break;
    // The name and avatar ids share one case that passes the view's tag to openUserProfile.
    case R.id.comment_personal_adapter_id:
    case R.id.avatar_view:
      openUserProfile(view.getTag());
      break;
    case R.id.more_view:
    {
      String tag = (String)view.getTag();
      EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)((View)view.getParent()).findViewById(R.id.expand_button_listener_id);

      // Toggles the text: an expanded text is collapsed and its id removed, and a collapsed one is
      // expanded and its id added once, so the list matches the new state.
      if (commentView.expanded)
      {
        if (expandedIds.contains(tag))
          expandedIds.remove(tag);
      }
      else if (!expandedIds.contains(tag))
        expandedIds.add(tag);
      commentView.setExpand(!commentView.expanded);
      break;
    }
    case R.id.reply_view:
      if ((view.getTag() != null) && ((view.getTag() instanceof ForumCommentTO)))
      {
        // Logged-in users open the reply screen with this comment's ids, resource and name;
        // everyone else gets the login prompt with the same request code used by like and report.
        if (AccountManager.loggedIn)
        {
          ForumCommentTO comment = (ForumCommentTO)view.getTag();
          UiHelper.openCommentReply(ActivityHolder.currentActivity, comment.getCommentId(), comment.getReplyId(), comment.getName(), comment.getResId(), comment.getResType(), comment.getName(), 1022);
        }
        else
        {
          UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
      }
      break;
    case R.id.praise_layout:
    {
      Object tag = view.getTag();
      // Without a login the prompt is shown only when the adapter's context is an Activity;
      // otherwise the tap does nothing.
      if (!AccountManager.loggedIn)
      {
        Context loginContext = context;
        if ((loginContext instanceof Activity)) {
          UiUtils.requireLogin((Activity)loginContext, 2010);
        }
      }
      else if ((tag instanceof ForumCommentTO))
      {
        ForumCommentTO comment = (ForumCommentTO)tag;
        // The count and button are searched for under the tapped praise layout, so both must be
        // its descendants.
        TextView praiseCountView = (TextView)view.findViewById(R.id.praise_count_view);
        PraiseButton praiseButton = (PraiseButton)view.findViewById(R.id.praise_response_callback_id);
        Context requestContext = context;
        if (comment != null)
        {
          long commentId = comment.getCommentId();
          // Checks run in order: a comment already liked and a missing network each show a toast,
          // a non-positive id or a rapid repeat tap ends silently, and only after that is the
          // request sent.
          if (UiHelper.isGored(commentId))
          {
            Toast.makeText(requestContext, R.string.comment_liked_already, Toast.LENGTH_SHORT).show();
          }
          else if (UiHelper.getActiveNetworkInfo(requestContext) == null)
          {
            Toast.makeText(requestContext, R.string.comment_like_failed, Toast.LENGTH_SHORT).show();
          }
          else
          {
            if ((commentId <= 0L) || (AppUtils.isFastRepeatClick())) {
              break;
            }
            String url = ApiUrls.getCommentGoreUrl();
            HashMap<String, String> params = new HashMap();
            params.put("id", String.valueOf(comment.getResId()));
            params.put("resourceType", String.valueOf(comment.getResType()));
            params.put("commentId", String.valueOf(commentId));
            params.put("commentName", comment.getName());
            if (AccountManager.loggedIn) StringUtils.fillMissingKeys(params, "mid", "nickname");
            // The count view is disabled before the request starts, and the callback receives the
            // comment, its id and the views it may need when the response arrives.
            praiseCountView.setEnabled(false);
            BaseRequest request = new TypedRequest<>(requestContext, url, params, DGBaseTO.class);
            request.addListener(new FavoriteRequestCallback(this, requestContext, commentId, comment, praiseCountView, praiseButton, view));
            request.reload();
          }
        }
      }
      break;
    }
    case R.id.report_view:
      if ((view.getTag() != null) && ((view.getTag() instanceof ForumCommentTO)))
      {
        if (AccountManager.loggedIn)
        {
          ForumCommentTO forumComment = (ForumCommentTO)view.getTag();
          // The report screen takes a CommentTO, so the forum comment's content, id and name are
          // copied into a new one.
          CommentTO comment = new CommentTO();
          comment.setComment(forumComment.getContent());
          comment.setId(forumComment.getCommentId());
          comment.setNickName(forumComment.getName());
          UiHelper.openCommentReport(context, comment);
        }
        else
        {
          UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
        }
      }
      break;
    }
  }
}
