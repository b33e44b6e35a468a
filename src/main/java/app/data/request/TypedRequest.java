/*
 * A BaseRequest whose concrete request is an ApiRequest. It uses the method, url, params, ApiUrls
 * config manager and responseType, and is configured for caching, expiry handling and retries.
 */
package app.data.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.net.request.ApiRequest;
import app.geetest.UiHelper;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 根据传入参数，结合配置，创建请求并响应
 */
public class TypedRequest<T> extends BaseRequest<T> {

    public Type responseType;

    public TypedRequest(Context context, int method, String url, Map<String, String> params,
            Type responseType) {
        super(context, method, url, params);
        this.responseType = responseType;
    }

    public TypedRequest(Context context, String url, Map<String, String> params, Type responseType) {
        // Always POST; the base constructor also runs initCache.
        super(context, Request.Method.POST, url, params);
        this.responseType = responseType;
    }

    public TypedRequest(Context context, String url, Map<String, String> params,
            Type responseType, boolean initCache) {
        // With initCache false, configUrls stays null, which createRequest dereferences.
        super(context, url, params, initCache);
        this.responseType = responseType;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Request<T> createRequest(Map<String, String> params, boolean shouldCache) {
        ApiRequest request = new ApiRequest(method, url, this, this, params, configUrls.configManager,
                responseType);
        request.setShouldCache(shouldCache);
        // Expiry is ignored when ignoreCacheExpired is set or the device is offline. For example,
        // with the flag false and the device offline, it is passed as true.
        boolean ignoreExpired = ignoreCacheExpired;
        if (!ignoreExpired) {
            ignoreExpired = !UiHelper.isNetworkConnected(context);
        }
        request.setIgnoreCacheExpired(ignoreExpired);
        // A 20000 ms initial timeout and one retry. Volley adds timeout times multiplier, so the
        // retry waits up to 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        return request;
    }
}
