/*
 * Reports an object's size; BitmapHolder returns its estimated bitmap bytes.
 */
package com.google.android.imageloader;

public interface Mensurable {
    public long sizeOf();
}
