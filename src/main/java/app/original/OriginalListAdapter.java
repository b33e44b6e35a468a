/*
 * ListView adapter for pageable original items that picks one of three row layouts from the prefix
 * of each item's resource type id. Every row shows a title tinted by viewed state, a relative edit
 * time, an image, a video badge and a view count. Review rows add a score and the first good and
 * first other comment, and announcement rows add content text. While an observer is registered,
 * the adapter's listener stays with ViewedNewsTracker so that marking an item viewed refreshes the
 * titles. Each row stores its item as a tag, and onClick uses it to open the detail screen.
 */
package app.original;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.list.BaseListAdapter;
import app.download.action.ResourceItemBinder;
import app.ui.ViewedNewsTracker;
import app.geetest.UiHelper;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.OriginalCommentTO;
import com.obmelin.data.api.to.OriginalReviewsTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 原创列表
 */
public class OriginalListAdapter<T extends Pageable<E>, E extends OriginalTO> extends BaseListAdapter<T, E> implements View.OnClickListener{

  /**
   * A single instance is kept so the same object can be found and removed in the tracker's
   * listener list.
   */
  private final ViewedNewsTracker.ViewedListener viewedListener;

  /**
   * Builds the listener that recolors titles once an item is marked viewed; the tracker holds it
   * only while a list observes this adapter. The refresh is posted to the main handler because
   * onViewed may be called off the UI thread.
   */
  public OriginalListAdapter(Context context) {
    super(context);
    viewedListener = new ViewedNewsTracker.ViewedListener() {
      @Override public void onViewed(long id) {
        DiguaApp.instance.getMainHandler().post(new Runnable() {
          @Override public void run() {
            OriginalListAdapter.this.notifyDataSetChanged();
          }

        });
      }
    };
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    super.registerDataSetObserver(observer);
    ViewedNewsTracker tracker = ViewedNewsTracker.getInstance(this.context);
    // The contains check keeps the listener from being added twice when several observers
    // register.
    if (!tracker.listeners.contains(viewedListener)) {
      tracker.listeners.add(viewedListener);
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    super.unregisterDataSetObserver(observer);
    // The listener is dropped on each unregister call, whatever other observers remain.
    ViewedNewsTracker.getInstance(this.context).listeners.remove(viewedListener);
  }


  @Override
  public int getItemViewType(int position) {

    OriginalTO orglastTO = (OriginalTO)getItemAt(position);
    // Prefixes 001, 004 and 005 give type 0 (normal), 002 gives 1 (reviews) and 003 gives 2
    // (announcement). Any other prefix also falls to 0. Example: "002010" gives 1.
    if (orglastTO.getResTypeId().startsWith("001")
            || orglastTO.getResTypeId().startsWith("004")
            || orglastTO.getResTypeId().startsWith("005")) {
      return 0;
    } else if (orglastTO.getResTypeId().startsWith("002")){
      return 1;
    } else if (orglastTO.getResTypeId().startsWith("003")){
      return 2;
    }

    return 0;
  }

  @Override
  public int getViewTypeCount() {
    // Three types let the ListView recycle convert views separately for each of the three layouts,
    // so a recycled view always matches the type inflated below.
    return 3;
  }


  public View getView(int position, View convertView, ViewGroup parent) {
    final OriginalTO temp = (OriginalTO)getItemAt(position);
    int type = getItemViewType(position);

    if (convertView == null) {
      switch (type){
        case 0:
          convertView = View.inflate(context, R.layout.original_listitem_normal, null);
          break;
        case 1:
          convertView = View.inflate(context, R.layout.original_listitem_reviews, null);
          break;
        case 2:
          convertView = View.inflate(context, R.layout.original_listitem_announcement, null);
          //公告, 增加图片高度
          ImageView imageView = (ImageView)convertView.findViewById(R.id.news_img);

          // Height is (screen short side minus 20dp in px) times 0.28. Example: short side 1080
          // and 20dp = 60px at density 3 give 1020 × 0.28 = 285.6, cast to 285.
          FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)((DiguaApp.screenShortSide - DiguaApp.dpToPxWithContext(context, 20.0F)) * 0.28f));
          imageView.setLayoutParams(layoutParams);

          break;
      }

    }
    // The item is stored under the view's own id as key. onClick reads it back with v.getId(), so
    // both must use the same key.
    convertView.setTag(convertView.getId(), temp);
    convertView.setOnClickListener(this);

