/*
 * Runtime permission helper backed by a process-wide cache of results. requestPermissions removes
 * already granted permissions from the caller's list and reports each one, then either reports all
 * granted or asks the system with request code 291. The activity must forward its result to
 * onRequestPermissionsResult, which reports each grant or denial and updates the cache. Events
 * reach the app only through the callback field, so it must be set before requesting.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obmelin.DiguaApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    public PermissionCallback callback;

    /**
     * Static, so it is shared by every instance for the life of the process.
     */
    public static Map<String, Boolean> grantedCache = new HashMap<String, Boolean>();

    public PermissionManager() {
        super();
    }

    public static boolean isPermissionGranted(String permission) {
        boolean result;

        Context context = DiguaApp.instance.getApplicationContext();

        Boolean isGranted = grantedCache.get(permission);
        // Only a cached true short-circuits. A cached false is checked again, so a permission
        // granted later in system settings is picked up.
        if(isGranted != null) {
            if(isGranted) {
                return true;
            }
        }

        result = (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) ==
        PackageManager.PERMISSION_GRANTED);
        grantedCache.put(permission, result);
        return result;
    }

    public void requestPermissions(Activity activity, List<String> permissions) {
        Iterator<String> itr = permissions.iterator();
        while (itr.hasNext()) {
            String permission = itr.next();
            // Granted entries are removed through the iterator, so the list must be mutable; a
            // fixed-size list such as one from Arrays.asList throws UnsupportedOperationException
            // here.
            if (isPermissionGranted(permission)) {
                itr.remove();
                if (callback != null) {
                    callback.onGranted(permission);
                }
            }
        }

        if (permissions.isEmpty()) {
            if (callback != null) {
                callback.onAllGranted();
            }
        } else {
            // The request code 291 must match the check at the top of onRequestPermissionsResult,
            // or the answer is ignored.
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    permissions.toArray(new String[] {}),
                    291);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if(requestCode != 291) {
            return;
        }
        if (callback == null) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        // An empty result array, as after an interrupted request, does not count as all granted
        // and does not fire onAllGranted.
        for (int i = 0, len = permissions.length; i < len; ++i) {
            // grantResults is read by the same index as permissions, so the two arrays are
            // expected to have matching lengths.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                // Caching false records the denial, but isPermissionGranted still re-checks it
                // with the system.
                grantedCache.put(permissions[i], false);
                allGranted = false;
            } else {
                callback.onGranted(permissions[i]);
                grantedCache.put(permissions[i], true);
            }
        }
        if (allGranted) {
            callback.onAllGranted();
        }
    }

    public interface PermissionCallback {
        void onGranted(String permission);
        void onDenied(String permission);
        void onAllGranted();
    }

}
