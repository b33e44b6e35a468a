/*
 * When the settings dialog closes, it refreshes the cache size text on the settings screen by
 * submitting a CacheSizeTask to the shared executor.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.SettingActivity;

import app.ui.TaskExecutor;
import app.ui.glide.CacheSizeTask;

/**
 * 设置监听
 */
public final class SettingDismissListener implements DialogInterface.OnDismissListener {
    public final SettingActivity activity;

    public SettingDismissListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        final TextView detailsText = (TextView) activity.findViewById(R.id.setting_cacheSize);
        try {
            TaskExecutor.submitTask(new CacheSizeTask(detailsText));
        } catch (Exception e) {
            // A failure while submitting is printed and swallowed, and the old text stays in
            // place.
            e.printStackTrace();
        }
    }
}
