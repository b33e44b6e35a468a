/*
 * Game entry row for a news-style list. It inflates its layout into the download-button frame and
 * caches the icon, name, size and comment-count views. It also assigns the inherited downloadBtn
 * field, which getListBtn returns. The setters format raw numbers through shared helpers before
 * display.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.action.ResourceItemBinder;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.ui.widget.item.ListProgressBtn;

public class IndexNewsResLayout extends DGDownloadBtnFrameLayout {
    
    public ImageView gameIcon;
    public TextView gameName;
    public TextView gameSize;
    public TextView gameCommentCount;
    
    public IndexNewsResLayout(Context context) {
        super(context);
        initView();
    }
    
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.index_news_res_layout, this);
        gameIcon = (ImageView) findViewById(R.id.gameIcon);
        gameName = (TextView) findViewById(R.id.gameName);
        gameSize = (TextView) findViewById(R.id.gameSize);
        gameCommentCount = (TextView) findViewById(R.id.gameCommentCount);
        // downloadBtn is inherited, not declared here. The view with id gameDownloadBtn must be a
        // ListProgressBtn or this cast throws ClassCastException.
        downloadBtn = (ListProgressBtn) findViewById(R.id.gameDownloadBtn);
    }
    
    @Override
    public ImageView getFlowIcon() {
        return gameIcon;
    }
    
    public ImageView getGameIcon() {
        return gameIcon;
    }

    public ListProgressBtn getListBtn() {
        return downloadBtn;
    }

    public void setGameCommentCount(int commentCount) {
        gameCommentCount.setText(ResourceItemBinder.formatCommentCount(context, commentCount));
    }

    public void setGameName(String gName) {
        gameName.setText(gName);
    }

    public void setGameSize(long size) {
        gameSize.setText(UiUtils.formatSizeTwoDecimals(Long.valueOf(size)));
    }

    public IndexNewsResLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
