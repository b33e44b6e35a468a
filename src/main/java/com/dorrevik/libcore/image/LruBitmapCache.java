/*
 * Volley image cache backed by an LruCache whose size is measured in bitmap bytes, not entry
 * counts.
 */
package com.dorrevik.libcore.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

/**
 * LruBitmapCache
 * 基于LruCache实现的图片缓存
 *
 */
public final class LruBitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;
	
	public LruBitmapCache() {
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		this(5 * 1024 * 1024);
	}

	public LruBitmapCache(int maxSize) {
		cache = new LruCache<String, Bitmap>(maxSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// On API 12 and later getByteCount is used; older devices compute rows times
				// height, so a 100x100 ARGB_8888 bitmap counts as 40,000 bytes either way.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value.getByteCount() : value.getRowBytes() * value.getHeight();
			}
			
		};
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Empty URLs and null bitmaps are ignored, since LruCache.put rejects null keys or values.
		if (TextUtils.isEmpty(url) || bitmap == null) {
			return;
		}
		
		cache.put(url, bitmap);
	}

	public void evictAll() {
		cache.evictAll();
	}

	public void remove(String url) {
		cache.remove(url);
	}

}
