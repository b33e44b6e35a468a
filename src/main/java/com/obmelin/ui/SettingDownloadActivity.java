/*
 * Download settings screen with two switches stored as booleans in DownloadHelper's settings
 * prefs, a CDN source row and a retry protocol row. The CDN row becomes clickable only if the
 * KEY_CDN_SOURCES JSON parses into a non-empty list, and its dialog reports choices to
 * SettingCdnSelectListener. The retry row builds a dialog by hand, one row per option, and marks
 * the mode returned by getVideoAutoPlayMode. Each row passes its index to
 * SettingDownloadSelectListener through ToggleClickListener.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.callbacks.SettingDownloadSelectListener;
import app.ui.callbacks.SettingCdnSelectListener;
import app.ui.detail.CustomAlertDialog;
import app.ui.DownloadHelper;
import app.ui.ToggleClickListener;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CdnSourceTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

public class SettingDownloadActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public TextView cdnNameView;
    public TextView retryView;
    public View.OnClickListener cdnClickListener;
    /**
     * Null when no JSON is stored or it fails to parse. The CDN dialog can only be reached when
     * this holds at least one source.
     */
    public List<CdnSourceTO> cdnSources;
    /**
     * Labels for 1080p, 720p and 480p in that order. The stored mode is an index into this list.
     */
    public List<String> options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_download);
        setTitle(R.string.setting_download);

        SwitchCompat autoDown = (SwitchCompat) findViewById(R.id.auto_download);
        autoDown.setChecked(DownloadHelper.isAutoDownloadEnabled());
        autoDown.setOnCheckedChangeListener(this);

        SwitchCompat downOrTab = (SwitchCompat) findViewById(R.id.down_retry);
        downOrTab.setChecked(DownloadHelper.isDownRetryEnabled());
        downOrTab.setOnCheckedChangeListener(this);

        View cdnView = findViewById(R.id.setting_cdn);
        cdnNameView = (TextView) findViewById(R.id.cdn_name);
        // Parse errors are printed and leave cdnSources null, so the CDN row keeps the visibility
        // set in the layout.
        String cdnSourcesJson = DownloadHelper.getSettings().prefs.getString("KEY_CDN_SOURCES", null);
        if (!TextUtils.isEmpty(cdnSourcesJson)) {
            try {
                Gson gson = new GsonBuilder().create();
                cdnSources = gson.fromJson(cdnSourcesJson, CdnSourceTO.getTypeToken());
            } catch (JsonSyntaxException ignore) {
                ignore.printStackTrace();
            }
        }
        if (cdnSources != null && !cdnSources.isEmpty()) {
            cdnView.setVisibility(View.VISIBLE);
            cdnView.setOnClickListener(this);
            // If there is no default source, the name view keeps its layout text.
            CdnSourceTO source = DownloadHelper.findDefaultCdnSource(cdnSources);
            if (source != null) {
                cdnNameView.setText(source.getCdnName());
            }
            cdnClickListener = new SettingCdnSelectListener(this);
        }

        findViewById(R.id.retry_settings).setOnClickListener(this);
        options = Arrays.asList(getString(R.string.protocol1080p), getString(R.string.protocol720p), getString(R.string.protocol480p));
        retryView = (TextView) findViewById(R.id.retry_protocol);
        int mode = DownloadHelper.getVideoAutoPlayMode();
        // The mode must be 0, 1 or 2, or get throws. Mode 1 shows the 720p label.
        String modeText = options.get(mode);
        retryView.setText(modeText);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setChecked(isChecked);

        // The stored preference, not isChecked, decides the new state. A saved true is written as
        // false and the switch is unchecked, and a saved false is written as true.
        if (buttonView.getId() == R.id.auto_download) {
            if (DownloadHelper.isAutoDownloadEnabled()) {
                buttonView.setChecked(false);

                StringUtils.putBoolean(DownloadHelper.getSettings().prefs, "key_setting_auto_download", false);
            } else {
                buttonView.setChecked(true);
                StringUtils.putBoolean(DownloadHelper.getSettings().prefs, "key_setting_auto_download", true);
            }
        } else if (buttonView.getId() == R.id.down_retry) {
            if (DownloadHelper.isDownRetryEnabled()) {
                buttonView.setChecked(false);

                StringUtils.putBoolean(DownloadHelper.getSettings().prefs, "is_down_retry", false);
            } else {
                // Turning retry on starts the download service before the flag is saved.
                DiguaApp.instance.startDownloadService();
                buttonView.setChecked(true);
                StringUtils.putBoolean(DownloadHelper.getSettings().prefs, "is_down_retry", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_cdn) {
            // cdnClickListener is set here, because the row gets this click handler only in the
            // branch that also creates that listener.
            DownloadHelper.showCdnSourceDialog(this, R.string.cdn_sources, true,  cdnSources, null,
                    cdnClickListener, null);
        } else if (v.getId() == R.id.retry_settings) {
            List<String> titles = this.options;
            SettingDownloadSelectListener listener = new SettingDownloadSelectListener(this);
            // No dialog opens when there are no labels.
            if (titles != null && !titles.isEmpty()) {
                final CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.setTitle(getString(R.string.retry_settings));

                int count = titles.size();
                // Rows are stacked vertically in a container that becomes the dialog's whole
                // content.
                LinearLayout container = new LinearLayout(SettingDownloadActivity.this);
                container.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < count; ++i) {
                    final String text = titles.get(i);

                    View itemView;
                    LayoutInflater inflater = LayoutInflater.from(this);

                    itemView = inflater.inflate(R.layout.item_dialog_cdn_source, null);
                    // The row index i is what reaches the listener, so the row order must match
                    // the options order: index 0 is 1080p.
                    itemView.setOnClickListener(new ToggleClickListener(i, listener, dialog));

                    final TextView textView = (TextView) itemView.findViewById(R.id.text);
                    textView.setText(text);

                    ImageView arrow = (ImageView) itemView.findViewById(R.id.id_arrow);
                    arrow.setVisibility(View.VISIBLE);
                    // The row matching the stored mode gets the filled marker and the rest get the
                    // empty one. For example, mode 2 marks the 480p row.
                    arrow.setImageResource((DownloadHelper.getVideoAutoPlayMode() == i) ? R.drawable.realnew_round_s : R.drawable.realnew_round_n);

                    // A 1-pixel, full-width divider goes above the first row only.
                    if (i == 0) {
                        View line = new View(SettingDownloadActivity.this);
                        line.setBackgroundResource(R.drawable.divider_cell_picview_share);
                        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                        container.addView(line);
                    }

                    container.addView(itemView);
                }

                dialog.setContentView(container);
                dialog.show();
            }
        }
    }

}
