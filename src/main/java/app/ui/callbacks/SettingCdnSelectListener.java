/*
 * Click listener for the CDN choice in download settings: it shows the chosen source's name and
 * saves its source type as the default.
 */
package app.ui.callbacks;

import android.view.View;

import app.util.StringUtils;
import app.ui.DownloadHelper;
import com.obmelin.data.api.to.CdnSourceTO;
import com.obmelin.ui.SettingDownloadActivity;

/**
 * 设置-CDN选择
 */
public final class SettingCdnSelectListener implements View.OnClickListener {
    public final SettingDownloadActivity activity;

    public SettingCdnSelectListener(SettingDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Views whose tag is not a CdnSourceTO, including a null tag, are ignored.
        if (v.getTag() instanceof CdnSourceTO) {
            CdnSourceTO cdnSource = (CdnSourceTO)v.getTag();
            activity.cdnNameView.setText(cdnSource.getCdnName());
            int sourceType = cdnSource.getSourceType();
            StringUtils.putInt(DownloadHelper.getSettings().prefs,
                    "KEY_SETTING_DEFAULT_CDN_SOURCE", sourceType);
        }
    }
}
