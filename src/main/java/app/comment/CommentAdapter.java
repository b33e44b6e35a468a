/*
 * Shows a paged list of top-level comments on one resource, and under each comment its reply rows
 * ("floors"). bindDataItem fills a comment row and gives the comment to the row's FloorsView, with
 * this adapter set as its builder; the adapter implements the FloorRenderer callbacks createView,
 * getViewType and bindView for the reply rows. A reply list in replyCache for a comment id takes
 * precedence over the comment's own reply list. expandedIds marks comments whose full reply list
 * has been requested. A single onClick handles sharing, reporting, profiles, text expansion,
 * loading all replies and praising, choosing by view id and reading the CommentTO that binding
 * stored in the view's tag.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;
import app.geetest.UiHelper;
import app.list.PageAdapter;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.eventbus.event.ResShareFieldEvent;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.SharePreviewActivity;
import com.obmelin.ui.widget.CommentStampLayout;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.FloorLayout;
import com.obmelin.ui.widget.FloorsView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.NumTextView;
import com.obmelin.R;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends PageAdapter
        implements FloorRenderer, View.OnClickListener {
  public Activity activity;
  public long resourceId;
  public long resourceType;
  public String resourceName;
  public String resourceIconUrl;
  public LayoutInflater inflater;
  public FloorLayoutHolder viewRecycler;
  /**
   * Ids of comments whose load-all-replies request was started from a subsize click; a contains
   * check keeps each id in the list at most once. bindView shows the loading text for these ids.
   */
  public List<Long> expandedIds = new ArrayList<>();
  /**
   * Full reply lists keyed by comment id. bindView tests for an entry with indexOfKey, so an entry
   * holding a null list still overrides comment.getReplies() there, and the row is hidden.
   */
  public LongSparseArray<List<CommentTO>> replyCache = new LongSparseArray<>();
  public MovementMethod movementMethod = LinkMovementHelper.getInstance();

  /**
   * Stores the resource identity that the share, report, praise and reply-list requests use. One
   * FloorLayoutHolder is created here and shared by every FloorsView this adapter binds.
   */
  public CommentAdapter(Activity activity, long resourceType, long resourceId,
                        String resourceName, String resourceIconUrl) {
    super(activity);
    this.activity = activity;
    this.resourceId = resourceId;
    this.resourceType = resourceType;
    this.resourceName = resourceName;
    this.resourceIconUrl = resourceIconUrl;
    // context is the field inherited from PageAdapter, so it is usable only after super(activity)
    // has run.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    viewRecycler = new FloorLayoutHolder();
  }

  @Override
  public View createView(FloorLayout floorLayout) {
    // With no parent passed, the root layout_ attributes of the reply layout are not applied at
    // inflation.
    return inflater.inflate(R.layout.item_comment_sub, null);
  }

  /**
   * Fills one reply row. floor is the reply's index in the comment's reply list, floorCount is the
   * number shown in the floor label, and adapterCount is compared with the comment's sub-comment
   * count to place the load-more control.
   */
  @Override
  public void bindView(FloorLayout floorLayout, int floor, int floorCount, CommentTO comment, int adapterCount) {
    View ll_more = UiHelper.findViewCached(floorLayout, R.id.ll_more);
    View reply_text = UiHelper.findViewCached(floorLayout, R.id.reply_text);
    long commentId = comment.getId();
    CommentTO reply = null;
    // The cache wins whenever the key exists. A floor outside the list leaves reply null, and the
    // row is then hidden.
    if (replyCache.indexOfKey(commentId) >= 0) {
      List<CommentTO> replies = replyCache.get(commentId);
      if (floor >= 0 && replies != null && floor < replies.size()) {
        reply = replies.get(floor);
      }
    } else {
      List<CommentTO> replies = comment.getReplies();
      if (floor >= 0 && floor < replies.size()) {
        reply = replies.get(floor);
      }
    }
    if (reply != null) {
      TextView repliesView = (TextView) UiHelper.findViewCached(floorLayout, R.id.subsize);
      // When adapterCount equals the sub-comment count, no row gets the load-more control.
      // Otherwise only floor adapterCount - 2 gets it; for example, with adapterCount 4 and 10
      // sub-comments, floor 2 shows it.
      if (adapterCount == comment.getSubCommentCnt()) {  //全部加载了
        ll_more.setVisibility(View.VISIBLE);
        reply_text.setVisibility(View.GONE);
        // Row views are reused, so the tag and listener are cleared. Otherwise a stale tag could
        // make a subsize click load replies for another comment.
        repliesView.setTag(null);
        repliesView.setOnClickListener(null);
      } else if (floor == adapterCount - 2) {
        ll_more.setVisibility(View.GONE);
        reply_text.setVisibility(View.VISIBLE);
        reply_text.setOnClickListener(this);
        repliesView.setTag(comment);
        repliesView.setOnClickListener(this);
        // A comment whose load was already started keeps the loading text when its row is bound
        // again, for example after scrolling.
        if (expandedIds.contains(comment.getId())) {
          repliesView.setText(R.string.wp_6_2_1_loadmore_loading);
        } else {
          repliesView.setText(R.string.wp_6_2_1_loadmore);
        }
      } else {
        ll_more.setVisibility(View.VISIBLE);
        reply_text.setVisibility(View.GONE);
        repliesView.setTag(null);
        repliesView.setOnClickListener(null);
      }
      TextView usernameView = (TextView) UiHelper.findViewCached(floorLayout, R.id.tv_user_name);
      String nickName = reply.getNickName();
      // Without a nickname the row shows the default name with no tag and no listener, so a tap
      // opens no profile.
      if (TextUtils.isEmpty(nickName)) {
        usernameView.setText(R.string.user_name_default);
        usernameView.setTag(null);
        usernameView.setOnClickListener(null);
      } else {
        usernameView.setText(reply.getNickName());
        usernameView.setTag(reply);
        usernameView.setOnClickListener(this);
      }
      // The identity or VIP icon is drawn at the end of the name, 5 dp from the text.
      int identIconRes = UiUtils.getIconRes(reply.getIdentType(), reply.isVip());
      usernameView.setCompoundDrawablePadding(DiguaApp.dpToPx(5.0F));
      usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, identIconRes, 0);
      //处理长文逻辑
      View commentText = UiHelper.findViewCached(floorLayout, R.id.tv_sub_comment_text);
      commentText.setOnClickListener(this);
      EllipsizeCommentTextView commentTextView = (EllipsizeCommentTextView) UiHelper.findViewCached(floorLayout, R.id.tv_sub_comment_text_item);
      commentTextView.setMovementMethod(movementMethod);
      commentTextView.setExpandView(commentText);
      // The spannable is built once and stored on the reply's CommentTO, so later binds of the
      // same reply reuse it instead of parsing the text again.
      SpannableString spannableString = reply.getSpannableComment();
      if (spannableString == null) {
        spannableString = CommentSpanFactory.createSpannable(context, reply.getComment());
        reply.setSpannableComment(spannableString);
      }
      commentTextView.setText(spannableString);
      commentTextView.setOnClickListener(this);
      //处理长文逻辑结束
      TextView floorCountView = (TextView) UiHelper.findViewCached(floorLayout, R.id.tv_floor_num);
      floorCountView.setText(String.valueOf(floorCount));
      floorLayout.setVisibility(View.VISIBLE);
      // The reply and its parent comment id are kept on the row view under separate tag keys.
      floorLayout.setTag(R.id.floors_reply_tag, reply);
      floorLayout.setTag(R.id.comment_id_tag, commentId);
    } else {
      // A row with no matching reply stays in the layout but is hidden.
      floorLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The reply count serves as the view type. It is the cached list size when a non-null list is
   * cached, otherwise the size of the comment's own list, or 0 when that list is null. Unlike
   * bindView, a cached null entry falls back to comment.getReplies() here.
   */
  @Override
  public int getViewType(CommentTO comment) {
    long commentId = comment.getId();
    List<CommentTO> replies = replyCache.get(commentId);
    if (replies != null) {
      return replies.size();
    }
    replies = comment.getReplies();
    return replies == null ? 0 : replies.size();
  }

  /**
   * View type 0 is a comment row. View type 1 is the single placeholder row that getDataCount adds
   * when the list is empty.
   */
  @Override
  public void bindDataItem(ItemViewHolder holder, Object data, int position) {
    CommentTO comment = (CommentTO) data;
    int viewType = getDataItemViewType(position);
    if (viewType == 0) {
      ImageView avatarView = holder.findView(R.id.iv_user_avatar);
      String avatar = comment.getAvatar();
      if (TextUtils.isEmpty(avatar)) {
        avatarView.setImageResource(R.drawable.com_t_ico);
      } else {
        UiHelper.loadImageWithPlaceholder(context, avatarView, avatar, R.drawable.com_t_ico);
      }

      TextView usernameView = holder.findView(R.id.user_name);
      String nickName = comment.getNickName();
      if (TextUtils.isEmpty(nickName)) {
        usernameView.setText(R.string.user_name_default);
        usernameView.setOnClickListener(null);
        usernameView.setTag(null);
        avatarView.setOnClickListener(null);
      } else {
        usernameView.setText(comment.getNickName());
        usernameView.setTag(comment);
        usernameView.setOnClickListener(this);
        avatarView.setOnClickListener(new CommentReplyListener(this, comment));
      }

      UiUtils.setIcon(holder.findView(R.id.iv_user_level), comment.getIdentType(), comment.isVip());

      NumTextView praiseView = holder.findView(R.id.tv_praise);
      // The larger of the locally recorded praise count and the server count is shown; for
      // example, local 6 and server 5 shows 6.
      int goredCount = UiHelper.getGoredCount(context, comment.getId());
      int num = Math.max(goredCount, comment.getGoodRatingCnt());
      praiseView.setDefaultText(context.getResources().getString(R.string.praise));
      praiseView.setNum(num);
      // A comment already praised on this device gets the filled icon and red text; any other
      // comment gets the outline icon.
      styleRatingText(praiseView, UiHelper.isGored(comment.getId()));
      praiseView.setOnClickListener(this);
      praiseView.setTag(comment);

      String commentId = String.valueOf(comment.getId());
      //处理长文逻辑
      View commentText = holder.findView(R.id.tv_comment_text);
      // The toggle carries the comment id as a string tag. Its onClick case does not read the tag;
      // it finds the sibling text view instead.
      commentText.setTag(commentId);
      commentText.setOnClickListener(this);

      EllipsizeCommentTextView commentTextView = holder.findView(R.id.tv_comment_text_item);
      commentTextView.setMovementMethod(movementMethod);
      commentTextView.setExpandView(commentText);
      SpannableString spannableString = comment.getSpannableComment();
      if (spannableString == null) {
        spannableString = CommentSpanFactory.createSpannable(context, comment.getComment());
        comment.setSpannableComment(spannableString);
      }
      commentTextView.setText(spannableString);
      commentTextView.setOnClickListener(this);
      //处理长文逻辑结束

      ((TextView) holder.findView(R.id.time)).setText(UiHelper.formatTimeAgo(comment.getCreatedDate()));

      holder.setClickListener(R.id.feedback, new CommentPopupListener(this, comment));
      // The feedback button is hidden on the current user's own comments.
      holder.setVisible(R.id.feedback, !AccountManager.isCurrentUser(comment.getUserId()));

      CommentStampLayout stampLayout = holder.findView(R.id.comment_stamp);
      stampLayout.setStampInfo(comment.getStampInfo());
      //有勋章时不显示置顶标识
      ImageView stickView = holder.findView(R.id.bbs_io_stick);
      // When a stamp is present, the pinned marker is hidden even for a pinned comment.
      if (comment.getStampInfo() != null) {
        stickView.setVisibility(View.GONE);
      } else {
        stickView.setVisibility(comment.isStick() ? View.VISIBLE : View.GONE);
      }

      TextView replyView = holder.findView(R.id.reply);
      replyView.setOnClickListener(this);
      replyView.setTag(comment);

      TextView tvInformView = holder.findView(R.id.tv_inform);
      tvInformView.setOnClickListener(this);
      tvInformView.setTag(comment);

      ImageView gradeStar = holder.findView(R.id.iv_grade_star);
      if (comment.getGrade() > 0) {
        gradeStar.setVisibility(View.VISIBLE);
        // The grade is halved and rounded half-up to choose the star icon; for example, grade 7
        // gives 3.5, which rounds to 4. Building the BigDecimal from the float's string rounds its
        // printed decimal value. Any score other than 1 to 4 gets the five-star icon.
        float r = (float) comment.getGrade() / 2;
        BigDecimal b = new BigDecimal(Float.toString(r));
        int score = (int) b.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        int res;
        switch (score) {
          case 1:
            res = R.drawable.ic_rating_1;
            break;
          case 2:
            res = R.drawable.ic_rating_2;
            break;
          case 3:
            res = R.drawable.ic_rating_3;
            break;
          case 4:
            res = R.drawable.ic_rating_4;
            break;
          default:
            res = R.drawable.ic_rating_5;
        }
        gradeStar.setImageResource(res);
      } else {
        gradeStar.setVisibility(View.GONE);
      }

      FloorsView floorsView = holder.findView(R.id.lv_floor);
      // Each comment's FloorsView draws its replies through this adapter and takes rows from the
      // one shared FloorLayoutHolder.
      floorsView.setBuilder(this);
      floorsView.setViewRecycler(viewRecycler);
      floorsView.bindComment(comment);
      floorsView.setBoundDrawer(context.getResources().getDrawable(R.drawable.point_bg));

      // The comment and its id are stored on the row view under separate tag keys.
      holder.itemView.setTag(R.id.comment_data_tag, comment);
      holder.itemView.setTag(R.id.comment_id_tag, comment.getId());
    } else if (viewType == 1) {
      LoadingView loadingView = holder.findView(R.id.loading_view);
      loadingView.showState(1);
    }
  }

  /**
   * An empty list still reports one item, so the placeholder row is shown.
   */
  @Override
  public int getDataCount() {
    return items.size() == 0 ? 1 : items.size();
  }

  @Override
  public int getDataItemViewType(int position) {
    // The type depends only on whether the list is empty, never on position, so every row of a
    // non-empty list is a comment row.
    return items.size() == 0 ? 1 : 0;
  }

  @Override
  public int getItemLayoutRes(int viewType) {
    if (viewType != 1) {
      return R.layout.item_comment;
    }
    return R.layout.widget_list_empty;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.reply: {
        Object tag = view.getTag();
        if (tag instanceof CommentTO) {
          CommentTO comment = (CommentTO) tag;
          // Before the comment goes to the share screen it gets the resource id, name and icon
          // url; a null icon url is stored as an empty string.
          comment.setResourceID(resourceId);
          comment.setResourceName(resourceName);
          comment.setGameName(resourceName);
          comment.setResourceIconUrl(resourceIconUrl == null ? "" : resourceIconUrl);
          if (!TextUtils.isEmpty(resourceIconUrl)) {
            UiHelper.downloadImage(activity, resourceIconUrl);
          }
          String avatar = comment.getAvatar();
          if (!TextUtils.isEmpty(avatar)) {
            UiHelper.downloadImage(activity, avatar);
          }
          ResShareFieldEvent event = ResDetailActivity.shareEventCache.get(resourceId);
          // Sharing needs cached share data for this resource. Without it the click ends here,
          // after the picture downloads above have already started.
          if (event == null) {
            return;
          }
          Intent intent = new Intent(context, SharePreviewActivity.class);
          intent.putExtra("DATA_COMMENT", comment);
          intent.putExtra("DATA_EVENT", event);
          context.startActivity(intent);
        }
        break;
      }
      case R.id.tv_inform: { // 举报
        Object tag = view.getTag();
        if (tag instanceof CommentTO) {
          CommentTO commentTO = (CommentTO) tag;
          DiguaApp app = DiguaApp.instance;
          // Reporting requires login. Without it, the login flow starts from the activity that
          // ActivityHolder holds as current.
          if (AccountManager.loggedIn) {
            long userId = commentTO.getUserId();
            long commentId = commentTO.getId();
            UiHelper.showReportDialog(activity, commentId, userId, commentTO.getNickName(), resourceId, resourceType, commentTO.getResourceName(), 1022);
          } else {
            UiUtils.requireLogin(ActivityHolder.currentActivity, 2010);
          }
        }
        break;
      }
      case R.id.tv_user_name:
        openUserProfile(view.getTag());
        break;
      case R.id.user_name:
        openUserProfile(view.getTag());
        break;
      case R.id.tv_comment_text: {
        // The "show more" toggle's click expands or collapses the text view beside it (a sibling
        // under the same parent).
        EllipsizeCommentTextView textView = ((View) view.getParent()).findViewById(R.id.tv_comment_text_item);
        textView.setExpand(!textView.expanded);
        break;
      }
      // A tap on the text itself toggles it the same way as its "show more" toggle.
      case R.id.tv_comment_text_item: {
        EllipsizeCommentTextView textView = (EllipsizeCommentTextView) view;
        textView.setExpand(!textView.expanded);
        break;
      }
      // Reply rows use the same sibling lookup as top-level comments, with the reply view ids.
      case R.id.tv_sub_comment_text: {
        EllipsizeCommentTextView textView = ((View) view.getParent()).findViewById(R.id.tv_sub_comment_text_item);
        textView.setExpand(!textView.expanded);
        break;
      }
      case R.id.tv_sub_comment_text_item: {
        EllipsizeCommentTextView textView = (EllipsizeCommentTextView) view;
        textView.setExpand(!textView.expanded);
        break;
      }
      // The tap is forwarded to the subsize view only while it is clickable. subsize is made
      // non-clickable when a load starts, so taps during a load do nothing.
      case R.id.reply_text: {
        TextView textView = view.findViewById(R.id.subsize);
        if (textView.isClickable()) {
          textView.performClick();
        }
        break;
      }
      case R.id.subsize: {
        // This is done first, so repeated taps, and taps forwarded from reply_text, are ignored
        // once the load has started.
        view.setClickable(false);
        CommentTO comment = (CommentTO) view.getTag();
        //显示加载更多
        TextView textView = (TextView) view;
        textView.setText(R.string.wp_6_2_1_loadmore_loading);
        //更改图标
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The id is added before the network check, so rows bound later show the loading text.
        if (!expandedIds.contains(comment.getId())) {
          expandedIds.add(comment.getId());
        }
        // Without a network only a toast is shown and no request is sent.
        if (!UiHelper.isNetworkConnected(context)) {
          ToastHelper.getInstance(context).showToast(R.string.wp_no_network_connection_check, 0);
          break;
        }
        final long commentId = comment.getId();
        String url = ApiUrls.getCommentSubListUrl();
        Map<String, String> params = new HashMap<>();
        // A single page sized to the sub-comment count asks for every reply in one request; for
        // example, 12 sub-comments gives pn=1 and ps=12.
        params.put("pn", String.valueOf(1));
        params.put("ps", String.valueOf(comment.getSubCommentCnt()));
        params.put("resourceId", String.valueOf(resourceId));
        params.put("resourceType", String.valueOf(resourceType));
        params.put("commentId", String.valueOf(commentId));
        // The generic type token lets the response parse as DGBaseTO<List<CommentTO>>.
        Type type = new CommentListTypeToken(this).getType();
        BaseRequest<DGBaseTO<List<CommentTO>>> request = new TypedRequest<>(context, url, params, type);
        request.addListener(new RepliesCallback(this, context, commentId, comment, textView));
        request.reload();
        break;
      }
      // The checks run in this order: login, tag present, comment style 0, not already praised,
      // network available, a positive id and no fast repeat click. The request is sent only when
      // all of them pass.
      case R.id.tv_praise: {
        Object tag = view.getTag();
        if (!AccountManager.loggedIn) {
          if (context instanceof Activity) {
            UiUtils.requireLogin((Activity) context, 2010);
          }
          break;
        }
        if (tag == null) {
          return;
        }
        CommentTO comment = (CommentTO) tag;
        Context ctx = context;
        NumTextView praiseView = (NumTextView) view;
        if (comment.getStyle() != 0) return;
        long commentId = comment.getId();
        if (UiHelper.isGored(commentId)) {
          Toast.makeText(ctx, R.string.replied, Toast.LENGTH_SHORT).show();
          return;
        }
        boolean networkAvailable = UiHelper.getActiveNetworkInfo(ctx) != null;
        if (!networkAvailable) {
          Toast.makeText(ctx, R.string.check_network_connected, Toast.LENGTH_SHORT).show();
          return;
        }
        if (commentId > 0 && !AppUtils.isFastRepeatClick()) {
          String url = ApiUrls.getCommentGoreUrl();
          Map<String, String> params = new HashMap<>();
          params.put("id", String.valueOf(resourceId));
          params.put("resourceType", String.valueOf(resourceType));
          params.put("commentId", String.valueOf(commentId));
          params.put("commentName", resourceName);
          if (AccountManager.loggedIn) {
            params.put("mid", AccountManager.getUserMidString());
            params.put("nickname", AccountManager.getUserNickname());
          }
          // The praise view is disabled before sending, so it cannot start a second request while
          // this one is pending.
          praiseView.setEnabled(false);
          BaseRequest<DGBaseTO> request = new TypedRequest<>(ctx, url, params, DGBaseTO.class);
          request.addListener(new FavoriteCallback(this, ctx, commentId, comment, praiseView));
          request.reload();
        }
      }

      break;
    }
  }

  /**
   * A praised comment gets the filled like icon and red text. Otherwise the view gets the outline
   * icon and the text_4 colour.
   */
  public final void styleRatingText(TextView view, boolean replied) {
    int resId = replied ? R.drawable.ic_liked : R.drawable.ic_like_widget;
    UiUtils.applyCompoundDrawables(view, 4, resId, 0);
    int color = context.getResources().getColor(
            replied ? R.color.red_color : R.color.text_4);
    view.setTextColor(color);
  }

  /**
   * Tags that are not a CommentTO are ignored, such as the null tag set on name views that have no
   * nickname.
   */
  public void openUserProfile(Object tag) {
    if (tag instanceof CommentTO) {
      CommentTO comment = (CommentTO) tag;
      long userId = comment.getUserId();
      UiHelper.showUserCard(context, userId, comment.getAvatar(), comment.getNickName());
    }
  }
}
