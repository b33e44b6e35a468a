/*
 * Shows an ad block of recommended games for one resource, fetching the game list when the
 * resource has none yet. bindResource stores the caller's shared view map, the resource and the
 * page source. If the resource has no ad list, it starts a typed request whose AdvResponseListener
 * is handed this layout. Otherwise, if the ad is not yet marked visible, it marks it, shows the
 * layout and builds the rows through addGameItems. The close button hides the block and clears the
 * resource's visible flag, so a later bind with an existing list shows it again.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.detail.AdvInfoTypeToken;
import app.ui.detail.AdvResponseListener;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvExpandLayout extends DGFrameLayout {

    public TextView titleView;
    public LinearLayout gameListLayout;

    /**
     * Maps a resource id to each ad game's detail and the row view showing it; supplied by
     * bindResource, and when null no rows are recorded.
     */
    public Map<Long, Map<ResourceTO, View>> resourceViews;

    public ResourceTO resource;

    /**
     * Page code: 1, 2 and 3 choose the page name sent with the button and ad events, and 0 is sent
     * as position 1 in the fetch.
     */
    public int pageSource;

    /**
     * Kept so a new bind can cancel the pending request before replacing it.
     */
    public TypedRequest<DGBaseTO<AdvInfoTO>> request;

    public AdvExpandLayout(Context context) {
        super(context);
        initViews();
    }

    public AdvExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Requires resource to be set by bindResource first, since its id is read before any row is
     * built.
     */
    public final void addGameItems(List<AdvGameTO> games) {
        gameListLayout.removeAllViews();
        final Long resourceId = resource.getId();
        // Drops the earlier entry for this resource so the map holds only the rows built by this
        // call.
        if (resourceViews != null && resourceViews.containsKey(resourceId)) {
            resourceViews.remove(resourceId);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.center_list_item_half_space);
        params.setMargins(0, padding, 0, padding);

        // Divider is 1 px tall and inset on the left by line_padding.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int deltaX = context.getResources().getDimensionPixelOffset(R.dimen.line_padding);
        lineParams.setMargins(deltaX, 0, 0, 0);
        for (int i = 0; i < games.size(); i++) {
            AdvGameTO gameTO = games.get(i);
            // A null game or one without package detail gets no row and no divider.
            if (gameTO != null && gameTO.getPackageDetail() != null) {

                final ResourceTO detail = gameTO.getPackageDetail();
                IndexNewsResLayout layout = new IndexNewsResLayout(context);
                gameListLayout.addView(layout, params);
                UiHelper.loadImageDefault(context, layout.getGameIcon(), detail.getIconUrl());

                layout.setGameName(gameTO.getResourceName());
                layout.setGameCommentCount(detail.getCommentCnt());
                List<PackageTO> packages = detail.getPackages();
                // Size comes from the first package; with no packages the row shows 0.
                if (packages != null && packages.size() > 0) {
                    layout.setGameSize(packages.get(0).getFileSize());
                } else {
                    layout.setGameSize(0);
                }


                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("isAdResource", String.valueOf(true));
                String pageRef = null;
                // Any other value, 0 included, adds no page entry and leaves pageRef null, and
                // that null is what the ad event logs.
                switch (pageSource) {
                    case 1:
                        paramsMap.put("page", "homePage");
                        pageRef = "homePage";
                        break;
                    case 2:
                        paramsMap.put("page", "ng_homePage");
                        pageRef = "ng_homePage";
                        break;
                    case 3:
                        paramsMap.put("page", "searchPage");
                        pageRef = "searchPage";
                        break;
                }
                ListProgressBtn listBtn = layout.getListBtn();
                layout.getGameIcon();
                AppUtils.bindResourceButton(context, detail, listBtn, null, paramsMap, null, 1);
                // Copied to a final local so the anonymous click listener can capture it.
                final String finalPageRef = pageRef;
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too soon after a previous one are ignored; otherwise the
                        // tap opens the game detail and logs an ad view event for the page.
                        if (AppUtils.isFastRepeatClick()) return;
                        UiHelper.openResourceDetail(context, detail.getResourceType(), detail.getId(), false, true);
                        EventTracker.logAdEvent("view", finalPageRef, "gameDetail", "0", detail.getId(), detail.getResourceType(), true);
                    }
                });

                if (resourceViews != null) {
                    // Creates the inner map for this resource id on first use.
                    if (!resourceViews.containsKey(resourceId)) {
                        resourceViews.put(resourceId, new HashMap<ResourceTO, View>());
                    }
                    resourceViews.get(resourceId).put(detail, layout);
                }

                // The test is by list position: a divider follows each drawn row except the one at
                // the last index of games.
                if (i < games.size() - 1) {
                    View line = new View(context);
                    line.setBackgroundResource(R.drawable.line);
                    gameListLayout.addView(line, lineParams);
                }
            }
        }
    }

    public void bindResource(Map<Long, Map<ResourceTO, View>> resourceViews, ResourceTO resource, int pageSource) {
        this.resourceViews = resourceViews;
        this.resource = resource;
        this.pageSource = pageSource;
        // A null list means it was never fetched; a non-null empty list takes the else branch and
        // shows an empty block.
        if (resource.getAdvGameList() == null) {
            // Any earlier request is cancelled before the field is replaced.
            if (request != null) {
                request.cancel();
            }
            Map<String, String> params = new HashMap<>();
            String url = ApiUrls.getGameAdvInfoUrl();
            params.put("resId", String.valueOf(this.resource.getId()));
            // Position is the page source, except that 0 is sent as 1; for example, 3 is sent as
            // "3".
            params.put("position", String.valueOf(pageSource == 0 ? 1 : pageSource));
            Type type = new AdvInfoTypeToken(this).getType();
            request = new TypedRequest<>(getContext(), url, params, type);
            // The listener gets the application context rather than this view's context.
            request.addListener(new AdvResponseListener(this, DiguaApp.instance.getApplicationContext()));

            request.reload();
        } else if (!resource.isAdvVisible()) {
            resource.setAdvVisible(true);
            setVisibility(VISIBLE);
            // The resource name is formatted into the title string resource.
            titleView.setText(context.getString(R.string.center_adv_title, resource.getName()));
            addGameItems(resource.getAdvGameList());
        }
    }

    public final void initViews() {
        // A non-null root with no attach flag attaches the inflated layout as a child of this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.center_recommend_adv_layout, this);
        titleView = (TextView) findViewById(R.id.center_adv_title);
        gameListLayout = (LinearLayout) findViewById(R.id.center_adv_games_layout);
        ImageView closeBtn = (ImageView) findViewById(R.id.center_recommend_adv_close);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the block is visible, and the resource may still be null if no
                // bind has happened.
                if (AdvExpandLayout.this.getVisibility() == VISIBLE) {
                    AdvExpandLayout.this.setVisibility(GONE);
                    if (resource != null) {
                        resource.setAdvVisible(false);
                    }
                }
            }
        });
    }

}
