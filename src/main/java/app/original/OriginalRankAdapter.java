/*
 * Shows articles two per row with fixed-ratio posters, and handles clicks for the row items and
 * the article popup. getCount turns the item count into a row count. getView fills the left and
 * right items from indexes 2r and 2r+1. updateItemSize, called from notifyDataSetChanged and by
 * the fragment, recomputes the poster height from the screen width. A tap on an item either opens
 * a video detail activity directly or binds the popup. The popup's buttons then act on
 * popup.article.
 */
package app.original;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.ActivityHolder;
import app.ui.detail.ArticlePopup;
import app.ui.list.BaseListAdapter;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.obmelin.original.detail.OriginalDetailNewActivity;
import com.obmelin.ui.widget.item.OrgGameRankItem;

public class OriginalRankAdapter extends BaseListAdapter<OriginalListTO, OriginalTO> implements View.OnClickListener{

    /**
     * Shared layout params for every poster; they are replaced when the height changes, so
     * recycled rows can compare heights.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;

    public int itemHeight;
    public ArticlePopup popup;

    public OriginalRankAdapter(Context context) {
        super(context);
        // Prefers the current activity so the popup is attached to an activity window, and falls
        // back to the given context.
        Activity current = ActivityHolder.currentActivity;
        popup = new ArticlePopup(current != null ? current : context, this);
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.original_rank_thumb_height);
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
    }

    @Override
    public int getCount() {
        int cout = super.getCount();
        // Rows are the item count divided by two, rounded up. Example: 5 items give 2 + 1 = 3
        // rows.
        return cout / 2 + cout%2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.original_news_rank_lr_item, null);

            // Row items are looked up and wired once per new view; recycled views keep their
            // listeners.
            OrgGameRankItem leftItem = (OrgGameRankItem) UiHelper.findViewCached(convertView, R.id.item_left);
            leftItem.getPoster().setLayoutParams(itemLayoutParams);
            leftItem.setOnClickListener(this);

            OrgGameRankItem rightItem = (OrgGameRankItem) UiHelper.findViewCached(convertView, R.id.item_right);
            rightItem.getPoster().setLayoutParams(itemLayoutParams);
            rightItem.setOnClickListener(this);

        }

        OrgGameRankItem leftItem = (OrgGameRankItem) UiHelper.findViewCached(convertView, R.id.item_left);
        OrgGameRankItem rightItem = (OrgGameRankItem) UiHelper.findViewCached(convertView, R.id.item_right);
        // A recycled row may still have the height it had before updateItemSize, so its posters
        // get the current params.
        if(leftItem.getPoster().getLayoutParams().height != itemHeight) {
            leftItem.getPoster().setLayoutParams(itemLayoutParams);
            rightItem.getPoster().setLayoutParams(itemLayoutParams);
        }


        // Row r shows items 2r and 2r+1. Example: row 2 shows items 4 and 5.
        int leftIndex = position * 2;

        OriginalTO leftTO = getItemAt(leftIndex);
        leftItem.setTitle(leftTO.getTitle());
        // The tag holds the article so onClick can read it back from the clicked view.
        leftItem.setTag(leftTO);
        UiHelper.loadImageCore(context, leftItem.getPoster(), leftTO.getIcon(), false, R.drawable.original_ic_image_default);

        // With 5 items, row 2 has leftIndex 4, and 5 <= 4 is false, so the right item is hidden.
        // INVISIBLE keeps its space, so the left item keeps its half width.
        if(leftIndex + 1 <= super.getCount()-1) {
            OriginalTO rightTO = getItemAt(leftIndex + 1);
            rightItem.setVisibility(View.VISIBLE);
            rightItem.setTitle(rightTO.getTitle());
            rightItem.setTag(rightTO);
            UiHelper.loadImageCore(context, rightItem.getPoster(), rightTO.getIcon(), false, R.drawable.original_ic_image_default);
        }else{
            rightItem.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void updateItemSize() {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        int left = context.getResources().getDimensionPixelSize(R.dimen.item_rank_lr_margin_left);
        int right = context.getResources().getDimensionPixelSize(R.dimen.item_rank_lr_margin_right);

        // Two columns share the width left after the left margin and two right margins. Example:
        // width 1080 with margins 20 and 20 gives (1080 - 60) / 2 = 510.
        int itemWidth = (screenWidth - left - right - right) / 2;
        // The height keeps a 29:19 width-to-height ratio. Example: 510 * 19 / 29 = 334 after
        // integer division.
        int newHeight = itemWidth * 19 / 29;

        // An unchanged height keeps the same params object, so getView does not reapply it.
        if(itemHeight == newHeight)
            return;

        itemHeight = newHeight;
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
    }

    @Override
    public void notifyDataSetChanged() {
        // Sizes are recomputed before the superclass triggers the redraw.
        updateItemSize();
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the row items and the popup's buttons, because the popup was
        // created with this adapter.
        switch(view.getId()) {
            case R.id.item_left:
            case R.id.item_right: {
                OriginalTO article = (OriginalTO)view.getTag();

                // A video article with neither a stream URL nor a video URL skips the popup and
                // opens the video detail activity.
                if(article.getResTypeId().equalsIgnoreCase("004023")
                        && article instanceof OriginalVideoTO) {
                    OriginalVideoTO videoTO = (OriginalVideoTO) article;
                    if(TextUtils.isEmpty(videoTO.getStreamVideoUrl()) && TextUtils.isEmpty(videoTO.getVideoUrl())) {
                        videoNewsClick(context, videoTO);
                        return;
                    }
                }

                popup.bindData(article);
                popup.showAtLocation(view, Gravity.BOTTOM, 0,0);
            }
            break;
            case R.id.editor_layout:{
                // popup.article is the article bound by the last item click, so the popup buttons
                // act on it.
                OriginalTO article = popup.article;
                UiHelper.openEditorPage(this.context,
                        article.getEditorId(), article.getEditorName());
                popup.dismiss();
            }
            break;
            case R.id.btnDownload:
            case R.id.start_layout:{
                OriginalTO article = popup.article;
                UiHelper.startOriginal(this.context, article);
                popup.dismiss();
            }
            break;
            case R.id.btnClose:
                popup.dismiss();
                break;

        }
    }

    private void videoNewsClick(Context context, OriginalVideoTO videoNews) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putParcelable("original", videoNews);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.setClass(context, OriginalDetailNewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
