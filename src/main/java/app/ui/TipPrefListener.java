/*
 * Dialog button handler that only saves the tip flag. A selected checkbox stores false and an
 * unselected one stores true under ACTION_DIALOG_TIP, written asynchronously by apply(). It
 * performs the same save as AppSettingsTipListener but does not open settings.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.obmelin.ui.widget.MyCheckBox;

public class TipPrefListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final MyCheckBox checkBox;

    public TipPrefListener(Context context, MyCheckBox checkBox) {
        this.context = context;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtil pref = PreferenceUtil.getInstance(context);
        boolean tipShown = !checkBox.isSelected();
        pref.prefs.edit().putBoolean("ACTION_DIALOG_TIP", tipShown).apply();
    }
}
