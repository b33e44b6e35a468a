/*
 * Binds forum comments into list rows and handles every tap in those rows through one onClick
 * switch on the view id. getView fills in the avatar, a name line, an identity icon, a relative
 * time, comment text with cached spans, report and reply controls, a praise control and a seal
 * stamp. It stores the comment as a tag on each tappable view. onClick reads those tags back to
 * open the user page, report a comment, send a like, open a reply, or expand and collapse the
 * text. expandedComments keeps the expanded comment ids so recycled rows restore that state.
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
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.UiUtils;
import app.ui.glide.CircleCropTransformation.CircleCropHolder;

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

public class ForumCommentAdapter2 extends BaseListAdapter<DGPageableTO<ForumCommentListTO, ForumCommentTO>, ForumCommentTO> implements View.OnClickListener {
   public LayoutInflater inflater;
   public long userId;
   public MovementMethod movementMethod;
   /**
    * Holds comment ids as strings; the contains checks before each add keep every id at most once.
    */
   public List<String> expandedComments;


   public ForumCommentAdapter2(Context context, long userId) {
      super(context);
      this.movementMethod = LinkMovementHelper.getInstance();
      this.expandedComments = new ArrayList<>();
      this.inflater = LayoutInflater.from(this.context);
      this.userId = userId;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are rebound in full below, so each branch must reset its own listeners and
      // tags.
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.forum_comment_adapter2, null);
      }

      ForumCommentTO item = (ForumCommentTO)this.getItem(position);
      ImageView avatarView = (ImageView)UiHelper.findViewCached(convertView, R.id.avatar_view);
      if(TextUtils.isEmpty(item.getAvatarUrl())) {
         avatarView.setImageResource(R.drawable.avatar_placeholder);
      } else {
         UiHelper.loadImage(this.context, avatarView, item.getAvatarUrl(), R.drawable.avatar_placeholder, CircleCropHolder.instance);
      }

      TextView nameView = (TextView)UiHelper.findViewCached(convertView, R.id.comment_personal_adapter_id);
      // Clearing the listeners and the name tag stops a recycled row from opening the previous
      // row's user.
      if(TextUtils.isEmpty(item.getName())) {
         nameView.setText(R.string.comment_anonymous_user);
         nameView.setOnClickListener(null);
         nameView.setTag(null);
         avatarView.setOnClickListener(null);
      } else if(item.getReplyId() == this.userId) {
         nameView.setText(item.getName());
         nameView.setTag(item);
         avatarView.setTag(R.id.avatar_view, item);
         nameView.setOnClickListener(this);
         avatarView.setOnClickListener(this);
      } else {
         // The grey span covers the two characters right after the first space; for the name "Ann"
         // that is indexes 4 to 6.
         String nameText = item.getName() + " " + this.context.getResources().getString(R.string.comment_reply_to) + " " + item.getReplyName();
         SpannableString nameSpan = new SpannableString(nameText);
         // Grey out the word placed between the two names
         nameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), item.getName().length() + 1, item.getName().length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
         nameView.setText(nameSpan);
         nameView.setTag(item);
         nameView.setTextColor(this.context.getResources().getColor(R.color.comment_user_name));
         avatarView.setTag(R.id.avatar_view, item);
         nameView.setOnClickListener(this);
         avatarView.setOnClickListener(this);
      }

      ImageView identView = (ImageView)UiHelper.findViewCached(convertView, R.id.forum_comment_adapter_id);
      UiUtils.setIcon(identView, item.getIdentType(), item.getIsVip());
      ((TextView)UiHelper.findViewCached(convertView, R.id.time)).setText(UiHelper.formatTimeAgo(UiHelper.parseDate(item.getPubTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
      // The comment id as text is both the toggle's tag and the key in expandedComments.
      String commentKey = String.valueOf(item.getCommentId());
      View toggleView = UiHelper.findViewCached(convertView, R.id.more_view);
      toggleView.setTag(commentKey);
      toggleView.setOnClickListener(this);
      EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)UiHelper.findViewCached(convertView, R.id.expand_button_listener_id);
      commentView.setMovementMethod(this.movementMethod);
      commentView.setToggleView(toggleView);
      boolean expanded = this.expandedComments.contains(commentKey);
      // The expanded state is restored before the text is set.
      commentView.setExpand(expanded);
      SpannableString spannableComment = item.getSpannableComment();
      // Spans are built once per comment and cached on the item, so later binds reuse them.
      if(spannableComment == null) {
         spannableComment = CommentSpanFactory.create(this.context, item.getContent());
         item.setSpannableComment(spannableComment);
      }

      commentView.setText(spannableComment);
      TextView reportView = (TextView)UiHelper.findViewCached(convertView, R.id.report_view);
      reportView.setOnClickListener(this);
      reportView.setTag(item);
      // Users cannot report their own comments, so the report control is hidden for them.
      if(AccountManager.isCurrentUser(item.getUser())) {
         reportView.setVisibility(View.GONE);
      } else {
         reportView.setVisibility(View.VISIBLE);
      }

      View praiseLayout = UiHelper.findViewCached(convertView, R.id.praise_layout);
      TextView praiseCountView = (TextView)UiHelper.findViewCached(convertView, R.id.praise_count_view);
      PraiseButton praiseButton = (PraiseButton)UiHelper.findViewCached(convertView, R.id.praise_response_callback_id);
      this.bindPraise(praiseCountView, praiseButton, item);
      // onClick looks up the count view and the button inside this layout with findViewById, so
      // both must be its descendants.
      praiseLayout.setOnClickListener(this);
      praiseLayout.setTag(item);
      TextView replyView = (TextView)UiHelper.findViewCached(convertView, R.id.reply_view);
      replyView.setOnClickListener(this);
      replyView.setTag(item);
      CommentStampLayout stampLayout = (CommentStampLayout)UiHelper.findViewCached(convertView, R.id.comment_stamp_dialog_id);
      stampLayout.setStampInfo(item.getSeal());
      return convertView;
   }

   /**
    * Shows the larger of the locally stored count and the server's goodRat; for example, local 5
    * and server 3 show "5", and 0 for both shows the like_none text. The locally liked flag sets
    * the text colour and the button state.
    */
   public void bindPraise(final TextView countView, PraiseButton button, final ForumCommentTO comment) {
      int localCount = UiHelper.getGoredCount(this.context, comment.getCommentId());
      int goodRat = comment.getGoodRat();
      int count = Math.max(localCount, goodRat);
      if(count > 0) {
         String countText = String.valueOf(count);
         countView.setText(countText);
      } else {
         String emptyText = this.context.getResources().getString(R.string.like_none);
         countView.setText(emptyText);
      }

      boolean gored = UiHelper.isGored(comment.getCommentId());
      if(gored) {
         Context likedContext = this.context;
         int likedColor = likedContext.getResources().getColor(R.color.comment_liked_text);
         countView.setTextColor(likedColor);
         button.setLiked(Boolean.valueOf(true));
      } else {
         Context normalContext = this.context;
         int normalColor = normalContext.getResources().getColor(R.color.system_message_link_color);
         countView.setTextColor(normalColor);
         button.setLiked(Boolean.valueOf(false));
      }
   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.avatar_view:
      case R.id.comment_personal_adapter_id:
         // Glide owns the avatar's plain tag, so the avatar keeps its comment under its own id.
         Object userTag = view.getId() == R.id.avatar_view ? view.getTag(R.id.avatar_view) : view.getTag();
         // A null tag breaks and a tag that is not a comment returns; in both cases nothing
         // happens.
         if(userTag == null) { break; }
         if(!(userTag instanceof ForumCommentTO)) { return; }

         ForumCommentTO userComment = (ForumCommentTO)userTag;
         long user = userComment.getUser();
         UiHelper.openUserPage(this.context, user, userComment.getAvatarUrl(), null);
         return;
      case R.id.report_view:
         Object reportTag = view.getTag();
         // Logged-out users are sent to login with request code 2010; logged-in users get a report
         // built from the comment's content, id and name.
         if(reportTag != null && reportTag instanceof ForumCommentTO) {
            if(AccountManager.loggedIn) {
               ForumCommentTO reported = (ForumCommentTO)view.getTag();
               CommentTO commentTO = new CommentTO();
               commentTO.setComment(reported.getContent());
               commentTO.setId(reported.getCommentId());
               commentTO.setNickName(reported.getName());
               UiHelper.openCommentReport(this.context, commentTO);
            } else {
               Activity loginActivity = ActivityHolder.currentActivity;
               UiUtils.requireLogin(loginActivity, 2010);
               return;
            }
         }

         return;
      case R.id.praise_layout:
         Object praiseTag = view.getTag();
         // The checks run in order: login, already liked, active network, then a positive id and
         // no fast repeat click. Only when all pass is a request sent.
         if(!AccountManager.loggedIn) {
            Context loginContext = this.context;
            // The login prompt appears only when the adapter's context is an Activity; otherwise
            // the tap does nothing.
            if(loginContext instanceof Activity) {
               UiUtils.requireLogin((Activity)loginContext, 2010);
            }
         } else if(praiseTag != null && praiseTag instanceof ForumCommentTO) {
            ForumCommentTO praised = (ForumCommentTO)praiseTag;
            TextView praiseCountView = (TextView)view.findViewById(R.id.praise_count_view);
            PraiseButton praiseButton = (PraiseButton)view.findViewById(R.id.praise_response_callback_id);
            final Context praiseContext = this.context;
            long commentId = praised.getCommentId();
            if(UiHelper.isGored(commentId)) {
               Toast.makeText(praiseContext, R.string.comment_liked_already, Toast.LENGTH_SHORT).show();
            } else if(UiHelper.getActiveNetwork(praiseContext) == null) {
               Toast.makeText(praiseContext, R.string.comment_like_failed, Toast.LENGTH_SHORT).show();
            } else if(commentId > 0L && !AppUtils.isFastRepeatClick()) {
               String url = ApiUrls.getCommentGoreUrl();
               // The request sends the resource id and type, the comment id and the commenter
               // name, plus the user fields added under the "mid" and "nickname" keys.
               HashMap params = new HashMap();
               params.put("id", String.valueOf(praised.getResId()));
               params.put("resourceType", String.valueOf(praised.getResType()));
               params.put("commentId", String.valueOf(commentId));
               params.put("commentName", praised.getName());
               if(AccountManager.loggedIn) {
                  StringUtils.addUserParams(params, "mid", "nickname");
               }

               // The count view is disabled before sending; PraiseResponseListener receives it
               // along with the button and the tapped layout.
               praiseCountView.setEnabled(false);
               BaseRequest request = new TypedRequest<>(praiseContext, url, params, DGBaseTO.class);
               request.addListener(new PraiseResponseListener(this, praiseContext, commentId, praised, praiseCountView, praiseButton, view));
               request.reload();
            }
         }
         break;
      case R.id.reply_view:
         Object replyTag = view.getTag();
         if(replyTag != null && replyTag instanceof ForumCommentTO) {
            if(AccountManager.loggedIn) {
               ForumCommentTO replied = (ForumCommentTO)view.getTag();
               // Opens the reply screen with request code 1022, passing the commenter name in two
               // of the arguments.
               UiHelper.openReplyComment(ActivityHolder.currentActivity, replied.getCommentId(), replied.getReplyId(), replied.getName(), replied.getResId(), replied.getResType(), replied.getName(), 1022);
            } else {
               Activity loginActivity = ActivityHolder.currentActivity;
               UiUtils.requireLogin(loginActivity, 2010);
               return;
            }
         }
         break;
      case R.id.more_view:
         String commentKey = (String)view.getTag();
         // The text view is found through the toggle's parent, so the two must share a parent.
         View parentView = (View)view.getParent();
         EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)parentView.findViewById(R.id.expand_button_listener_id);
         // The set records the state after the toggle: an expanded comment is removed and a
         // collapsed one is added, before setExpand flips the view.
         if(commentView.isExpanded) {
            if(this.expandedComments.contains(commentKey)) {
               this.expandedComments.remove(commentKey);
            }
         } else {
            if(!this.expandedComments.contains(commentKey)) {
               this.expandedComments.add(commentKey);
            }
         }

         commentView.setExpand(!commentView.isExpanded);
         break;
      default:
         break;
      }
   }
}
