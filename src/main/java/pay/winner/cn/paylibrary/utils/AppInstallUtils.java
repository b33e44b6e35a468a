package pay.winner.cn.paylibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the UnionPay app, which cloud payment (pay type "33") hands over to, is installed. */
public class AppInstallUtils {

    public static final String UNIONPAY_PACKAGE = "com.unionpay";

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(UNIONPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
