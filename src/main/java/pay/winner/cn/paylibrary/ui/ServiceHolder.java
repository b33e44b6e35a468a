package pay.winner.cn.paylibrary.ui;

import c.p.a.w.b_2;
import c.p.a.y.g;

/**
 * Shared network client and config store, each created lazily once per process.
 */
public class ServiceHolder {

    private static volatile g httpClient;
    private static volatile b_2 configStore;

    public static synchronized g getHttpClient() {
        if (null == httpClient) {
            // The client is created with the argument 10. Synchronizing on the class means
            // concurrent first callers still get a single instance.
            httpClient = c.g.d.c.b_2.S(10);
        }
        return httpClient;
    }

    public static synchronized b_2 getConfigStore() {
        if (null == configStore) {
            configStore = c.g.d.c.b_2.R();
        }
        return configStore;
    }

    /**
     * This method is not synchronized. The next getter call after it builds fresh instances.
     */
    public static void reset() {
        httpClient = null;
        configStore = null;
    }
}
