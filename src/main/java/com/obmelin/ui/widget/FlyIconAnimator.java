/*
 * Flies a copy of an image from its place on screen to a shared anchor view. setAnchor stores the
 * anchor and its screen position in static fields, so it must be called first, and that position
 * is captured only when setAnchor runs. flyIcon copies the source drawable into a full-screen
 * overlay window placed over the source. It then runs the flow_icon_out animation set plus a
 * translation to the anchor, and removes the overlay when the animation ends. The animating flag
 * turns away a new flight while one is running.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public final class FlyIconAnimator {

    private static View anchorView;

    private static int[] anchorLocation = new int[2];

    WindowManager windowManager;

    private WindowManager.LayoutParams windowParams;

    RelativeLayout overlayLayout;

    private ImageView sourceImage;

    private ImageView floatingImage;

    private int[] sourceLocation = new int[2];

    boolean animating;

    public static void setAnchor(View v) {
        anchorView = v;
        if (anchorView != null) {
            anchorView.getLocationOnScreen(anchorLocation);
        }
    }

    public final void flyIcon(Context context, ImageView src) {
        if (animating) {
            return;
        }
        // Returns quietly when setAnchor has not supplied an anchor.
        if (context == null || src == null || anchorView == null) {
            return;
        }


        sourceImage = src;
        Drawable d = sourceImage.getDrawable();
        if (d == null) {
            return;
        }

        sourceImage.getLocationOnScreen(sourceLocation);

        // The overlay window, its params and the floating image are built once per instance and
        // reused for later flights.
        if (overlayLayout == null) {
            windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            windowParams.format = PixelFormat.RGBA_8888;
            // Gravity constants are separate bit flags, so adding them equals OR-ing them into
            // top-left gravity.
            windowParams.gravity = Gravity.LEFT + Gravity.TOP;
            // The overlay takes no key focus, and touches outside it pass to the windows behind.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            LayoutInflater inflater = LayoutInflater.from(context);
            overlayLayout = (RelativeLayout) inflater.inflate(R.layout.winlayer,
                    null);
            floatingImage = (ImageView) overlayLayout.findViewById(R.id.image);
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // place overlay image at source image position
        ((RelativeLayout.LayoutParams) floatingImage.getLayoutParams()).leftMargin = sourceLocation[0];
        ((RelativeLayout.LayoutParams) floatingImage.getLayoutParams()).topMargin = sourceLocation[1] - DiguaApp.statusBarHeight;
        floatingImage.getLayoutParams().width = sourceImage.getWidth();
        floatingImage.getLayoutParams().height = sourceImage.getHeight();
        floatingImage.setImageDrawable(d);
        floatingImage.setAlpha(255);

        windowManager.addView(overlayLayout, windowParams);
        // Set only after the overlay is added, and cleared in onAnimationEnd.
        animating = true;

        // offset from the source image center to the anchor center
        int toX = anchorLocation[0] + anchorView.getWidth() / 2 - sourceImage.getWidth() / 2 - sourceLocation[0];
        // toY is the source center minus the anchor center, the reverse of toX, so the animation
        // negates it: a source centred at y 800 and an anchor centred at y 100 give toY 700 and a
        // move of -700, upward.
        int toY = sourceLocation[1] + sourceImage.getHeight() / 2 - anchorView.getHeight() / 2 - anchorLocation[1];

        TranslateAnimation translate = new TranslateAnimation(0, 0 + toX, 0, 0 - toY);
        translate.setDuration(600);


        AnimationSet set = (AnimationSet) AnimationUtils
                .loadAnimation(context, R.anim.flow_icon_out);
        set.addAnimation(translate);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is guarded by the flag and wrapped because WindowManager.removeView
                // throws if the overlay is no longer attached.
                try {
                    if (animating) {
                        animating = false;
                        windowManager.removeView(overlayLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatingImage.startAnimation(set);
    }
}
