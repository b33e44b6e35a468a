package com.obmelin.data.request;

import android.content.Context;

import com.android.volley.Request;
import com.obmelin.data.api.to.ApiResponse;

import java.util.Map;

/**
 * GET request whose reply is a plain response envelope (code, msg, data).
 */
public class ApiGetRequest extends ApiRequest<ApiResponse> {

    public ApiGetRequest(Context context, String url, Map<String, String> params) {
        super(context, Request.Method.GET, url, params, ApiResponse.class);
    }
}
