/*
 * Builds a horizontal row of remotely loaded images: either up to three square thumbnails or one
 * wide screenshot banner. Both sets of layout parameters are computed once in initLayout from the
 * screen's short side. Each setter clears the row before it adds ImageViews, so a recycled view
 * can be rebound without children piling up. Image loading goes to UiHelper with each screenshot's
 * URL.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.ScreenshotTO;

import java.util.List;

public class ImageHorizontalLayout extends LinearLayout {

    public Context context;

    /**
     * One instance is shared by every thumbnail ImageView, so all thumbnails get the same size and
     * right margin.
     */
    public LayoutParams thumbLayoutParams;
    
    public LayoutParams screenshotLayoutParams;
    

    public ImageHorizontalLayout(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ImageHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public final void initLayout() {
        this.setGravity(Gravity.CENTER_VERTICAL);

        int screenMargin = DiguaApp.dpToPxWithContext(context, 58f);
        int availWidth = DiguaApp.screenShortSide - screenMargin;

        // Example: a 1080 px short side at density 3 gives 58 dp = 174 px, so (1080 - 174) / 3 =
        // 302 px square thumbnails with a 30 px gap after each.
        int thumbWidth = availWidth / 3;
        int thumbHeight = thumbWidth;
        thumbLayoutParams = new LayoutParams(thumbWidth, thumbHeight);
        thumbLayoutParams.rightMargin = DiguaApp.dpToPxWithContext(context, 10f);
        
        int normalMargin = DiguaApp.dpToPxWithContext(context, 16f);
        // The screenshot is the full short side minus 16 dp on each side and a fixed 180 dp tall;
        // at density 3 on a 1080 px side that is 984 x 540 px.
        int screenshotWidth = DiguaApp.screenShortSide - normalMargin * 2;
        int screenshotHeight =DiguaApp.dpToPxWithContext(context, 180f);
        screenshotLayoutParams = new LayoutParams(screenshotWidth, screenshotHeight);
    }
    
    public void setScreenshot(ScreenshotTO ss) {
        removeAllViews();
        
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(screenshotLayoutParams);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        UiHelper.displayImageCoreWithUrl(context, iv, ss.getUrl(), false,
                R.drawable.game_area_video_adapter_data);
        addView(iv);
    }

    public void setScreenshots(List<ScreenshotTO> screenshotTOs) {
        removeAllViews();

        // A list longer than three is cut to its first three through a subList view, and the
        // caller's list is not changed. An empty list leaves the row empty.
        if (2 < screenshotTOs.size()) {
            screenshotTOs = screenshotTOs.subList(0, 3);
        }

        for (ScreenshotTO ss : screenshotTOs) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(thumbLayoutParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UiHelper.displayImageCoreWithUrl(context, iv, ss.getUrl(), false,
                    R.drawable.game_area_video_adapter_data);
            addView(iv);
        }
    }
}
