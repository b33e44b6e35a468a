package com.obmelin.util;

import java.util.Collections;
import java.util.List;

/** Small helpers for values read from server responses. */
public final class ValueUtils {

    private ValueUtils() {
    }

    public static void removeNulls(List<?> list) {
        if (list != null) {
            list.removeAll(Collections.singleton(null));
        }
    }

    /** A number, or a decimal string such as "42"; anything else gives defValue. */
    public static int toInt(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
