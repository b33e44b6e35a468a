/*
 * Resets the app and relaunches it: clears the data helper, records the given version code, closes
 * all tracked activities and starts the launcher activity.
 */
package app.ui.callbacks;

import android.content.Intent;

import app.ui.ActivityHolder;
import app.ui.PreferenceUtil;
import com.obmelin.ui.SettingActivity;

public class RestartAppRunnable implements Runnable{

    public final SettingActivity activity;
    public final int versionCode;

    public RestartAppRunnable(SettingActivity activity, int versionCode) {
        this.activity = activity;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        activity.dataHelper.clear();
        // apply writes to disk in the background, but later reads of the preferences already see
        // the new value.
        PreferenceUtil.getInstance(activity).prefs.edit().putInt("KEY_SETTING_VERSION_CODE", versionCode).apply();
        ActivityHolder.finishAll();
        //此时应该跳转回到程序首页
        Intent intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing is started.
        if(intent!=null){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }
}
