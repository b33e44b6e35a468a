package com.obmelin.util;

import java.util.HashMap;

/**
 * Statistics parameters sent with a resource detail request: where on the home list the game was
 * opened from and the position of its group.
 */
public final class StatParams {

    private StatParams() {
    }

    public static HashMap<String, String> build(String from, long position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", from);
        params.put("position", String.valueOf(position));
        return params;
    }

    public static HashMap<String, String> build(String from, Long position) {
        return build(from, position == null ? 0L : position.longValue());
    }
}
