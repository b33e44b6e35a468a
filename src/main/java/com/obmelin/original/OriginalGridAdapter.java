/*
 * Presents a paged list of original items as a two-column grid: each list row holds a left and a
 * right card, and the row count is half the item count rounded up. All poster views share one
 * height and one layout params object; updateCardHeight recomputes both from the screen width on
 * every notifyDataSetChanged, and createItemView reapplies them to recycled rows whose height is
 * out of date. Tapping a card either opens a shared bottom popup that holds the tapped item or,
 * for one video resource code with no URL, opens the detail activity directly. Clicks inside the
 * popup come back to onClick and navigate using the item the popup holds.
 */
package com.obmelin.original;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.original.detail.OriginalDetailActivity;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.OriginalInfoPopup;
import com.obmelin.ui.widget.item.OrgGameRankItem;
import app.ui.ActivityHolder;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;

public final class OriginalGridAdapter extends ModelListAdapter implements View.OnClickListener {

    /**
     * A single popup serves every card; it is built with this adapter as its click listener, so
     * its button clicks also arrive in onClick below.
     */
    private OriginalInfoPopup actionPopup;

    /**
     * Shared by every poster view and replaced rather than changed when the height changes, so
     * rows already holding the old instance keep the old height until createItemView spots the
     * mismatch.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    private int itemHeight;

    @SuppressWarnings("rawtypes")
    public OriginalGridAdapter(Context context, PagedLoader dataModel) {
        super(context, dataModel);

        disableAnimation();

        // The popup is built on the activity from ActivityHolder when there is one, and on the
        // adapter's context otherwise.
        Activity activity = ActivityHolder.getActivity();

        actionPopup = new OriginalInfoPopup(activity != null ? activity : context, this);

        // The starting height comes from a dimension resource; updateCardHeight later replaces it
        // with a value derived from the screen width.
        itemHeight = this.context.getResources().getDimensionPixelSize(
                R.dimen.original_gridview_card_height);
        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, itemHeight);
    }

    /**
     * Counts rows, not items: for 5 items, 5/2 + 5%2 = 2 + 1 = 3 rows, the last with only a left
     * card; a null model gives 0 rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int getCount() {
        // two items per row
        return dataModel != null ? (dataModel.getCount() / 2 + dataModel.getCount() % 2) : 0;
    }

    /**
     * Row position maps to item indexes position*2 and position*2+1, so row 2 binds items 4 and 5.
     */
    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        // create view
        if (convertView == null) {
            // Click listeners and the first poster params are set only when a row is inflated;
            // recycled rows already have them.
            convertView = View.inflate(context, R.layout.list_item_org_gamerank, null);

            OrgGameRankItem leftItem = (OrgGameRankItem) ViewFinder.find(convertView, R.id.left_item);
            leftItem.getPoster().setLayoutParams(itemLayoutParams);
            leftItem.setOnClickListener(this);

            OrgGameRankItem rightItem = (OrgGameRankItem) ViewFinder.find(convertView, R.id.right_item);
            rightItem.getPoster().setLayoutParams(itemLayoutParams);
            rightItem.setOnClickListener(this);
        }

        OrgGameRankItem leftItem = (OrgGameRankItem) ViewFinder.find(convertView, R.id.left_item);
        OrgGameRankItem rightItem = (OrgGameRankItem) ViewFinder.find(convertView, R.id.right_item);

        // A recycled row may still carry params from before updateCardHeight changed the height;
        // checking only the left poster is enough because both posters are set together.
        if (leftItem.getPoster().getLayoutParams().height != itemHeight) {
            leftItem.getPoster().setLayoutParams(itemLayoutParams);
            rightItem.getPoster().setLayoutParams(itemLayoutParams);
        }

