/*
 * Handles the launcher shortcut on first run. The first check removes old shortcuts by broadcast
 * and shows dialog 1006, and showCreateShortcutDlg offers to add a new one. A preference flag
 * records that the first run happened, and a static field caches the answer for the rest of the
 * process.
 */
package com.obmelin.ui.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.R;
import com.obmelin.ui.base.FirstActivity;
import app.ui.PreferenceUtil;

public class ShortcutManager {

    /**
     * While true, each isFirst call re-reads the preference; once it turns false it stays false
     * for the process.
     */
    private static boolean isFirst = true;

    /**
     * Returns true when the first run is already past; otherwise it removes old shortcuts, shows
     * dialog 1006 and returns false.
     */
    public static boolean checkShortcut(Context context) {
        if (!isFirst(context)) {
            return true;
        } else {
            deleteShortcut(context);
            PageLayoutManager.getInstance(context).showDialog(1006);
            return false;
        }
    }

    private static boolean isFirst(Context context) {
        if (isFirst) {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
            // Reading true marks the first run and saves false at once. So the first call in a
            // process returns true, and a second call re-reads false and returns false.
            boolean is = preferenceUtil.getBoolean("KEY_IS_FIRST4.6", true);
            if (is) {
                preferenceUtil.saveBoolean("KEY_IS_FIRST4.6", false);
            }
            isFirst = is;
        }
        return isFirst;
    }

    public static Dialog showCreateShortcutDlg(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.is_shortcut_info);
        builder.setPositiveButton(R.string.dialog_button_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        createShortcut(context);
                    }
                });
        builder.setNegativeButton(R.string.dialog_bbs_no, null);
        return builder.create();
    }

    /**
     * Sends two uninstall broadcasts under the app name: one targets
     * com.obmelin.ui.base.FirstActivity and the other com.obmelin.ui.FirstActivity.
     */
    private static void deleteShortcut(Context context) {

        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_LAUNCHER);
        String pn1 = context.getPackageName();
        in.setComponent(new ComponentName(pn1, pn1 + ".FirstActivity"));
        // setClass replaces the component set on the line above, so the shortcut intent points at
        // this class.
        in.setClass(context, FirstActivity.class);

        Intent intent1 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent1.putExtra("duplicate", false);
        intent1.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        intent1.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);

        context.sendBroadcast(intent1);

        Intent in2 = new Intent(Intent.ACTION_MAIN);
        in2.addCategory(Intent.CATEGORY_LAUNCHER);
        String pn = context.getPackageName();
        in2.setComponent(new ComponentName(pn, pn + ".FirstActivity"));
        in2.setClass(context, com.obmelin.ui.FirstActivity.class);

        Intent intent2 = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        intent2.putExtra("duplicate", false);
        intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        intent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in2);

        context.sendBroadcast(intent2);
    }

    /**
     * Builds one install broadcast whose shortcut launches com.obmelin.ui.FirstActivity with the
     * app name and icon.
     */
    private static void createShortcut(Context context) {

        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName()
                + ".FirstActivity"));
        // As in deleteShortcut, setClass overrides the component set just above.
        intent.setClass(context, com.obmelin.ui.FirstActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 快捷方式的图标，底层会根据这个值去找这个包名下的图标文件
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.icon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcutIntent);

    }
}
