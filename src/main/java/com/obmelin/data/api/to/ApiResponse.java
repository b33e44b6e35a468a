package com.obmelin.data.api.to;

import androidx.annotation.Keep;

/**
 * Older name of the envelope with a "data" payload; the same as DGBaseTO.
 */
@Keep
public class ApiResponse<T> extends DGBaseTO<T> {

    /** The server's message, as getMsg gives it. */
    public String getMessage() {
        return getMsg();
    }
}
