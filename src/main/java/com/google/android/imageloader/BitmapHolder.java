/*
 * Wraps one or more bitmaps as a single cache entry whose size is an estimate of their pixel
 * memory, fixed at construction in an OrderList.CacheIndex. A cache later stamps that index with
 * its key and weight through setParams and bumps its reference count on each hit.
 */
package com.google.android.imageloader;

import android.graphics.Bitmap;

public class BitmapHolder implements Mensurable {
    private static final long BYTES_PER_PIXEL = 4;
    private final OrderList.CacheIndex index;
    private Bitmap[] bitmaps;
    
    /**
     * The byte total is summed once here; the index has no key or weight until setParams is
     * called.
     */
    public BitmapHolder(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        long memorySize = 0;
        for (Bitmap b : bitmaps) {
            memorySize += sizeOf(b);
        }
        index = new OrderList.CacheIndex(memorySize);
    }
    
    public OrderList.CacheIndex getCacheIndex() {
        return index;
    }
    
    @Override
    public long sizeOf() {
        return index.entrySize;
    }
    
    public void setParams(String key, int weight) {
        index.weight = weight;
        index.externalKey = key;
    }
    
    public void referenced() {
        index.referenced();
    }
    
    public Bitmap[] getBitmaps() {
        return bitmaps;
    }
    
    public Bitmap getBitmap() {
        return bitmaps == null ? null : bitmaps.length == 0 ? null : bitmaps[0];
    }
    
    public boolean hasRecycled() {
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
                if (b.isRecycled()) return true;
            }
            return false;
        } else {
            return false;
        }
    }
    
    /**
     * Estimates four bytes per pixel, so a 100x50 bitmap counts as 20000.
     */
    private static long sizeOf(Bitmap b) {
        return b.getWidth() * b.getHeight() * BYTES_PER_PIXEL;
    }

    @Override
    public String toString() {
        String superString = super.toString();
        return String.format("%s", superString.substring(superString.indexOf('@')));
    }
}
