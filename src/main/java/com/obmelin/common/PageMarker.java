package com.obmelin.common;

/**
 * Marks a full-screen page (the snapshot viewer) that reports the app's foreground and background
 * changes itself, through ForegroundTracker.
 */
public interface PageMarker {
}
