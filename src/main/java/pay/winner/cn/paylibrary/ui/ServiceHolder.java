package pay.winner.cn.paylibrary.ui;

import android.content.Context;

import pay.winner.cn.paylibrary.request.PayHttpClient;

/**
 * Shared network client, created once per process (PaySDK.init sets its context and options).
 */
public class ServiceHolder {

    private static volatile PayHttpClient httpClient;
    private static Context context;
    private static int timeoutMs = 30000;
    private static int retries = 3;

    /** Replaces the client's settings; the next getHttpClient builds a client with them. */
    public static synchronized void init(Context appContext, int timeout, int retryCount) {
        context = appContext;
        timeoutMs = timeout;
        retries = retryCount;
        httpClient = null;
    }

    public static synchronized PayHttpClient getHttpClient() {
        if (null == httpClient) {
            httpClient = new PayHttpClient(context, timeoutMs, retries);
        }
        return httpClient;
    }

    /**
     * This method is not synchronized. The next getter call after it builds a fresh instance.
     */
    public static void reset() {
        httpClient = null;
    }
}
