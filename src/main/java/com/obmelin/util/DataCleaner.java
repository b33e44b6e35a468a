/*
 * Keeps a count of notification mentions in memory, backed by preferences. The first call loads
 * the stored reply, at and message counts, and every call then adds one to the at count and writes
 * it back.
 */
package com.obmelin.util;

import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;

public final class DataCleaner {
    
    /**
     * -1 means the counts are not loaded yet. Only replyCount is tested, so all three counts load
     * together on the first call.
     */
    private static int replyCount = -1;
    
    private static int atCount = -1;
    
    private static int msgCount = -1;
    
    public static void incrementAtCount() {
        // 首次调用时从偏好设置中读取各项计数
        if (replyCount == -1) {
            replyCount = PreferenceUtil.getPreferences(DiguaApp.getInstance()).getInt(
                    "notification_reply_count", 0);
            atCount = PreferenceUtil.getPreferences(DiguaApp.getInstance()).getInt(
                    "notification_at_count", 0);
            msgCount = PreferenceUtil.getPreferences(DiguaApp.getInstance()).getInt(
                    "notification_msg_count", 0);
        }
        atCount += 1;
        
        PreferenceUtil.getPreferences(DiguaApp.getInstance()).putInt(
                "notification_at_count", atCount);
    }
}
