package pay.winner.cn.paylibrary.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows the pay library's short messages. */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
