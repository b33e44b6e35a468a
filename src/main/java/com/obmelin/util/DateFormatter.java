package com.obmelin.util;

import app.geetest.UiHelper;

import java.util.Date;

/**
 * Date text of the older screens; the work is done by the date helpers of UiHelper.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(long time, String pattern) {
        return UiHelper.formatDate(time, pattern);
    }

    /** A past time as "Just now", "n minutes ago" ... or its date. */
    public static String format(long time) {
        return UiHelper.formatTimeAgo(time);
    }

    /** Epoch millis of a "yyyy-MM-dd HH:mm:ss" text, 0 when it does not parse. */
    public static long format(String dateTime) {
        return UiHelper.parseDateTime(dateTime);
    }

    public static String formatTime(long time) {
        return UiHelper.formatTimeAgo(time);
    }

    /** The parsed date, or null when the text does not match the pattern. */
    public static Date parse(String text, String pattern) {
        return UiHelper.parseDate(text, pattern);
    }

    /** Whole calendar days from later to earlier: positive when earlier lies before later. */
    public static long daysBetween(Date later, Date earlier) {
        return UiHelper.dayDiff(later.getTime()) - UiHelper.dayDiff(earlier.getTime());
    }

    /** Whole calendar days from today to the given time (negative in the past). */
    public static long getDayDiff(long time) {
        return UiHelper.dayDiff(time);
    }
}
