package com.obmelin.util;

import app.geetest.UiHelper;

import java.util.Date;

/**
 * Date text and date arithmetic of the oldest code, in instance form; the work is done by the date
 * helpers of UiHelper.
 */
public final class DateUtil {

    private static final DateUtil INSTANCE = new DateUtil();

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /** The date in the pattern, "" for none. */
    public String getString(Date date, String pattern) {
        return UiHelper.formatDate(date, pattern);
    }

    /** The date of a text in the pattern, null when it does not match. */
    public Date getDateObj(String text, String pattern) {
        return UiHelper.parseDate(text, pattern);
    }

    /**
     * How far later lies after earlier in the unit: 1 seconds, 2 minutes, 3 days, 4 hours,
     * otherwise milliseconds (negative when "later" is the earlier date).
     */
    public long diffDate(int unit, Date later, Date earlier) {
        return UiHelper.diffDate(unit, later, earlier);
    }

    /** Whole calendar days from today to the time (negative in the past). */
    public static long daysUntil(long time) {
        return UiHelper.dayDiff(time);
    }
}
