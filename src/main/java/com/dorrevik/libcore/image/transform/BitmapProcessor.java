/*
 * Single-method contract that turns one bitmap into a processed bitmap.
 */
package com.dorrevik.libcore.image.transform;

import android.graphics.Bitmap;

public interface BitmapProcessor {
	
	Bitmap process(Bitmap bitmap);
}
