/*
 * Fills a list of ad game rows from an AdvInfoTO. initView inflates the layout and finds the row
 * container and the change-game view, and both constructors call it first. loadAdvGames clears the
 * container, then adds one DownloadAdvItem for each entry that has package detail. Each row gets
 * its name, icon, size and play-count text, a progress button bound to the resource, and a click
 * listener. setGameChangeOnClickListener passes a caller's listener to the change-game view.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.UiUtils;
import app.ui.detail.AdvClickListener;
import app.util.StringUtils;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.AdvInfoTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;

import java.util.HashMap;
import java.util.List;

/**
 * 下载广告位
 */
public class DownloadAdvLayout extends DGFrameLayout {
    /**
     * Holds one DownloadAdvItem per shown ad game; loadAdvGames empties it before refilling.
     */
    public LinearLayout listContainer;
    public TextView gameChangeView;

    public DownloadAdvLayout(Context context) {
        super(context);
        initView();
    }

    public DownloadAdvLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    /**
     * A null info object or a null or empty game list returns before the container is cleared, so
     * rows from an earlier load stay on screen. Null entries and entries without package detail
     * are skipped.
     */
    public void loadAdvGames(AdvInfoTO advInfoTO) {
        if (advInfoTO == null || advInfoTO.getAdvGameTOList() == null
                || advInfoTO.getAdvGameTOList().size() <= 0) {
            return;
        }
        List<AdvGameTO> recommendGames = advInfoTO.getAdvGameTOList();
        if (recommendGames == null) {
            return;
        }
        // Clearing first makes a second load replace the rows instead of appending to them.
        listContainer.removeAllViews();
        for (int i = 0; i < recommendGames.size(); i++) {
            AdvGameTO recommendGame = recommendGames.get(i);
            if (recommendGame == null || recommendGame.getPackageDetail() == null) {
                continue;
            }
            DownloadAdvItem advItem = new DownloadAdvItem(getContext());
            advItem.setGameName(recommendGame.getResourceName());
            ResourceTO gameDetail = recommendGame.getPackageDetail();
            if (gameDetail != null) {
                advItem.setGameIcon(gameDetail.getIconUrl());
            }
            ResourceTO detail = recommendGame.getPackageDetail();
            String download = recommendGames.get(i).getPlayNum();
            List<PackageTO> packageTOList = detail.getPackages();
            // The info text is the first package's formatted size, then three spaces and the
            // play-count string. With no packages it starts with the three spaces.
            StringBuilder builder = new StringBuilder();
            if (packageTOList != null && packageTOList.size() > 0) {
                builder.append(UiUtils.formatSizeTwoDecimals(packageTOList.get(0).getFileSize()));
            }
            builder.append(StringUtils.newBuilder("   ").append(advItem.getContext().getString(R.string.header_item2_game_play_count, download))
                    .toString());
            advItem.infoView.setText(builder.toString());
            ResourceTO resourceTO = recommendGame.getPackageDetail();
            //传入资源是否是广告
            HashMap<String, String> referrerParams = StringUtils.singletonMap("page", "downloadPage");
            referrerParams.put("isAdResource", String.valueOf(true));
            AppUtils.bindResourceButton(advItem.context, resourceTO, advItem.progressBtn, null, referrerParams,
                    null, 1);
            long resId = recommendGame.getResourceId();
            long resType = recommendGames.get(i).getResourceType();
            // A tap on the row hands the resource type and id to AdvClickListener.
            advItem.setOnClickListener(new AdvClickListener(advItem, resType, resId));
            listContainer.addView(advItem);
        }
    }

    /**
     * Must run before loadAdvGames or setGameChangeOnClickListener, because both use the views
     * found here.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_download_adv_layout, this);
        gameChangeView = findViewById(R.id.game_change);
        listContainer = findViewById(R.id.game_list_container);
    }

    /**
     * 设置更换游戏点击监听器
     *
     * @param l 点击监听器
     */
    public void setGameChangeOnClickListener(OnClickListener l) {
        gameChangeView.setOnClickListener(l);
    }
}
