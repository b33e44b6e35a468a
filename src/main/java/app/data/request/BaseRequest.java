/*
 * Wraps one Volley request. It holds the url, method, params and the registered callbacks, asks
 * the subclass's createRequest for the concrete Request, and queues it on a single process-wide
 * RequestQueue. The instance is itself the Volley listener, so each success or error is fanned out
 * to every registered ResponseCallback before the loading flag is cleared. load and reload choose
 * cached or uncached sending from the connectivity and the flags. Any send attempted while loading
 * is true is silently dropped.
 */
package app.data.request;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.api2.ApiUrls;
import app.geetest.UiHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 根据传入参数，结合配置，创建请求并响应
 */
public abstract class BaseRequest<T> implements Response.ErrorListener, Response.Listener<T> {

    /**
     * Replaced by each requestCached or requestUncached call, so load and reload resend whatever
     * was sent last.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public String url;
    public boolean loading = false;
    public int method = Request.Method.POST;
    public Request<T> currentRequest;
    /**
     * Iteration works on a snapshot, so a callback that registers another listener during dispatch
     * does not throw ConcurrentModificationException.
     */
    public List<ResponseCallback<T>> listeners = new CopyOnWriteArrayList<ResponseCallback<T>>();
    /**
     * The last successful response; PagedRequest derives the next page from it.
     */
    public T result;

    /**
     * Shared by every instance and created lazily in getRequestQueue.
     */
    public static RequestQueue requestQueue;

    public static final Object lock = new Object();

    public Context context;
    public ApiUrls configUrls;
    //下拉刷新标记
    public boolean refreshing;
    //忽略缓存标记
    public boolean ignoreCacheExpired;
    /** When false, load() skips the cache and asks the network. */
    public boolean useCache = true;

    public BaseRequest(Context context, int method, String url, Map<String, String> params) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.params = params;
        initCache();
    }

    /**
     * With initCache false, configUrls stays null, and TypedRequest.createRequest reads
     * configUrls.configManager, so initCache must run before sending.
     */
    public BaseRequest(Context context, String url, Map<String, String> params, boolean initCache) {
        this.context = context;
        this.method = Request.Method.POST;
        this.url = url;
        this.params = params;
        if (initCache) {
            initCache();
        }
    }

    /**
     * Creates and starts the queue on first use, with a disk cache in ".http" under the app cache
     * dir and a HurlStack-backed network.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            synchronized (lock) {
                requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), ".http")),
                        new BasicNetwork(new HurlStack()));
                requestQueue.start();
            }
        }
        return requestQueue;
    }

    public void addListener(ResponseCallback<T> listener) {
        // Null listeners, and ones already present by equals, are skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract Request<T> createRequest(Map<String, String> params, boolean shouldCache);

    public synchronized void cancel() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        // Clearing the flag lets the next request go out even if the cancelled one never calls
        // back.
        loading = false;
    }

    public void initCache() {
        configUrls = ApiUrls.getInstance(context);
    }

    public void requestCached(Map<String, String> params) {
        // Skipped entirely while a request is in flight, so a second call does not replace or
        // queue behind the current one.
        if (!loading) {
            cancel();
            loading = true;
            this.params = params;
            currentRequest = createRequest(params, true);
            getRequestQueue(context).add(currentRequest);
        }
    }

    public void requestUncached(Map<String, String> params) {
        if (!loading) {
            cancel();
            loading = true;
            this.params = params;
            currentRequest = createRequest(params, false);
            getRequestQueue(context).add(currentRequest);
        }
    }

    public void load() {
        if (UiHelper.isNetworkConnected(context)) {
            if (useCache) {
                requestCached(params);
            } else {
                requestUncached(params);
            }
        } else {
            // Offline, the error reaches the listeners synchronously and nothing is queued.
            onErrorResponse(new NetworkError());
        }
    }

    /** Registers the callback, as addListener does. */
    public void setCallback(ResponseCallback<T> listener) {
        addListener(listener);
    }

    /** Registers the callback, as addListener does. */
    public void setListener(ResponseCallback<T> listener) {
        addListener(listener);
    }

    /** Registers the callback, as addListener does. */
    public void setResponseListener(ResponseCallback<T> listener) {
        addListener(listener);
    }

    /** Sends the request, the same as load. */
    public void start() {
        load();
    }

    /** Sends the request, the same as load. */
    public void send() {
        load();
    }

    /** Sends the request, the same as load. */
    public void execute() {
        load();
    }

    public void reload() {
        if (UiHelper.isNetworkConnected(context)) {
            // Online, a pull-to-refresh reload may use the cache, while a plain reload bypasses
            // it. Offline, the cache is always tried, and TypedRequest then ignores expiry.
            if (refreshing) {
                requestCached(params);
            } else {
                requestUncached(params);
            }
        } else {
            requestCached(params);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!listeners.isEmpty()) {
            for (ResponseCallback<T> listener : listeners) {
                listener.onErrorResponse(error);
            }
        }
        // loading is cleared only after the listeners run, so a listener calling load from inside
        // this callback is ignored.
        loading = false;
    }

    @Override
    public void onResponse(T response) {
        if (!listeners.isEmpty()) {
            for (ResponseCallback<T> listener : listeners) {
                listener.onResponse(response);
            }
        }
        // Listeners run before result is updated, so during dispatch the field still holds the
        // previous response.
        result = response;
        loading = false;
    }
}
