/*
 * Binds pageable original items through PageAdapter, with the same three layouts and type rules as
 * the list adapter. getDataItemViewType picks a type from the resource type id prefix, and
 * getItemLayoutRes maps that type to a row layout. bindDataItem fills the shared fields, then
 * recomputes the type to fill the score, first comments or content. Unlike the list adapter, null
 * items count as type 0 and are skipped when binding, and images load with a no-picture
 * placeholder.
 */
package app.original;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.action.ResourceItemBinder;
import app.list.PageAdapter;
import app.ui.ViewedNewsTracker;
import app.geetest.UiHelper;

import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalReviewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OriginalRecyclerAdapter extends PageAdapter {

  public OriginalRecyclerAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemLayoutRes(int itemType) {
    // These cases must stay in step with the values returned by getDataItemViewType. Unknown types
    // fall back to the normal layout.
    switch (itemType) {
      case 1:return R.layout.original_listitem_reviews;
      case 2:return R.layout.original_listitem_announcement;
      default: return R.layout.original_listitem_normal;
    }
  }

  @Override
  public int getDataItemViewType(int dataItemPosition) {
    OriginalTO orglastTO = (OriginalTO) getItemAt(dataItemPosition);
    // A null item is given type 0 rather than being dereferenced.
    if (orglastTO != null) {
      if (orglastTO.getResTypeId().startsWith("001")
          || orglastTO.getResTypeId().startsWith("004")
          || orglastTO.getResTypeId().startsWith("005")) {
        return 0;
      } else if (orglastTO.getResTypeId().startsWith("002")){
        return 1;
      } else if (orglastTO.getResTypeId().startsWith("003")){
        return 2;
      }
    }

    return 0;
  }

  @Override
  public void bindDataItem(ItemViewHolder holder, Object dataItem, int dataItemPosition) {
    final OriginalTO temp = (OriginalTO) dataItem;
    // Null items keep whatever content the recycled holder already shows.
    if (temp == null)
      return;

    TextView titleTextView = (TextView) holder.findView(R.id.title);
    ImageView thumbImageView = (ImageView) holder.findView(R.id.news_img);
    TextView timeTextView = (TextView) holder.findView(R.id.time);
    ImageView videoTextView = (ImageView) holder.findView(R.id.iv_has_video);

    TextView pvText = (TextView) holder.findView(R.id.tv_pv);
    pvText.setText(context.getString(R.string.video_views, ResourceItemBinder.formatDownloadCount(context, (int) temp.getPv())));
    pvText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_player_pv, 0, 0, 0);

    titleTextView.setText(temp.getTitle());
    // The title takes the visited color once the tracker reports this id as viewed.
    int color = ViewedNewsTracker.getInstance(context).hasViewed(temp.getId()) ? R.color.original_list_text_title_visited: R.color.original_list_text_title;
    titleTextView.setTextColor(context.getResources().getColor(color));

    String editTime = temp.getEditTime();
    Date date = UiHelper.parseDate(editTime, "yyyy-MM-dd HH:mm:ss");
    // An edit time that does not parse with this pattern is shown as the raw string.
    timeTextView.setText(date != null ? UiHelper.formatTimeAgo(date.getTime()) : editTime);

    String image = temp.getImage();
    // For these three exact type ids, the icon is used as the thumbnail instead of the main image.
    if(temp.getResTypeId().equalsIgnoreCase("004024") || temp.getResTypeId().equalsIgnoreCase("004025") || temp.getResTypeId().equalsIgnoreCase("004023")){
      image = temp.getIcon();
    }

    // bg_no_pic is passed as the placeholder drawable for this image load.
    UiHelper.loadImageCore(context, thumbImageView, image, false, R.drawable.bg_no_pic);

    if(temp.isHasVideo()){
      videoTextView.setVisibility(View.VISIBLE);
    }else{
      videoTextView.setVisibility(View.GONE);
    }

    // The type is derived again from the same position, so the branch matches the layout that was
    // inflated for it.
    int type = getDataItemViewType(dataItemPosition);
    switch (type){
      case 0:
        break;
      case 1: {
        TextView scoreTextView = (TextView) holder.findView(R.id.origi_score);
        // Assumes items with a 002 prefix are deserialized as OriginalReviewsTO.
        OriginalReviewsTO reviewsTO = (OriginalReviewsTO)temp;
        float score = reviewsTO.getScore();
        scoreTextView.setText(String.valueOf(score));
        if(score == 0){ //0分时不显示
          scoreTextView.setVisibility(View.GONE);
        }else{
          scoreTextView.setVisibility(View.VISIBLE);
        }

        List<OriginalCommentTO>  commentTOs = reviewsTO.getComments();

        // Good and other comments are collected in list order. Only the first of each is shown.
        List<OriginalCommentTO>  goodComment = new ArrayList<OriginalCommentTO>();
        for (OriginalCommentTO temp1: commentTOs) {
          if(temp1.isGoodComment()){
            goodComment.add(temp1);
          }
        }

        List<OriginalCommentTO>  otherComment = new ArrayList<OriginalCommentTO>();
        for (OriginalCommentTO temp1: commentTOs) {
          if(!temp1.isGoodComment()){
            otherComment.add(temp1);
          }
        }

        TextView goodCommentTextView = (TextView) holder.findView(R.id.tv_good_response);
        TextView otherCommentTextView = (TextView) holder.findView(R.id.tv_bad_response);

        if(goodComment.size()>0 && goodComment.get(0)!=null && !TextUtils.isEmpty(goodComment.get(0).getComment())){
          goodCommentTextView.setVisibility(View.VISIBLE);
          goodCommentTextView.setText(goodComment.get(0).getComment());
        }else{
          goodCommentTextView.setVisibility(View.GONE);
        }

        // The view is hidden for an empty list, a null first entry or empty comment text.
        if(otherComment.size()>0  && otherComment.get(0)!=null && !TextUtils.isEmpty(otherComment.get(0).getComment())){
          otherCommentTextView.setVisibility(View.VISIBLE);
          otherCommentTextView.setText(otherComment.get(0).getComment());
        }else{
          otherCommentTextView.setVisibility(View.GONE);
        }
      }
        break;
      case 2:
        TextView commentTextView = (TextView) holder.findView(R.id.content);
        commentTextView.setText(temp.getContent());
        break;
    }
  }
}
