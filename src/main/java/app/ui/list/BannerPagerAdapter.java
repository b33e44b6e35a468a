/*
 * Feeds a ViewPager with large game banner pages, one per entry in resources. Each page takes its
 * title row from resources.get(position) and its background image from modules.get(position), so
 * modules must hold at least as many entries as resources. instantiateItem inflates, styles and
 * binds a page, adds it to the container and returns the page view itself as its key.
 * isViewFromObject then compares that key by identity, and destroyItem removes the same view.
 */
package app.ui.list;

import android.graphics.Color;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.GamesBigImgTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.List;

import app.geetest.UiHelper;
import app.util.StringUtils;

/**
 * 游戏大图轮播的 PagerAdapter
 */

public class BannerPagerAdapter extends PagerAdapter {

    public List<ResourceTO> resources;
    public List<GamesBigImgTO.ModuleInfo> modules;

    public BannerPagerAdapter(List<ResourceTO> arrayList, List<GamesBigImgTO.ModuleInfo> infoList) {
        resources = arrayList;
        modules = infoList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than throwing.
        return resources == null ? 0 : resources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position) {

        View itemView = StringUtils.inflate(viewGroup,R.layout.item_big_photo, viewGroup, false);
        itemView.findViewById(R.id.ll_root).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius of 20 is in pixels, not dp, so the corner looks tighter on denser
                // screens.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 20.0F);
            }
        });
        // Without clipping to the outline, child views would still paint past the rounded corners.
        itemView.findViewById(R.id.ll_root).setClipToOutline(true);

        ResListItem item = (ResListItem) itemView.findViewById(R.id.res_item);
        ((LinearLayout.LayoutParams) item.getIcon().getLayoutParams()).leftMargin = 0;
        item.setOnClickListener(new GamePictureClickListener(this,item,position));
        item.findViewById(R.id.trademark_arrow).setBackground(null);
        item.hideStarAndTaskInfo();
        item.name.setTextColor(Color.WHITE);
        item.outLine.setTextColor(Color.WHITE);
        TextView textView = item.getName();
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0F);
        item.bindResource(resources.get(position), -1);
        item.setDividerVisibility(View.GONE);
        item.setBackground(null);


        UiHelper.loadImageCore(viewGroup.getContext(), (ImageView) itemView.findViewById(R.id.iv_bg), modules.get(position).getBgImg(), false, R.drawable.big_photo_def_bg);

        // The inner item and the root card have separate listeners. Android delivers a tap on the
        // inner item to GamePictureClickListener and a tap elsewhere on the card to
        // GamePictureTrackListener.
        itemView.findViewById(R.id.ll_root).setOnClickListener(new GamePictureTrackListener(this,position));

        // The adapter must add the page itself, because ViewPager does not attach what
        // instantiateItem returns.
        viewGroup.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page after
        // notifyDataSetChanged. Without it, existing pages would keep showing the old bindings.
        return POSITION_NONE;
    }
}
