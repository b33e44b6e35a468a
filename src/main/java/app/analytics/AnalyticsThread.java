package app.analytics;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGRespTO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.data.request.TypedRequest;
import app.util.StringUtils;

/**
 * The app's worker thread for usage statistics. Screens queue events; the thread takes them one by
 * one and posts each to the API's stat path. DiguaApp starts it on first use and stops it by
 * setting stopped and interrupting it.
 */
public class AnalyticsThread extends Thread {

    public volatile boolean stopped;
    public final BlockingQueue<ExtendedStatsEvent> eventQueue = new LinkedBlockingQueue<ExtendedStatsEvent>();

    public AnalyticsThread() {
        super("analytics");
        setDaemon(true);
    }

    public void addCategoryLog(String category, String action, String hitName, String value,
                               Map<String, String> params) {
        eventQueue.add(new ExtendedStatsEvent(category, action, hitName, value, params));
    }

    public void logEvent(String category, String action, String label) {
        eventQueue.add(new ExtendedStatsEvent(category, action, label, null));
    }

    /** Logs a download request of url for the resource resId of type resType (-1 when none). */
    public void logRequest(String url, long resId, long resType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resId", String.valueOf(resId));
        params.put("resType", String.valueOf(resType));
        eventQueue.add(new ExtendedStatsEvent("download", "request", url, null, params));
    }

    @Override
    public void run() {
        while (!stopped) {
            ExtendedStatsEvent event;
            try {
                event = eventQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                send(event);
            } catch (Exception ignored) {
                // a failed statistic is dropped; the app goes on
            }
        }
    }

    private void send(ExtendedStatsEvent event) {
        Map<String, String> params = new HashMap<String, String>();
        if (event.params != null) {
            for (Map.Entry<String, String> e : event.params.entrySet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        params.put("category", event.category == null ? "" : event.category);
        params.put("action", event.action == null ? "" : event.action);
        params.put("label", event.label == null ? "" : event.label);
        params.put("value", event.value == null ? "" : event.value);
        String url = StringUtils.joinPath(app.api2.ApiUrls.statUri, app.api2.ApiUrls.encryptedApiUri);
        new TypedRequest<DGRespTO>(DiguaApp.instance, url, params, DGRespTO.class).reload();
    }
}
