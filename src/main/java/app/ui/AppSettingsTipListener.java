/*
 * Dialog button handler that saves the tip preference from the checkbox, then opens the system
 * app-details settings screen for this package. The save is requested before the settings screen
 * starts.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obmelin.ui.widget.MyCheckBox;

public class AppSettingsTipListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final MyCheckBox checkBox;

    public AppSettingsTipListener(Context context, MyCheckBox checkBox) {
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtil pref = PreferenceUtil.getInstance(context);
        // A selected checkbox stores false and an unselected one stores true under
        // ACTION_DIALOG_TIP.
        boolean tipShown = !checkBox.isSelected();
        pref.prefs.edit().putBoolean("ACTION_DIALOG_TIP", tipShown).apply();
        Uri pkgUri = Uri.parse("package:" + context.getPackageName()); // 包名
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkgUri); // 打开指定包名的系统设置界面
        context.startActivity(intent);
    }
}
