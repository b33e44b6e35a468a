/*
 * Declares two callbacks: one taking a track name and a size, and one returning a running flag.
 */
package com.obmelin.util;

public interface RecursionDeleteListener {

    public void onDeleteFile(String trackName, long caculateSize);

    public boolean isRunning();
}
