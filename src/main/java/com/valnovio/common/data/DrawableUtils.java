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
import android.util.Log;

import app.device.DeviceUtils;
import app.ui.DebugFlags;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DrawableUtils {
    public static ColorStateList createColorStateList(int i, int i2, int i3, int i4) {
        int[] iArr = {i2, i3, i, i3, i4, i};
        return new ColorStateList(new int[][]{new int[]{16842919, 16842910}, new int[]{16842910, 16842908}, new int[]{16842910}, new int[]{16842908}, new int[]{16842909}, new int[0]}, iArr);
    }

    public static Drawable createStateListDrawable(Context context, int i, int i2) {
        ColorDrawable colorDrawable = new ColorDrawable(i2);
        ColorDrawable colorDrawable2 = new ColorDrawable(i);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842910, 16842908}, colorDrawable);
        stateListDrawable.addState(new int[]{16842919, 16842910}, colorDrawable);
        stateListDrawable.addState(new int[]{16842908}, colorDrawable);
        stateListDrawable.addState(new int[]{16842919}, colorDrawable);
        stateListDrawable.addState(new int[]{16842910}, colorDrawable2);
        stateListDrawable.addState(new int[0], colorDrawable2);
        return stateListDrawable;
    }

    public static Drawable createThreeStateDrawable(Context context, long j, long j2, long j3, long j4, long j5, long j6, String str) {
        Drawable loadDrawableFromAssets = loadDrawableFromAssets(context, j, j2, str);
        Drawable loadDrawableFromAssets2 = loadDrawableFromAssets(context, j3, j4, str);
        Drawable loadDrawableFromAssets3 = loadDrawableFromAssets(context, j5, j6, str);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842910, 16842913}, loadDrawableFromAssets2);
        stateListDrawable.addState(new int[]{16842910}, loadDrawableFromAssets);
        stateListDrawable.addState(new int[0], loadDrawableFromAssets3);
        return stateListDrawable;
    }

    public static Drawable createTwoStateDrawable(Context context, long j, long j2, long j3, long j4, String str) {
        Drawable loadDrawableFromAssets = loadDrawableFromAssets(context, j, j2, str);
        Drawable loadDrawableFromAssets2 = loadDrawableFromAssets(context, j3, j4, str);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842919}, loadDrawableFromAssets2);
        stateListDrawable.addState(new int[0], loadDrawableFromAssets);
        return stateListDrawable;
    }

    public static Drawable loadDrawableFromAssets(Context context, long j, long j2, String str) {
        byte[] bArr;
        try {
            InputStream open = context.getResources().getAssets().open(str);
            open.skip(j);
            int i = (int) j2;
            byte[] bArr2 = new byte[i];
            bArr = bArr2;
            open.read(bArr2, 0, i);
            DebugFlags.log("DrawableUtils", "文件长度:" + bArr.length);
            open.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
        Bitmap decodeStream = BitmapFactory.decodeStream(new ByteArrayInputStream(bArr));
        if (decodeStream == null) {
            Log.e("DrawableUtils", "图片解析失败!  image " + String.valueOf(j));
            return null;
        }
        byte[] ninePatchChunk = decodeStream.getNinePatchChunk();
        NinePatch.isNinePatchChunk(ninePatchChunk);
        if (ninePatchChunk == null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), decodeStream);
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            DeviceUtils.scaleByWidth(context, intrinsicWidth);
            DeviceUtils.scaleByWidth(context, intrinsicHeight);
            if (context.getResources().getDisplayMetrics().density >= 3.0f) {
                bitmapDrawable.setTargetDensity(640);
            } else {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            return bitmapDrawable;
        }
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(decodeStream, ninePatchChunk, new Rect(), null);
        if (context.getResources().getDisplayMetrics().density >= 3.0f) {
            ninePatchDrawable.setTargetDensity(640);
        } else {
            ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
        }
        return ninePatchDrawable;
    }
}
