/*
 * Bottom popup with a brightness seek bar and three font-size buttons. Each overridden show method
 * first calls restoreSettings, which loads the seek bar position and the selected button from
 * PreferenceUtil or system settings. It then shows the window and runs the slide-in animation on
 * the panel. The buttons report 0, 1 or 2 to the optional FontSizeListener, and this class writes
 * no preferences itself. Dismissal plays a slide-out animation and only then closes the window,
 * and the frame's key and click listeners both go through that animated dismiss.
 */
package app.ui.detail;

import com.obmelin.R;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import app.ui.BrightnessController;
import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;

public class BrightnessPopup extends PopupWindow implements View.OnClickListener {
    public Context context;
    public PreferenceUtil settings;
    public SeekBar brightnessSeekBar;
    /**
     * Optional; when it is null, the font buttons do nothing.
     */
    public FontSizeListener fontSizeListener;
    public View smallFontButton;
    public View mediumFontButton;
    public View largeFontButton;
    /**
     * The inflated panel; the animations run on it rather than on the wrapper frame.
     */
    public View contentView;

    public BrightnessPopup(final Context context) {
        super(context);
        this.context = context;
        settings = PreferenceUtil.getInstance(context);
        // The frame fills the popup window and wraps the panel, so taps outside the panel and key
        // presses can be caught on it.
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView = View.inflate(context, R.layout.popup_brightness, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // Despite the local's name this is a pixel size. The panel height is the screen's long
        // side minus the bottom button bar and, when positive, minus spareInt: for example 1920 -
        // 144 - 96 = 1680, or 1920 - 144 = 1776 when spareInt is 0.
        int dpi = context.getResources().getDimensionPixelSize(R.dimen.detail_bottom_btns_height);
        if(DiguaApp.spareInt > 0) {
            params.height = DiguaApp.screenLongSide - dpi - DiguaApp.spareInt;
        } else {
            params.height = DiguaApp.screenLongSide - dpi;
        }
        contentView.setLayoutParams(params);

        smallFontButton = contentView.findViewById(R.id.small_font_button);
        mediumFontButton = contentView.findViewById(R.id.medium_font_button);
        largeFontButton = contentView.findViewById(R.id.large_font_button);

        smallFontButton.setOnClickListener(this);
        mediumFontButton.setOnClickListener(this);
        largeFontButton.setOnClickListener(this);

        brightnessSeekBar = (SeekBar) contentView.findViewById(R.id.brightness_bar);

        frame.setOnKeyListener(new PopupKeyListener(this));
        frame.setOnClickListener(new PopupDismissListener(this));

        frame.addView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window is focusable so that the frame can receive key events for the back and menu
        // handling.
        setFocusable(true);
        setContentView(frame);
        setAnimationStyle(R.style.PopupFadeAnimation);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_background)));
    }

    public final void restoreSettings() {
        // Stays -1 unless the system brightness is read, and becomes 0 if that read fails; values
        // of 0 or below leave the seek bar unchanged.
        int param = -1;
        // -1 means no brightness was saved for the detail screen, so the system value is used
        // instead.
        int i = settings.prefs.getInt("key_org_detail_brightness", -1);
        int minBrightness = BrightnessController.getInstance(context).minBrightness;
        //밝기 Seek 설정값 읽기
        if (i == -1) {
            ContentResolver localContentResolver = BrightnessController.getInstance(context).context.getContentResolver();
            int j = 0;
            try {
                // Mode 1 is automatic brightness; in that mode j becomes 1 and the seek bar is
                // left where it was.
                int k = Settings.System.getInt(localContentResolver, "screen_brightness_mode");
                if (k == 1)
                    j = 1;
            } catch (Settings.SettingNotFoundException localSettingNotFoundException1) {
                localSettingNotFoundException1.printStackTrace();
            }
            if (j == 0) {
                try {
                    param = Settings.System.getInt(localContentResolver, "screen_brightness");
                } catch (Exception localException) {
                    param = 0;
                    localException.printStackTrace();
                }
                // A positive system level below minBrightness is raised to it: system 15 with a
                // minimum of 30 sets 30, while system 120 sets 120.
                if (param > 0)
                    brightnessSeekBar.setProgress(param >= minBrightness ? param : minBrightness);
            }
        } else {
            // A saved value is clamped the same way, so it never drops below minBrightness.
            brightnessSeekBar.setProgress(i < minBrightness ? minBrightness : i);
        }
        //글자크기 읽기
        int fontSize = settings.prefs.getInt("font_size", 1);
        // Font size defaults to 1 (medium), 0 selects small and 2 selects large, with exactly one
        // button selected in each case; any other value leaves the three buttons as they were.
        if (fontSize != 0) {
            if (fontSize != 1) {
                if (fontSize == 2) {
                    smallFontButton.setSelected(false);
                    mediumFontButton.setSelected(false);
                    largeFontButton.setSelected(true);
                }
            } else {
                smallFontButton.setSelected(false);
                mediumFontButton.setSelected(true);
                largeFontButton.setSelected(false);
            }
        } else {
            smallFontButton.setSelected(true);
            mediumFontButton.setSelected(false);
            largeFontButton.setSelected(false);
        }
    }

    public final void animateIn() {
        // fillAfter keeps the panel at the animation's end state instead of snapping back.
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.popup_slide_in);
        animation.setFillAfter(true);
        contentView.setAnimation(animation);
        animation.start();
    }

    public void dismiss() {
        // The cast requires popup_slide_out to be an animation set resource, or it throws
        // ClassCastException.
        AnimationSet animationset = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.popup_slide_out);
        animationset.setFillAfter(true);
        contentView.clearAnimation();
        animationset.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                (new Handler()).post(new Runnable() {
                    public void run() {
                        // Calls PopupWindow.dismiss directly; calling this class's dismiss here
                        // would start the slide-out again.
                        BrightnessPopup.super.dismiss();
                    }
                });
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });
        contentView.setAnimation(animationset);
        animationset.startNow();
    }

    @Override
    public void onClick(View v) {
        // The values 0, 1 and 2 match the font_size preference read in restoreSettings.
        switch (v.getId()) {
            case R.id.large_font_button: //large font
                if (BrightnessPopup.this.fontSizeListener != null) {
                    BrightnessPopup.this.fontSizeListener.onSelect(2);
                }
                break;

            case R.id.medium_font_button: //medium font
                if (BrightnessPopup.this.fontSizeListener != null) {
                    BrightnessPopup.this.fontSizeListener.onSelect(1);
                }
                break;

            case R.id.small_font_button: //small font
                if (BrightnessPopup.this.fontSizeListener != null) {
                    BrightnessPopup.this.fontSizeListener.onSelect(0);
                }
                break;
        }
    }

    public void showAsDropDown(View view, int offset1, int offset2) {
        // The controls are synced before the window shows, and the slide-in starts only once the
        // panel is attached.
        restoreSettings();
        super.showAsDropDown(view, offset1, offset2);
        animateIn();
    }

    public void showAtLocation(View view, int gravity, int x, int y) {
        restoreSettings();
        super.showAtLocation(view, gravity, x, y);
        animateIn();
    }

    public void showAsDropDown(View view) {
        restoreSettings();
        super.showAsDropDown(view);
        animateIn();
    }

    /**
     * Receives 0 for small, 1 for medium and 2 for large.
     */
    public interface FontSizeListener {
        void onSelect(int size);
    }
}