    TextView titleTextView = (TextView) UiHelper.findViewCached(convertView, R.id.title);
    ImageView thumbImageView = (ImageView) UiHelper.findViewCached(convertView, R.id.news_img);
    TextView timeTextView = (TextView) UiHelper.findViewCached(convertView, R.id.time);
    ImageView videoTextView = (ImageView) UiHelper.findViewCached(convertView, R.id.iv_has_video);

    TextView pvText = (TextView) UiHelper.findViewCached(convertView, R.id.tv_pv);
    // The view count is narrowed to int before being formatted into the views string.
    pvText.setText(context.getString(R.string.video_views, ResourceItemBinder.formatDownloadCount(context, (int) temp.getPv())));
    pvText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video_player_pv, 0, 0, 0);

    titleTextView.setText(temp.getTitle());
    int color = ViewedNewsTracker.getInstance(context).hasViewed(temp.getId()) ? R.color.original_list_text_title_visited: R.color.original_list_text_title;
    titleTextView.setTextColor(context.getResources().getColor(color));

    String editTime = temp.getEditTime();
    // If the edit time cannot be parsed with this pattern, the raw string is shown instead of a
    // relative time.
    Date date = UiHelper.parseDate(editTime, "yyyy-MM-dd HH:mm:ss");
    timeTextView.setText(date != null ? UiHelper.formatTimeAgo(date.getTime()) : editTime);

    String image = temp.getImage();
    // For these three exact type ids, the icon replaces the main image as the thumbnail.
    if(temp.getResTypeId().equalsIgnoreCase("004024") || temp.getResTypeId().equalsIgnoreCase("004025") || temp.getResTypeId().equalsIgnoreCase("004023")){
      image = temp.getIcon();
    }

    Glide.with(context).load(image).centerCrop().into(thumbImageView);
    if(temp.isHasVideo()){
      videoTextView.setVisibility(View.VISIBLE);
    }else{
      videoTextView.setVisibility(View.GONE);
    }

    switch (type){
      case 0:
        break;
      case 1:{
        TextView scoreTextView = (TextView) UiHelper.findViewCached(convertView, R.id.origi_score);
        // Relies on items with a 002 prefix being deserialized as OriginalReviewsTO; the cast
        // would fail otherwise.
        OriginalReviewsTO reviewsTO = (OriginalReviewsTO)temp;
        float score = reviewsTO.getScore();
        scoreTextView.setText(String.valueOf(score));
        if(score == 0){ //0分时不显示
          scoreTextView.setVisibility(View.GONE);
        }else{
          scoreTextView.setVisibility(View.VISIBLE);
        }

        List<OriginalCommentTO>  commentTOs = reviewsTO.getComments();

        // Comments are split into good and other lists in their original order. Only the first of
        // each list is shown below.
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

        TextView goodCommentTextView = (TextView) UiHelper.findViewCached(convertView, R.id.tv_good_response);
        TextView otherCommentTextView = (TextView) UiHelper.findViewCached(convertView, R.id.tv_bad_response);

        // A view is hidden when its list is empty, its first entry is null or that entry's text is
        // empty.
        if(goodComment.size()>0 && goodComment.get(0)!=null && !TextUtils.isEmpty(goodComment.get(0).getComment())){
          goodCommentTextView.setVisibility(View.VISIBLE);
          goodCommentTextView.setText(goodComment.get(0).getComment());
        }else{
          goodCommentTextView.setVisibility(View.GONE);
        }

        if(otherComment.size()>0  && otherComment.get(0)!=null && !TextUtils.isEmpty(otherComment.get(0).getComment())){
          otherCommentTextView.setVisibility(View.VISIBLE);
          otherCommentTextView.setText(otherComment.get(0).getComment());
        }else{
          otherCommentTextView.setVisibility(View.GONE);
        }

      }
        break;
      case 2:
        TextView commentTextView = (TextView) UiHelper.findViewCached(convertView, R.id.content);
        commentTextView.setText(temp.getContent());
        break;
    }

    return convertView;
  }

  @SuppressWarnings("unchecked")
  @Override public void onClick(View v) {
    // Only clicks on the row root are handled. Its id is also the tag key set in getView.
    int id = v.getId();
    switch (id) {
      case R.id.origi_list_root:
        OriginalTO orglastTO = (OriginalTO)v.getTag(id);
        UiHelper.openOriginalDetail(context, orglastTO);
        break;
    }
  }

}
