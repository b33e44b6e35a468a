/*
 * Renders a list of the user's own comments, each row showing the kind and name of the commented
 * resource, the author's avatar and nickname, the comment text, its age and its stamp. getView
 * binds one row per position and reuses convertView. It tags the clickable views so the single
 * onClick can tell them apart by view id. The resource row carries the comment object and opens a
 * screen chosen by resource type, while the more indicator carries the comment id as a string and
 * expands the text. Expanded ids are kept in expandedIds so expansion survives row recycling.
 */
package app.ui.list;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.CommentPersonalListTO;
import com.obmelin.data.api.to.CommentPersonalTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.ui.widget.CommentStampLayout;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

public class CommentPersonalAdapter extends BaseListAdapter<DGPageableTO<CommentPersonalListTO, CommentPersonalTO>, CommentPersonalTO>
  implements View.OnClickListener
{
  /**
   * Ids, as strings from String.valueOf, of comments whose text has been expanded; getView reads
   * it to restore state when a recycled row is bound to another comment, and onClick adds to it.
   */
  public List<String> expandedIds = new ArrayList();
  public MovementMethod movementMethod = LinkMovementHelper.getInstance();

  public CommentPersonalAdapter(Context context)
  {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    Context ctx = context;
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(ctx).inflate(R.layout.comment_personal_adapter, null);
    }
    CommentPersonalTO comment = getItemAt(position);

    View resourceView = UiHelper.findViewCached(view, R.id.resource_view);
    resourceView.setOnClickListener(this);
    // The tag is the whole comment, which onClick casts back to choose the destination.
    resourceView.setTag(comment);

    // label text depends on the kind of resource the comment belongs to
    TextView typeView = (TextView)UiHelper.findViewCached(view, R.id.type_view);
    // Types 8, 3, 12 and 10 are labelled news, 14 is labelled post, 19, 20, 22 and 25 are labelled
    // original, and any other type is labelled game; for example type 25 fails the outer test,
    // skips the 14 check and reaches the original label.
    if ((comment.getResourceType() != 8L) && (comment.getResourceType() != 3L) && (comment.getResourceType() != 12L) && (comment.getResourceType() != 10L)) {
      if (comment.getResourceType() == 14L) {
        typeView.setText(R.string.comment_type_post);
      } else if ((comment.getResourceType() != 19L) && (comment.getResourceType() != 20L) && (comment.getResourceType() != 22L) && (comment.getResourceType() != 25L)) {
        typeView.setText(R.string.comment_type_game);
      } else {
        typeView.setText(R.string.comment_type_original);
      }
    } else {
      typeView.setText(R.string.comment_type_news);
    }
    TextView resourceNameView = (TextView)UiHelper.findViewCached(view, R.id.resource_name_view);
    // Zero means the resource is present, so its own name is shown; otherwise the missing-resource
    // string is used, which also keeps getName from being called on a null resource.
    int fallbackNameRes;
    if (comment.getResource() == null)
      fallbackNameRes = R.string.comment_resource_missing;
    else
      fallbackNameRes = 0;

    resourceNameView.setText(fallbackNameRes == 0 ? comment.getResource().getName() : context.getString(fallbackNameRes));

    ImageView avatarView = (ImageView)UiHelper.findViewCached(view, R.id.avatar_view);
    if (!TextUtils.isEmpty(comment.getAvatar()))
      UiHelper.loadAvatar(context, avatarView, comment.getAvatar(), R.drawable.avatar_placeholder);
    else {
      avatarView.setImageResource(R.drawable.avatar_placeholder);
    }
    ((TextView)UiHelper.findViewCached(view, R.id.comment_personal_adapter_id)).setText(comment.getNickName());

    String commentId = String.valueOf(comment.getId());
    View moreView = UiHelper.findViewCached(view, R.id.more_view);
    // Here the tag is the id string, not the comment, and onClick uses it as the key into
    // expandedIds.
    moreView.setTag(commentId);
    moreView.setOnClickListener(this);

    EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)UiHelper.findViewCached(view, R.id.expand_button_listener_id);
    commentView.setMovementMethod(movementMethod);
    commentView.setIndicatorView(moreView);

    // Called on every bind so a reused row does not keep the expanded state of the comment it
    // showed before.
    commentView.setExpand(expandedIds.contains(commentId));

    SpannableString spannableComment = comment.getSpannableComment();
    // The span text is built once per comment object and stored on it, so scrolling back to the
    // row reuses it instead of building it again.
    if (spannableComment == null)
    {
      spannableComment = CommentSpanFactory.createSpannable(context, comment.getComment());
      comment.setSpannableComment(spannableComment);
    }
    commentView.setText(spannableComment);

    ((TextView)UiHelper.findViewCached(view, R.id.time)).setText(UiHelper.formatTimeAgo(comment.getCreatedDate()));

    TextView ipView = (TextView)UiHelper.findViewCached(view, R.id.ip_view);
    ipView.setText(comment.getIpAddress());
    // The IP and source are set but always hidden.
    ipView.setVisibility(View.GONE);

    TextView sourceView = (TextView)UiHelper.findViewCached(view, R.id.source_view);
    sourceView.setText(comment.getSource());
    sourceView.setVisibility(View.GONE);

    ((CommentStampLayout)UiHelper.findViewCached(view, R.id.comment_stamp_dialog_id)).setStampInfo(comment.getStampInfo());
    return view;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id != R.id.resource_view)
    {
      if (id != R.id.more_view) return;
      String tag = (String)view.getTag();

      // The comment text view is looked up among the children of the indicator's parent, so the
      // layout must keep both under the same parent.
      EllipsizeCommentTextView commentView = (EllipsizeCommentTextView)((View)view.getParent()).findViewById(R.id.expand_button_listener_id);
      // This path only expands: the id is added once, with no duplicates, and nothing here removes
      // it or collapses the text.
      if (!expandedIds.contains(tag))
        expandedIds.add(tag);
      commentView.setExpand(true);
    }
    else
    {
      // Repeated taps in quick succession are dropped before any screen is opened.
      if (AppUtils.isFastRepeatClick())
      {
        return;
      }
      Object tag = view.getTag();
      if ((tag != null) && ((tag instanceof CommentPersonalTO)))
      {
        CommentPersonalTO comment = (CommentPersonalTO)tag;

        // Routing does not follow the label groups from getView: types 8 and 14 each have their
        // own call, 12, 3 and 10 go to the comment target, 19, 20 and 22 open with two zero
        // extras, 25 opens a video detail, and every other type, including those labelled game,
        // falls through to openResourceByType.
        if (comment.getResourceType() == 8L)
          UiHelper.openResourceDetail(context, comment.getResourceID());
        else if (comment.getResourceType() == 14L)
          UiHelper.openResourceDetailByType(context, (int)comment.getResourceID(), 14L);
        else if ((comment.getResourceType() == 12L) || (comment.getResourceType() == 3L) || (comment.getResourceType() == 10L))
          UiHelper.openCommentTarget(context, comment.getResourceID(), comment.getResourceType());
        else if ((comment.getResourceType() == 19L) || (comment.getResourceType() == 20L) || (comment.getResourceType() == 22L))
          UiHelper.openResourceWithExtras(context, comment.getResourceID(), comment.getResourceType(), 0L, 0L);
        else if (comment.getResourceType() == 25L)
          UiHelper.openVideoDetail(context, comment.getResourceID(), null, false);
        else
          UiHelper.openResourceByType(context, comment.getResourceType(), comment.getResourceID(), null);
      }
    }
  }
}
