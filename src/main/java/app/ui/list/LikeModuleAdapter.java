/*
 * Page adapter that shows index modules as banner rows carrying a like counter. bindDataItem hands
 * the banner content to IndexBannerAdapter.bindBanner, along with a TabSelectListener for that
 * position, and then adjusts the image, padding and like label. incrementLikeCount raises the like
 * count of the module at selectedPosition and redraws only that row.
 */
package app.ui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.list.PageAdapter;
import app.ui.UiUtils;
import app.ui.detail.RoundOutlineProvider;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.IndexModuleTO;

public class LikeModuleAdapter extends PageAdapter {

    /**
     * The value -1 means that no module is selected, and incrementLikeCount then does nothing.
     */
    public int selectedPosition = -1;

    public LikeModuleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutRes(int position) {
        return R.layout.item_index_module;
    }

    @Override
    public void bindDataItem(ItemViewHolder holder, Object dataItem, int position) {
        IndexModuleTO module = (IndexModuleTO) dataItem;
        IndexBannerAdapter.bindBanner(holder.root, module, new TabSelectListener(this, position));
        ImageView imageView = (ImageView) holder.findView(R.id.images);
        BroadcastReceiver receiver = UiUtils.emptyReceiver;
        // Clipping the image to a rounded outline is applied only from API level O_MR1 onward.
        // Older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            imageView.setOutlineProvider(new RoundOutlineProvider());
            imageView.setClipToOutline(true);
        }
        // Padding is added only while the left padding is still 0, so a recycled row is not padded
        // again. The row gets 12dp on the left, top and right, and 0 at the bottom.
        if (holder.root.getPaddingLeft() == 0) {
            int padding = DiguaApp.dpToPx(12F);
            holder.root.setPadding(padding, padding, padding, 0);
        }
        TextView labelView = (TextView) holder.findView(R.id.images_text);
        UiUtils.applyCompoundDrawables(labelView, 4, R.drawable.ic_small_config_like, 0);
        labelView.setVisibility(View.VISIBLE);
        labelView.setText(String.valueOf(module.likeCnt));
    }

    public void incrementLikeCount() {
        if (selectedPosition == -1) {
            return;
        }
        ((IndexModuleTO) getItemAt(selectedPosition)).likeCnt++;
        // selectedPosition is an index into the data, while notifyItemChanged expects an adapter
        // position, so the header rows are added. With 1 header and selected module 2, row 3 is
        // refreshed.
        notifyItemChanged(selectedPosition + getHeaderCount());
    }
}
