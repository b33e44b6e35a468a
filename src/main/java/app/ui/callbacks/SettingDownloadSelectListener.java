/*
 * Click listener that shows the download setting option picked by index in the activity's retry
 * view.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.SettingDownloadActivity;

public final class SettingDownloadSelectListener implements View.OnClickListener {
    public final SettingDownloadActivity activity;

    public SettingDownloadSelectListener(SettingDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be an Integer index into options.
        int index = (int) v.getTag();
        activity.retryView.setText(activity.options.get(index));
    }
}
