/*
 * Shows a bottom sheet with three font-size buttons and a brightness seek bar. Each show method
 * first copies the stored brightness and font size from preferences into the controls, then shows
 * the window, then plays a slide-in animation on the content. Button taps reach a FontSizeListener
 * as 0, 1 or 2, and seek bar changes go to the listener set through setBrightnessListener.
 * Preferences are only read here, never written. dismiss slides the content out and removes the
 * window only after the animation ends.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.ui.BrightnessController;
import app.ui.PreferenceUtil;

public final class FontSizePopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    private PreferenceUtil settings;

    private FontSizeListener fontSizeListener;

    private View smallButton;
    private View mediumButton;
    private View largeButton;

    private SeekBar brightnessBar;

    public FontSizePopup(Context context) {
        super(context);
        this.context = context;

        settings = PreferenceUtil.getInstance(context);

        // The content view is made screen height minus h tall and is pinned to the bottom of the
        // frame.
        final int h = this.context.getResources().getDimensionPixelSize(R.dimen.detail_bottom_btns_height);

        FrameLayout layout = new FrameLayout(this.context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = View.inflate(this.context, R.layout.original_detail_more_ctrl, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.height = DiguaApp.screenHeight - h;
        contentView.setLayoutParams(lp);

        smallButton = contentView.findViewById(R.id.fond_size_s);
        mediumButton = contentView.findViewById(R.id.fond_size_m);
        largeButton = contentView.findViewById(R.id.fond_size_l);
        smallButton.setOnClickListener(this);
        mediumButton.setOnClickListener(this);
        largeButton.setOnClickListener(this);

        brightnessBar = (SeekBar) contentView.findViewById(R.id.light_seekbar);

        // Consumes every key event. Back and Menu dismiss the popup only on key-up, so each press
        // closes it once rather than on both down and up.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    if (FontSizePopup.this.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            FontSizePopup.this.dismiss();
                        }
                    }
                }
                return true;
            }
        });
        // Taps that land on the surrounding frame and not on a control close the popup.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSizePopup.this.dismiss();
            }
        });
        layout.addView(contentView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the frame receives the key events handled above.
        setFocusable(true);
        setContentView(layout);
        setAnimationStyle(R.style.popup_style);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.translucence)));
    }

    /**
     * Maps the buttons to 0 for small, 1 for medium and 2 for large. These are the same codes that
     * applyCurrentSettings reads from the "font_size" preference. Nothing happens when no listener
     * is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fond_size_s:
            if (fontSizeListener != null) {
                fontSizeListener.onFontSizeSelected(0);
            }
            break;
        case R.id.fond_size_m:
            if (fontSizeListener != null) {
                fontSizeListener.onFontSizeSelected(1);
            }
            break;
        case R.id.fond_size_l:
            if (fontSizeListener != null) {
                fontSizeListener.onFontSizeSelected(2);
            }
            break;
        }
    }

    /**
     * All three show overrides refresh the controls before showing and animate afterwards. A
     * reopened popup therefore reflects preference values that changed while it was closed.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        applyCurrentSettings();
        super.showAsDropDown(anchor, xoff, yoff);
        showEnterAnimation();
    }

    @Override
    public void showAsDropDown(View anchor) {
        applyCurrentSettings();
        super.showAsDropDown(anchor);
        showEnterAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyCurrentSettings();
        super.showAtLocation(parent, gravity, x, y);
        showEnterAnimation();
    }

    /**
     * Replaces the immediate dismiss. push_bottom_out runs with fill-after, so the content stays
     * at its off-screen end position. When the animation ends, the real dismiss is posted to a
     * Handler and runs after the current callback returns. The cast requires the animation
     * resource to be a set.
     */
    @Override
    public void dismiss() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
        ((AnimationSet) a).setFillAfter(true);
        contentView.clearAnimation();
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        FontSizePopup.super.dismiss();
                    }
                });
            }
        });
        contentView.setAnimation(a);
        a.startNow();
    }

    public void setBrightnessListener(
            SeekBar.OnSeekBarChangeListener listener) {
        brightnessBar.setOnSeekBarChangeListener(listener);
    }

    public void setFontSizeListener(final FontSizeListener fontSizeListener) {
        this.fontSizeListener = fontSizeListener;
    }

    /**
     * A stored brightness of -1, which is also the default when the key is unset, means none was
     * saved. In that case the controller's current brightness is used, and only if it is positive.
     * Either value is raised to the controller's minimum: with a minimum of 20, a stored 10 shows
     * as 20 and a stored 150 shows as 150. Font size defaults to 1, medium. Any value other than
     * 0, 1 or 2 leaves the buttons' selected states unchanged.
     */
    private void applyCurrentSettings() {
        int appBright = settings.getInt("key_org_detail_brightness", -1);
        int min = BrightnessController.getInstance(context).getMinBrightness();
        if (appBright == -1) {
            appBright = BrightnessController.getInstance(context).getCurrentBrightness();
            if (appBright > 0) {
                int p = appBright >= min ? appBright : min;
                brightnessBar.setProgress(p);
            }
        } else {
            int p = appBright >= min ? appBright : min;
            brightnessBar.setProgress(p);
        }

        int fontSize = settings.getInt("font_size", 1);

        switch (fontSize) {
        case 0:
            smallButton.setSelected(true);
            mediumButton.setSelected(false);
            largeButton.setSelected(false);
            break;
        case 1:
            smallButton.setSelected(false);
            mediumButton.setSelected(true);
            largeButton.setSelected(false);
            break;
        case 2:
            smallButton.setSelected(false);
            mediumButton.setSelected(false);
            largeButton.setSelected(true);
            break;
        }
    }

    /**
     * Fill-after keeps the content at the animation's final position once the slide-in completes.
     */
    private void showEnterAnimation() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        a.setFillAfter(true);
        contentView.setAnimation(a);
        a.start();
    }

    /**
     * Receives 0, 1 or 2 for small, medium or large.
     */
    public interface FontSizeListener {
        public void onFontSizeSelected(int type);
    }
}
