/*
 * Toggles a popup menu for the video screen. It is built lazily on the first click, cached in
 * activity.popupWindow, and hidden or reshown on later clicks. Clicks do nothing while the
 * activity has no current video.
 */
package app.ui.callbacks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;

/**
 * Toggles the video-play overflow popup menu.
 */
public final class VideoPlayMenuClickListener implements View.OnClickListener {
    public final VideoPlayActivity activity;

    public VideoPlayMenuClickListener(VideoPlayActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View v) {
        if (activity.currentVideo == null) return;
        PopupWindow popupWindow = activity.popupWindow;
        if (popupWindow == null) {
            // Inflating with a null parent drops the root's layout params, so the popup's size
            // comes only from the wrap_content values below.
            View root = LayoutInflater.from(activity).inflate(R.layout.video_play_menu_click_listener, null);
            root.findViewById(R.id.menu_left_item01).setOnClickListener(new VideoPlayMenuItemClickListener(activity));
            activity.popupWindow = new PopupWindow(root, RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches plus focus let a tap outside the popup or the back key close it.
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.setFocusable(true);
            // Before API 23 a popup needs a background drawable for outside touches to dismiss it,
            // so a transparent one is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) activity.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The anchor only supplies a window token; the popup sits at the window's top-right
            // corner with offset 0,0.
            activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.iv_menu_video), Gravity.TOP | Gravity.RIGHT, 0, 0);
        } else if (popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        } else {
            activity.popupWindow.showAtLocation((View) activity.findViewById(R.id.iv_menu_video), Gravity.TOP | Gravity.RIGHT, 0, 0);
        }
    }
}
