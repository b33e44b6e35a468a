/*
 * A TypedRequest for paged endpoints. reload merges first-page params into the existing params
 * map, and loadNextPage merges params derived from the last result; both then go through
 * requestPage. First pages are requested with caching and can be served from cache offline. Later
 * pages are always fetched uncached and fail with NetworkError offline. Without a paramProvider,
 * every request counts as the first page.
 */
package app.data.request;

import android.content.Context;

import com.android.volley.NetworkError;
import com.obmelin.data.api.to.Pageable;

import app.geetest.UiHelper;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 根据传入参数，结合配置，创建请求并响应
 */
public class PagedRequest<T extends Pageable<E>, E> extends TypedRequest<T> {

    /**
     * When null, reload and loadNextPage resend the params unchanged.
     */
    public PageParamsProvider<T> paramProvider;

    public PagedRequest(Context context, int method, String url, Map params, Type responseType) {
        super(context, method, url, params, responseType);
    }

    public PagedRequest(Context context, String url, Map params, Type responseType) {
        super(context, url, params, responseType);
    }

    @Override
    public void reload() {
        Map<String, String> newParams = paramProvider == null ? null : paramProvider.firstPageParams();
        // putAll overwrites only the keys the provider returns, so other params such as filters
        // stay. A null params map receives nothing.
        if (params != null && newParams != null) {
            params.putAll(newParams);
        }
        requestPage();
    }

    public void loadNextPage() {
        // Before any successful response, result is null.
        Map<String, String> newParams = paramProvider == null ? null : paramProvider.nextPageParams(result);
        if (params != null && newParams != null) {
            params.putAll(newParams);
        }
        requestPage();
    }

    public final void requestPage() {
        if (UiHelper.isNetworkConnected(context)) {
            boolean isFirstPage = paramProvider == null ? true : paramProvider
                    .isFirstPage(params);
            if (isFirstPage) {
                requestCached(params);
            } else {
                requestUncached(params);
            }
        } else {
            boolean isFirstPage = paramProvider == null ? true : paramProvider
                    .isFirstPage(params);
            if (isFirstPage) {
                requestCached(params);
            } else {
                // Later pages are not served from cache offline.
                onErrorResponse(new NetworkError());
            }
        }
    }

}
