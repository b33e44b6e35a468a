/*
 * Builds Android color state lists and state-list drawables, and loads images stored as byte
 * ranges inside one asset file. The range-based factories call loadDrawableFromAssets once per
 * state, each time opening the asset again, and put the results into a StateListDrawable. The
 * loader decodes the bytes into a bitmap. It returns a NinePatchDrawable when the bitmap carries
 * nine-patch data and a BitmapDrawable otherwise, with the target density chosen from the display.
 */
package com.valnovio.common.data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import app.device.DeviceUtils;
import app.ui.DebugFlags;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DrawableUtils {
    /**
     * ColorStateList uses the first state set that matches, so order matters. Pressed and enabled
     * gives pressedColor, enabled and focused gives focusedColor, and any other enabled state
     * gives normalColor. A disabled focused view gets focusedColor, a window-focused one gets
     * windowFocusedColor, and the empty set catches the rest with normalColor.
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor, int focusedColor, int windowFocusedColor) {
        int[] colors = {pressedColor, focusedColor, normalColor, focusedColor, windowFocusedColor, normalColor};
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_window_focused}, new int[0]}, colors);
    }

    /**
     * StateListDrawable also takes the first matching entry, so any focused or pressed state shows
     * pressedColor before the enabled and empty-set entries fall back to normalColor.
     */
    public static Drawable createStateListDrawable(Context context, int normalColor, int pressedColor) {
        ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
        ColorDrawable normalDrawable = new ColorDrawable(normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);
        return stateListDrawable;
    }

    /**
     * All three images are slices of the same asset named by assetName. The selected image applies
     * only while enabled, and the final empty set makes the disabled image the choice for every
     * state that is not enabled.
     */
    public static Drawable createThreeStateDrawable(Context context, long normalOffset, long normalLength, long selectedOffset, long selectedLength, long disabledOffset, long disabledLength, String assetName) {
        Drawable normalDrawable = loadDrawableFromAssets(context, normalOffset, normalLength, assetName);
        Drawable selectedDrawable = loadDrawableFromAssets(context, selectedOffset, selectedLength, assetName);
        Drawable disabledDrawable = loadDrawableFromAssets(context, disabledOffset, disabledLength, assetName);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        stateListDrawable.addState(new int[0], disabledDrawable);
        return stateListDrawable;
    }

    public static Drawable createTwoStateDrawable(Context context, long normalOffset, long normalLength, long pressedOffset, long pressedLength, String assetName) {
        Drawable normalDrawable = loadDrawableFromAssets(context, normalOffset, normalLength, assetName);
        Drawable pressedDrawable = loadDrawableFromAssets(context, pressedOffset, pressedLength, assetName);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed matches whether or not the view is enabled; every other state falls through to
        // the normal image.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[0], normalDrawable);
        return stateListDrawable;
    }

    /**
     * Skips offset bytes into the asset and reads into a buffer of length bytes. It returns null
     * on any I/O exception, and also when BitmapFactory cannot decode the bytes.
     */
    public static Drawable loadDrawableFromAssets(Context context, long offset, long length, String assetName) {
        byte[] data;
        try {
            InputStream in = context.getResources().getAssets().open(assetName);
            in.skip(offset);
            int size = (int) length;
            byte[] buffer = new byte[size];
            data = buffer;
            in.read(buffer, 0, size);
            DebugFlags.log("DrawableUtils", "文件长度:" + data.length);
            in.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
        if (bitmap == null) {
            Log.e("DrawableUtils", "图片解析失败!  image " + String.valueOf(offset));
            return null;
        }
        // A null chunk means a plain bitmap; otherwise the chunk becomes the nine-patch stretch
        // data.
        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        NinePatch.isNinePatchChunk(ninePatchChunk);
        if (ninePatchChunk == null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            DeviceUtils.scaleByWidth(context, intrinsicWidth);
            DeviceUtils.scaleByWidth(context, intrinsicHeight);
            // A display density factor of 3.0 or more fixes the target at DENSITY_XXXHIGH; lower
            // densities use the display's own metrics.
            if (context.getResources().getDisplayMetrics().density >= 3.0f) {
                bitmapDrawable.setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
            } else {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            return bitmapDrawable;
        }
        // The padding rectangle is empty and no source name is given.
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(bitmap, ninePatchChunk, new Rect(), null);
        if (context.getResources().getDisplayMetrics().density >= 3.0f) {
            ninePatchDrawable.setTargetDensity(DisplayMetrics.DENSITY_XXXHIGH);
        } else {
            ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return ninePatchDrawable;
    }
}
