package app.accessibility;

import android.content.Context;
import android.provider.Settings;

/** Whether the user has turned on one of this app's accessibility services (used for auto-install). */
public class AccessibilityNodeUtil {

    public static boolean isAccessibilityServiceEnabled(Context context) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }
}
