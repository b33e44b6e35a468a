package com.dorrevik.libcore.image.display;

import com.dorrevik.libcore.image.transform.BitmapProcessor;

/** Decides how a loaded bitmap is shown: the view hands each loaded bitmap to process(). */
public interface ImageDisplayer extends BitmapProcessor {
}
