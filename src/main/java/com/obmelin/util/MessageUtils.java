/*
 * Builds read-message keys and reads or writes the read-message string and the new-message count
 * kept in the app's preferences.
 */
package com.obmelin.util;

import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.MessageTO;

public final class MessageUtils {

    /**
     * For msgId 7 and createdDate 1000 this gives "7_1000,"; null gives an empty string, and the
     * trailing comma lets keys follow one another in one string.
     */
    public static String formatMessageKey(MessageTO message) {
        if (message == null) {
            return "";
        }
        return String.format("%d_%d,", message.getMsgId(), message.getCreatedDate());
    }

    public static String getReadMessages() {
        return PreferenceUtil.getInstance(DiguaApp.getInstance()).getString("message_has_read", "");
    }

    public static int getNewMessageCount() {
        return PreferenceUtil.getInstance(DiguaApp.getInstance()).getInt("message_new_cnt", 0);
    }

    public static void setNewMessageCount(int newMessageCount) {
        PreferenceUtil.getInstance(DiguaApp.getInstance()).putInt("message_new_cnt", newMessageCount);
    }
}
