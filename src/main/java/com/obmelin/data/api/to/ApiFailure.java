package com.obmelin.data.api.to;

/**
 * A response whose code reports that the request failed; ApiCallback.onFailure receives it. The
 * concrete object is the response envelope of the request (for example an ApiResponse).
 */
public interface ApiFailure {
}
