/*
 * Supplies banner cards to a RecyclerView from a list of index modules. Each card is sized once
 * when it is created, as a 16:9 image a little narrower than the screen's short side. Binding
 * gives only the first card a leading margin, then hands off to the static bindBanner, which fills
 * in the image, title and click handler. Because bindBanner is public and takes an extra click
 * listener, other code can reuse the same filling on its own views.
 */
package app.ui.list;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.IndexModuleTO;
import com.obmelin.R;

import app.geetest.UiHelper;
import app.ui.detail.RoundOutlineProvider;
import app.ui.glide.AdjustableRoundTransformation;

import java.util.List;

public class IndexBannerAdapter extends RecyclerView.Adapter<IndexBannerAdapter.BannerViewHolder> {


    public List<IndexModuleTO> modules;

    public IndexBannerAdapter(List<IndexModuleTO> modules) {
        this.modules = modules;
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the view gets explicit layout params on the next line.
        View inflate = View.inflate(parent.getContext(), R.layout.index_banner_adapter, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(layoutParams);
        // Example: with a 1080 px short side and 3 px per dp, 60 dp is 180 px, giving a 900 px
        // wide image that is 506 px tall after the int cast.
        float width = DiguaApp.screenShortSide - DiguaApp.dpToPx(60.0F);
        float height = width * 9 / 16f;
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams((int) width, (int) height);
        // The right margin spaces adjacent cards 10 dp apart.
        bannerParams.rightMargin = DiguaApp.dpToPx(10.0F);
        ImageView banner = inflate.findViewById(R.id.iv_index_banner_banner);
        banner.setLayoutParams(bannerParams);
        // 圆角裁剪
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // This applies only from API 27 upward; the image load in bindBanner also applies a
            // transformation set to radius 8.
            banner.setOutlineProvider(new RoundOutlineProvider());
            banner.setClipToOutline(true);
        }
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        inflate.findViewById(R.id.ll_item_index_banner).setLayoutParams(linearLayout);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        IndexModuleTO indexModuleTO = modules.get(position);
        holder.bind(indexModuleTO, position);
    }

    @Override
    public int getItemCount() {
        // A null module list counts as empty.
        return modules == null ? 0 : modules.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(IndexModuleTO module, int position) {
            int leftMargin = 0;
            // Only position 0 gets a 10 dp left margin. Other positions are set back to 0, because
            // a recycled holder may still carry the first card's margin.
            if (position == 0) {
                leftMargin = DiguaApp.dpToPx(10.0F);
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (null != layoutParams && layoutParams.leftMargin != leftMargin) {
                layoutParams.leftMargin = leftMargin;
            }
            // A null extra listener is passed, so ModuleClickListener gets only the module and
            // context to act on.
            IndexBannerAdapter.bindBanner(itemView, module, null);
        }
    }

    /**
     * Looks up the title and image views by id, loads the module's background URL with a
     * placeholder, sets the description as the title, and replaces any earlier click listener on
     * the image.
     */
    public static void bindBanner(View itemView, IndexModuleTO module, View.OnClickListener l) {
        TextView textView = itemView.findViewById(R.id.tv_index_banner_title);
        ImageView imageView = itemView.findViewById(R.id.iv_index_banner_banner);
        Context context = itemView.getContext();
        UiHelper.loadImageWithTransform(context, imageView, module.bgImgUrl, R.drawable.image_placeholder,
                AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(8));
        textView.setText(module.description);
        imageView.setOnClickListener(new ModuleClickListener(l, module, context));
    }
}
