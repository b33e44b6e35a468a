// Stand-in for GSYVideoPlayer (video player library not served by Maven Central): the standard
// player with fullscreen icons, the mobile-network prompt and the gesture dialogs.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    protected int mEnlargeImageRes = android.R.drawable.ic_menu_crop;
    protected int mShrinkImageRes = android.R.drawable.ic_menu_close_clear_cancel;
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation = true;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public int getBrightnessLayoutId() {
        return 0;
    }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        if (!mIfCurrentIsFullscreen && getFullscreenButton() != null) {
            getFullscreenButton().setImageResource(res);
        }
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        if (mIfCurrentIsFullscreen && getFullscreenButton() != null) {
            getFullscreenButton().setImageResource(res);
        }
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (mBottomProgressBar != null && drawable != null) {
            mBottomProgressBar.setProgressDrawable(drawable);
        }
    }

    /** Asked before playing over a mobile network; this player plays on after a notice. */
    public void showWifiDialog() {
        Toast.makeText(getContext(), android.R.string.dialog_alert_title, Toast.LENGTH_SHORT).show();
        startPlayLogic();
    }

    /** Shown while a drag changes the volume. */
    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /** Shown while a drag seeks. */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
    }
}
