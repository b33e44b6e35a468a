package pay.winner.cn.paylibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** The pay library's log: on only in debuggable builds (init reads that from the app). */
public class LogUtils {

    private static boolean enabled;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
