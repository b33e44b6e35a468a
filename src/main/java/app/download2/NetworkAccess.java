package app.download2;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * 网络状态提供者接口
 */
public interface NetworkAccess {

    boolean isOnline(Context context);

    NetworkInfo getNetworkInfo(Context context);

    long currentMillis();

}
