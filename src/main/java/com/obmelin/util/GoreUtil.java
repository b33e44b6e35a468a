package com.obmelin.util;

import com.obmelin.DiguaApp;

import app.geetest.UiHelper;
import app.ui.PreferenceUtil;

/** Whether the user already liked ("gored") a comment: the flag is kept per comment id. */
public final class GoreUtil {

    private GoreUtil() {
    }

    public static String goredKey(long commentId) {
        return "gored_" + commentId;
    }

    public static boolean isGored(long commentId) {
        return PreferenceUtil.getInstance(DiguaApp.getAppContext()).getBoolean(goredKey(commentId), false)
                || UiHelper.isGored(commentId);
    }

    public static boolean isGored(Long commentId) {
        return commentId != null && isGored(commentId.longValue());
    }
}
