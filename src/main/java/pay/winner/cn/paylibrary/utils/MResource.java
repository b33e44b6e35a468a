package pay.winner.cn.paylibrary.utils;

import android.content.Context;

/**
 * Looks up the pay library's resources by type and name in the host app's package, so the library
 * needs no R class of its own.
 */
public class MResource {

    /** The resource id, or 0 when the app has no resource of that type and name. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
