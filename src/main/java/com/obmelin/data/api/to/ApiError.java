package com.obmelin.data.api.to;

import androidx.annotation.Keep;

/**
 * Response that carries only the status code and message (older client's name).
 */
@Keep
public class ApiError extends DGRespTO {
}
