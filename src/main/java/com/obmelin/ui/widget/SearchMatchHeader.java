/*
 * Builds the header of a search result page: a top resource row, a grid of that resource's banner
 * images and a grid of advertised games. bind stores the resource and banner urls and binds the
 * row. It then either starts a Glide bitmap load of the first url at BANNER_WIDTH by
 * BANNER_HEIGHT, with a HeaderImageListener that is handed this header, or collapses the banner
 * grid through setBannerRatio(0). setBannerRatio turns a ratio into a pixel height, setImageHeight
 * copies urls and portrait into keywords and threeColumns, and updateGridHeight trims the list and
 * sizes the grid. initViews runs in both constructors and must come before any other method, since
 * it creates every view and adapter the others use.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.event.RangeLabel;
import app.geetest.UiHelper;
import app.ui.EventTracker;
import app.ui.list.AdvGameAdapter;
import app.ui.list.ImageListAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ResListItem;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchMatchHeader extends DGFrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    public Context mContext;

    public View rootView;
    public LinearLayout containerLayout;
    public ResListItem resourceItem;
    public GridView resultGrid;
    public GridView advGameGrid;

    public ImageListAdapter resultAdapter;
    public AdvGameAdapter advAdapter;

    /**
     * A static final, so it is read from DiguaApp.screenShortSide once, when the class is first
     * loaded; later changes to that field do not reach it.
     */
    public static final int halfDisplayWidth = DiguaApp.screenShortSide / 2;

    public List<AdvGameTO> advGames;
    public ResourceTO resource;
    public List<String> keywords;
    public boolean threeColumns;

    public static final int thirdDisplayHeight = DiguaApp.screenLongSide / 3;

    /** Size the first banner is loaded at to measure its shape. */
    public static final int BANNER_WIDTH = halfDisplayWidth;
    public static final int BANNER_HEIGHT = thirdDisplayHeight;

    /** Banner urls as the search result gives them, and the shape of the first one. */
    public List<String> urls;
    public boolean portrait;

    /** Shows the urls in one row, three columns for portrait banners, sized to the measured height. */
    public void setImageHeight(float height) {
        // keywords is the list that updateGridHeight trims with subList, which is a view over
        // urls. Resetting it from urls on every call keeps the trim from compounding, while urls
        // itself stays whole.
        keywords = urls;
        threeColumns = portrait;
        // With no urls the height becomes 0, so updateGridHeight takes its collapse branch and
        // never calls size() on a null list.
        updateGridHeight(keywords == null ? 0 : height);
    }

    /** A ratio of 0 (no banner) collapses the banner row. */
    public void setBannerRatio(float ratio) {
        if (ratio <= 0) {
            updateGridHeight(0);
        } else {
            // The banner fills half the short screen side, so the height is that width times the
            // ratio. For example, a short side of 1080 gives 540, and a ratio of 0.5 gives a 270px
            // row.
            setImageHeight(halfDisplayWidth * ratio);
        }
    }

    /** Shows the top result, its banners (the first is measured first) and the advertised games. */
    public void bind(ResourceTO resource, List<AdvGameTO> games, List<String> urls) {
        this.resource = resource;
        resourceItem.bindResource(resource, -1);
        this.urls = urls;
        if (urls != null && urls.size() > 0) {
            com.bumptech.glide.Glide.with(mContext).load(urls.get(0)).asBitmap()
                    .listener(new app.ui.detail.HeaderImageListener(this))
                    .into(BANNER_WIDTH, BANNER_HEIGHT);
        } else {
            setBannerRatio(0.0F);
        }
        advGames = games;
        // The adapter's list is swapped directly, so it holds the same list that onItemClick
        // indexes through advGames.
        advAdapter.items = games;
        advAdapter.notifyDataSetInvalidated();
    }

    /** Rebinds the top result, whose download state may have changed. */
    public void refresh() {
        if (resource != null) {
            resourceItem.bindResource(resource, -1);
        }
        advAdapter.notifyDataSetChanged();
    }

    /**
     * Every resource event triggers a rebind, whatever resource it concerns.
     */
    public void onResourceChanged(com.obmelin.eventbus.event.ResourceEvent event) {
        refresh();
    }

    /** A finished payment for the top result updates its price state and rebinds it. */
    public void onPaymentChanged(app.pay.PayOrder order) {
        // Rebinds only when PayHelper.applyOrderResult reports true for this order and the current
        // resource.
        if (app.pay.PayHelper.applyOrderResult(order, resource)) {
            refresh();
        }
    }

    /**
     * A maxHeight of zero or less collapses the result grid to 0px and clears the adapter's
     * pictures. A positive value sizes the grid to maxHeight plus 8dp; for example, 100px at
     * density 2 gives a 116px grid.
     */
    public final void updateGridHeight(float maxHeight) {
        if (maxHeight <= 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            resultGrid.setLayoutParams(lp);
            resultAdapter.items = null;
            resultAdapter.itemHeight = 0.0F;
            resultAdapter.notifyDataSetInvalidated();
        } else {

            // Portrait banners show three per row and landscape banners two, and the list is cut
            // to fit one row. For example, 5 portrait urls show the first 3, and 5 landscape urls
            // show the first 2.
            if (threeColumns) {
                resultGrid.setNumColumns(3);
                if (2 < keywords.size()) {
                    keywords = keywords.subList(0, 3);
                }
            } else {
                resultGrid.setNumColumns(2);
                if (1 < keywords.size()) {
                    keywords = keywords.subList(0, 2);
                }
            }
            int height = (int) (maxHeight) + DiguaApp.dpToPxWithContext(context, 8f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            resultGrid.setLayoutParams(lp);

            resultAdapter.items = keywords;
            resultAdapter.itemHeight = maxHeight;
            resultAdapter.notifyDataSetInvalidated();
        }
    }

    public final void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflating with this as the root attaches the layout to the header, so rootView is the
        // header itself.
        rootView = layoutInflater.inflate(R.layout.search_match_header, this);
        containerLayout = rootView.findViewById(R.id.container);

        resourceItem = rootView.findViewById(R.id.header_item_container);
        resourceItem.setOnClickListener(this);

        resultGrid = rootView.findViewById(R.id.result_grid);
        resultAdapter = new ImageListAdapter(mContext);
        resultGrid.setAdapter(resultAdapter);
        resultGrid.setOnItemClickListener(this);

        advGameGrid = rootView.findViewById(R.id.adv_game_grid);
        advGameGrid.setOnItemClickListener(this);
        advAdapter = new AdvGameAdapter(mContext);
        advGameGrid.setAdapter(advAdapter);
    }

    public final void trackResourceClick(long id, long type, String name) {
        EventBus.getDefault().post(new RangeLabel(id, type, name));
    }

    public SearchMatchHeader(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public SearchMatchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the inner container changes visibility, so the frame itself keeps whatever
        // visibility it had.
        containerLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_item_container) {
            UiHelper.openResourceDetail(mContext, resource);
            trackResourceClick(resource.getId(), resource.getResourceType(), resource.getName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.result_grid:
                // Every banner position opens the same top resource; the position and id are not
                // used.
                UiHelper.openResourceDetail(mContext, resource);
                trackResourceClick(resource.getId(), resource.getResourceType(), resource.getName());
                break;
            case R.id.adv_game_grid:
                if (advGames != null) {
                    // position indexes advGames, the same list that bind gave the adapter, so it
                    // lines up with the grid cell.
                    AdvGameTO item = advGames.get(position);
                    UiHelper.openResourceDetailById(context, item.getResourceType(),
                            item.getResourceId(), false, true);
                    EventTracker.logAdEvent("view", "searchPage", "gameDetail", "othersSearch",
                            item.getResourceId(), item.getResourceType(), true);
                    trackResourceClick(item.getResourceId(), item.getResourceType(), item.getResourceName());
                }
                break;
        }
    }
}
