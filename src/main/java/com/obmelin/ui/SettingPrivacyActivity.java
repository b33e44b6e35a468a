/*
 * Privacy settings screen with two rows, one for usage access and one for permissions, each
 * handled by a click listener that gets this activity. When a result arrives for request code 256
 * and usage stats access is now granted, the OPEN_ACCESS task type name is posted through
 * ToastManager.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;

import app.download.model.TaskType;
import app.ui.callbacks.OpenPermissionClickListener;
import app.ui.callbacks.PrivacyUsageAccessClickListener;
import app.ui.AppUtils;
import app.ui.ToastManager;

import com.obmelin.R;

public class SettingPrivacyActivity extends BaseActivity  {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode == 256) {
            if (AppUtils.hasUsageStats(this)) {
                ToastManager.getInstance(getApplicationContext()).postAction(TaskType.OPEN_ACCESS.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        setTitle(R.string.setting_privacy_title);

        findViewById(R.id.rl_enable_usage_access).setOnClickListener(new PrivacyUsageAccessClickListener(this));
        findViewById(R.id.rl_enable_permission).setOnClickListener(new OpenPermissionClickListener(this));
    }
}