        // bind data
        int index = position * 2;
        {
            // The left slot always has an item, because getCount only counts a row when its even
            // index is below the item count.
            OriginalTO original = (OriginalTO) dataModel.getItem(index);
            leftItem.setTitle(original.getTitle());
            // The tag is what onClick reads to know which item was tapped.
            leftItem.setTag(original);

            ImageLoadUtils.loadImageWithPlaceholder(context, (DGImageView) leftItem.getPoster(),
                    original.getIcon(), false, R.drawable.default_activity_icon);
        }
        // Same as index + 1 < count: with 5 items, row 2 has index 4, and 5 <= 4 fails, so the
        // right card is hidden.
        if (index + 1 <= dataModel.getCount() - 1) {
            OriginalTO original = (OriginalTO) dataModel.getItem(index + 1);
            rightItem.setVisibility(View.VISIBLE);
            rightItem.setTitle(original.getTitle());
            rightItem.setTag(original);

            ImageLoadUtils.loadImageWithPlaceholder(context, (DGImageView) rightItem.getPoster(),
                    original.getIcon(), false, R.drawable.default_activity_icon);
        } else {
            // INVISIBLE keeps the empty slot's space in the row layout, unlike GONE.
            rightItem.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Handles both card taps and the popup's own buttons.
        switch (view.getId()) {
        case R.id.left_item:
        case R.id.right_item:
            OriginalTO to = (OriginalTO) view.getTag();

            // Only items with this resource type code that are also OriginalVideoTO instances take
            // the video branch; every other item opens the popup.
            if (to.getResTypeId().equalsIgnoreCase("004023")
                    && to instanceof OriginalVideoTO) {

                OriginalVideoTO videoTo = (OriginalVideoTO) to;
                // The popup opens when either the stream URL or the plain video URL is non-empty;
                // with neither, the detail screen opens directly.
                if (!TextUtils.isEmpty(videoTo.getStreamVideoUrl())
                        || !TextUtils.isEmpty(videoTo.getVideoUrl())) {
                    actionPopup.setOriginalInfo(to);
                    actionPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    startOriginalDetail(to);

                }

            } else {
                actionPopup.setOriginalInfo(to);
                actionPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            break;
        case R.id.below_ctrl_button:
            // Popup buttons act on the item set by the last card tap, not on the clicked view's
            // tag.
            to = actionPopup.getOriginalInfo();
            Navigator.openOriginalByType(context, to);
            actionPopup.dismiss();
            break;
        case R.id.editor_layout:
            to = actionPopup.getOriginalInfo();
            Navigator.openAccountCenter(context, to.getEditorId(), null, to.getEditorName());
            actionPopup.dismiss();
            break;
        }
    }

    /**
     * Sends the item to OriginalDetailActivity as a Parcelable extra under the key "original".
     */
    private void startOriginalDetail(OriginalTO to) {
        //打开资讯下-视频详情
        Context ctx = context;
        Bundle b = new Bundle();
        Intent  intent  = new Intent();

        b.putParcelable("original", to);

        if (!(ctx instanceof Activity)) { // not started from an activity
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(ctx, OriginalDetailActivity.class);
        intent.putExtras(b);
        ctx.startActivity(intent);
    }

    @Override
    public void notifyDataSetChanged() {
        // The height is recomputed before the base class notifies, so rows bound during the
        // refresh get the new params.
        updateCardHeight();
        super.notifyDataSetChanged();
    }

    public void updateCardHeight() {
        int dm = context.getResources().getDisplayMetrics().widthPixels;

        int left = context.getResources().getDimensionPixelSize(R.dimen.list_card_margin_left);
        int right = context.getResources().getDimensionPixelSize(R.dimen.list_card_margin_right);

        // Two cards share the width left after one left margin and two right margins; for a 1080
        // px screen with 24 px margins, (1080 - 72) / 2 = 504.
        int itemWidth = (dm - (left + right + right)) / 2;

        final int POST_WIDTH = 29;
        final int POST_HEIGHT = 19;

        // The height follows a 29:19 width-to-height ratio with integer division: 504 * 19 / 29 =
        // 9576 / 29 = 330.
        int tmp = itemWidth * POST_HEIGHT / POST_WIDTH;

        // New params are created only when the height really changes, which is what lets
        // createItemView compare heights to find stale rows.
        if (itemHeight != tmp) {
            itemHeight = tmp;
            itemLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, itemHeight);
        }
    }
}
