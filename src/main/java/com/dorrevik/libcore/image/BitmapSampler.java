/*
 * Chooses a BitmapFactory sample size from bounds already decoded into the Options, first by the
 * smaller side ratio and then raising it until the pixel count fits.
 */
package com.dorrevik.libcore.image;

import android.graphics.BitmapFactory;

/**
 * Sample a bitmap when the bitmap is too large.
 */
public class BitmapSampler extends ExecutorHolder {

	private static final String TAG = BitmapSampler.class.getSimpleName();
	
	/**
     * sample bitmap
     * @param options Options must be set inJustDecodeBounds = true;
     * @param reqWidth the desired bitmap width
     * @param reqHeight the desired bitmap height
     * @return the sample size
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        // Returns 1 when either requested size is not positive or the image already fits both
        // bounds.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width  = options.outWidth;
        if ( reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth) ){
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio  = Math.round((float)width  / (float)reqWidth );
            // The smaller ratio keeps both sides at or above the requested size before the pixel
            // check.
            inSampleSize = Math.min(heightRatio, widthRatio);

            final float totalPixels = width * height;
            final float totalReqPixels = reqWidth * reqHeight * 2;

            // Example: 1000x100 requested at 100x100 starts at min(1, 10) = 1. The loop then goes
            // 100000 > 20000, 25000 > 20000, and stops at 3 because 11111 is within the limit.
            while(totalPixels/(inSampleSize*inSampleSize) > totalReqPixels) {
                inSampleSize++;
            }

        }
        return inSampleSize;
    }

}
