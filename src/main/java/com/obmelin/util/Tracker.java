package com.obmelin.util;

/**
 * The page the statistics are counted for: a screen sets its id when it comes to the front
 * (MessageActivity sets 0, no page).
 */
public final class Tracker {

    public static volatile int pageId;

    private Tracker() {
    }

    public static void setPageId(int id) {
        pageId = id;
    }
}
