package app.download2;

import android.app.NotificationManager;
import android.content.Context;
import android.net.NetworkInfo;

import app.geetest.UiHelper;

/**
 * 网络状态助手类，实现NetworkStateProvider接口
 */
public class NetworkHelper implements NetworkAccess {
    public Context context;
    public NotificationManager notificationManager;

    public NetworkHelper(Context context) {
        this.context = context;
        // Caches the notification service; the lookup uses the literal service name.
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
    }

    /**
     * The context argument is ignored; this reports only whether Wi-Fi is active, using the stored
     * context.
     */
    public boolean isOnline(Context context) {
        return UiHelper.isWifi(this.context);
    }

    /**
     * Also ignores its argument and uses the context given at construction.
     */
    public NetworkInfo getNetworkInfo(Context context) {
        return UiHelper.getActiveNetworkInfo(this.context);
    }

    public NetworkInfo getActiveNetworkInfo(Context context) {
        return UiHelper.getActiveNetworkInfo(this.context);
    }

    /** Auto download needs Wi-Fi and the auto-download setting on. */
    public boolean isAutoDownloadAllowed(Context context) {
        return isOnline(context) && app.ui.DownloadHelper.isAutoDownloadEnabled();
    }

    public long currentMillis() {
        return System.currentTimeMillis();
    }
}
