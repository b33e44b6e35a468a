/*
 * Settings screen that sends each row to its own sub-screen or dialog. On creation it hides the
 * account and logout rows for signed-out users, starts computing the cache size on TaskExecutor,
 * and sends a version-control status request handled by SettingVersionResponseListener. The
 * version row opens a picker preset from the stored KEY_SETTING_VERSION index. The clean-cache and
 * logout rows open confirmation dialogs whose buttons are handled by separate callback classes.
 */
package com.obmelin.ui;

import app.picker.OptionsPickerView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.PreferenceUtil;
import app.ui.DialogHelper;
import app.ui.TaskExecutor;
import app.ui.glide.CacheSizeTask;
import app.ui.callbacks.SettingVersionType;
import app.ui.callbacks.SettingVersionResponseListener;
import app.ui.callbacks.SettingVersionPickerListener;
import app.ui.callbacks.DialogCancelListener;
import app.ui.callbacks.SettingDismissListener;
import app.ui.callbacks.SettingDialogClickListener;
import app.ui.callbacks.SettingDialogCancelListener;
import app.ui.callbacks.SettingLogoutListener;
import app.ui.detail.CustomAlertDialog;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.account.center.AccountSettingActivity;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	public static final int defaultMode = 0;
	public TextView versionText;
	public View versionView;
	public DialogHelper dataHelper;
	/** Read by the cache dialog listener. */
	public static int state;
	public List<String> choices;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.setting_account).setOnClickListener(this);
		findViewById(R.id.setting_down).setOnClickListener(this);
		findViewById(R.id.setting_install).setOnClickListener(this);
		findViewById(R.id.setting_notify).setOnClickListener(this);
		findViewById(R.id.setting_privacy).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);

		// Login state is read once here, so the rows do not reappear if the user signs in while
		// this screen stays open.
		if (!AccountManager.loggedIn) {
			findViewById(R.id.setting_logout).setVisibility(View.GONE);
			findViewById(R.id.setting_account).setVisibility(View.GONE);
		}

		versionView = findViewById(R.id.setting_version_layout);
		versionText = (TextView) findViewById(R.id.setting_version);
		versionView.setOnClickListener(this);
		findViewById(R.id.setting_cleanCache).setOnClickListener(this);

		TextView cacheText = (TextView) findViewById(R.id.setting_cacheSize);
		try {
			// Submission errors are caught and printed so the screen still opens. The task is
			// given the text view that shows its result.
			TaskExecutor.submitTask(new CacheSizeTask(cacheText));
		} catch (Exception e) {
			e.printStackTrace();
		}

		setTitle(R.string.setting_title);


		// The response type comes from SettingVersionType. The request is sent with no parameters
		// and started at once.
		Type type = new SettingVersionType(this).getType();
		String url = StringUtils.buildUrl(ApiUrls.versionCtrlStatusUri, ApiUrls.encryptedApiUri);

		BaseRequest controlStatusRequest = new TypedRequest<>(this, url, null, type);
		controlStatusRequest.addListener(new SettingVersionResponseListener(this, getApplicationContext()));
		controlStatusRequest.reload();
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.setting_account:
				intent = new Intent(this, AccountSettingActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_down:
				intent = new Intent(this, SettingDownloadActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_install:
				intent = new Intent(this, SettingInstallActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_notify:
				intent = new Intent(this, SettingNotificationActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_privacy:
				intent = new Intent(this, SettingPrivacyActivity.class);
				startActivity(intent);
				break;

			case R.id.setting_version_layout:
				String[] items = getResources().getStringArray(R.array.version_select);

				choices = Arrays.asList(items);
				// The stored index into R.array.version_select (default 0) preselects the picker
				// row. It assumes the saved value is still a valid index into that array.
				int currentVersion = PreferenceUtil.getInstance(this).prefs.getInt("KEY_SETTING_VERSION", 0);
				// The picker listener is built with the index that was in effect when the picker
				// opened.
				OptionsPickerView.OptionsPickerBuilder builder = new OptionsPickerView.OptionsPickerBuilder(this, new SettingVersionPickerListener(this,currentVersion));
				builder.option1Index = currentVersion;
				builder.dividerColor = getResources().getColor(R.color.dialog_bg);
				OptionsPickerView<String> optionsPickerView = new OptionsPickerView<String>(builder);
				// Only the first column is filled; the second and third option lists are null.
				optionsPickerView.setPickerData(choices, null, null);

				optionsPickerView.show();
				break;

			case R.id.setting_cleanCache:
				final CustomAlertDialog clearDialog = new CustomAlertDialog(this);
				clearDialog.setTitle(R.string.setting_clean);
				clearDialog.setMessage(R.string.setting_clean_content);
				// The positive button is handled by SettingDialogClickListener, which also
				// receives the dialog.
				clearDialog.setPositiveButton(R.string.setting_clean_ok, new SettingDialogClickListener(this,clearDialog));

				clearDialog.setNegativeButton(R.string.setting_clean_cancel, new DialogCancelListener(clearDialog));
				// closed by DismissDialogTask once the clear has run, so the dismissal measures the cleared cache
				clearDialog.autoDismiss = false;

				clearDialog.show();

				// Attached after show, this listener runs whenever the dialog closes.
				clearDialog.setOnDismissListener(new SettingDismissListener(this));
				break;

			case R.id.setting_logout:
				final CustomAlertDialog logoutDialog = new CustomAlertDialog(this);
				logoutDialog.setTitle(R.string.tip);
				logoutDialog.setMessage(R.string.setting_logout_content);
				logoutDialog.setPositiveButton(R.string.act_userinfo_msg_22,new SettingLogoutListener(this));

				// Cancel only closes the logout dialog; SettingLogoutListener handles the positive
				// button.
				logoutDialog.setNegativeButton(R.string.setting_clean_cancel, new SettingDialogCancelListener(logoutDialog));

				logoutDialog.show();
				break;
		}
	}


}
