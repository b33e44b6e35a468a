/*
 * Shows the cloud backup screen, where the user can upload a backup or open the restore list.
 * initViews uses the AccountManager login state to choose between the login layer and the account
 * layer, and to enable or disable the backup and restore buttons. It runs again when LoginActivity
 * returns RESULT_OK. A backup tap serializes every stored local resource into one request and
 * shows a progress dialog. The callback then maps the response code to a token-failure handler, a
 * backup-full dialog or a toast, and dismisses the dialog. While the activity is resumed, a
 * LoginStateReceiver keeps the avatar in step with login and avatar broadcasts.
 */
package com.obmelin.account.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.LoginActivity;
import com.obmelin.account.ProgressDialog;
import com.obmelin.dao.ResourceStore;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ConfirmDialog;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;
import java.util.Map;

/**
 * 云备份 Activity
 */
public class CloudBackupActivity extends BaseActivity implements View.OnClickListener {
    private TextView loginButton;
    private TextView backupButton;
    private TextView restoreButton;
    DGImageView headIcon;
    private TextView nameText;

    private View loginLayer;
    private View infoLayer;
    /**
     * Registered only while the activity is resumed. It is null whenever it is not registered,
     * which is how onResume knows to create a new one.
     */
    private BroadcastReceiver accountReceiver;

    /**
     * Created on the first backup tap and reused after that; dismissProgress does nothing while it
     * is null or hidden.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_backup);
        setTitle(R.string.cloud_backup);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause unregisters the receiver and sets it to null, so each resume registers a fresh
        // one. The null check also stops the receiver being registered twice.
        if (accountReceiver == null) {
            accountReceiver = new LoginStateReceiver(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_LOGIN_STATE_CHANGED");
            intentFilter.addAction("ACTION_AVATAR_CHANGED");
            registerReceiver(accountReceiver, intentFilter);
        }

        // The avatar is refreshed on every resume, which covers changes made while no receiver was
        // registered.
        headIcon.setImageBitmap(AccountManager.getAvatar(this));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (accountReceiver != null) {
            unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
    }

    /**
     * Also called from onActivityResult after a login, so each call resets views, visibility,
     * button text, colour, enabled state and listeners from the current login state. While logged
     * out, backup and restore are disabled and get no click listener; they only get listeners when
     * a later call finds a logged-in account.
     */
    private void initViews() {
        loginButton = (TextView) findViewById(R.id.login);
        backupButton = (TextView) findViewById(R.id.backup);
        restoreButton = (TextView) findViewById(R.id.restore);

        headIcon = (DGImageView) findViewById(R.id.head_icon);
        nameText = (TextView) findViewById(R.id.name);
        loginLayer = findViewById(R.id.login_layer);
        infoLayer = findViewById(R.id.info_layer);

        if (AccountManager.isLoggedIn()) {
            loginLayer.setVisibility(View.GONE);
            infoLayer.setVisibility(View.VISIBLE);

            nameText.setText(AccountManager.getUserName());

            backupButton.setText(R.string.cloud_backup_backup_normal);
            backupButton.setTextColor(getResources().getColor(R.color.white));
            backupButton.setEnabled(true);
            backupButton.setOnClickListener(this);

            restoreButton.setText(R.string.cloud_backup_restore_normal);
            restoreButton.setTextColor(getResources().getColor(R.color.white));
            restoreButton.setEnabled(true);
            restoreButton.setOnClickListener(this);
        } else {
            loginLayer.setVisibility(View.VISIBLE);
            infoLayer.setVisibility(View.GONE);

            loginButton.setOnClickListener(this);

            backupButton.setText(R.string.cloud_backup_backup_disabled);
            backupButton.setTextColor(getResources().getColor(R.color.text_light_black));
            backupButton.setEnabled(false);

            restoreButton.setText(R.string.cloud_backup_restore_disabled);
            restoreButton.setTextColor(getResources().getColor(R.color.text_light_black));
            restoreButton.setEnabled(false);
        }

        // Touches on the main layer go to gestureDetector, and its return value decides whether
        // the touch counts as consumed.
        findViewById(R.id.main_layer).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The value 2010 is used both as the ACTION extra and as the request code.
            // onActivityResult checks only for RESULT_OK, not the request code.
            intent.putExtra("ACTION", 2010);
            startActivityForResult(intent, 2010);
        } else if (view == backupButton) {
            // 备份
            List<Resource> resources = ResourceStore.getAll(this);
            // The content parameter carries the whole local resource list in serialized form,
            // added to the buildParams(false) defaults along with mid and token.
            Map<String, String> params;
            params = ApiUrls.buildParams(false);
            params.put("mid", String.valueOf(AccountManager.getMid()));
            params.put("token", AccountManager.getToken());
            params.put("content", ApiUrls.serializeResources(resources));
            Context ctx = getApplicationContext();
            ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(ctx,
                    ApiUrls.getCloudBackupUrl(), params, ApiResponse.class);
            request.setCallback(new ApiCallback<ApiResponse>(ctx) {

                @Override
                public void onSuccess(ApiResponse response) {
                    super.onSuccess(response);
                    // If the activity is destroyed or the response is null, no feedback is shown,
                    // but the progress dialog is still dismissed. Codes are checked in this order:
                    // 403 token failure, 1500 backup full, then isSuccess; anything else counts as
                    // failure.
                    if (!hasDestroyed() && response != null) {
                        if (response.getCode() == 403) {
                            FileSizeFormatter.onTokenInvalid(CloudBackupActivity.this); // token验证失败
                        } else if (response.getCode() == 1500) {
                            // 备份已满
                            final ConfirmDialog dialog = new ConfirmDialog(CloudBackupActivity.this);
                            dialog.setTitle(R.string.cloud_backup_full_title);
                            dialog.setMessage(R.string.cloud_backup_full_content);
                            // The positive button of the backup-full dialog opens the restore
                            // screen, where existing backups can be deleted.
                            dialog.setPositiveButton(R.string.cloud_backup_full_positive_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(CloudBackupActivity.this, CloudRestoreActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        } else if (response.isSuccess()) {
                            com.dorrevik.accountshare.core.AppUtil.showToast(CloudBackupActivity.this,
                                    getString(R.string.cloud_backup_backup_success));
                        } else {
                            // The server message is appended directly to the failure text, with no
                            // separator.
                            com.dorrevik.accountshare.core.AppUtil.showToast(CloudBackupActivity.this,
                                    getString(R.string.cloud_backup_backup_failed) + response.getMessage());
                        }
                        dismissProgress();
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    // Network and parse errors show the generic failure toast, without any server
                    // message.
                    com.dorrevik.accountshare.core.AppUtil.showToast(CloudBackupActivity.this, getString(R.string.cloud_backup_backup_failed));
                    dismissProgress();
                }
            });
            request.execute();

            // The dialog is shown after execute(), and both callbacks dismiss it through
            // dismissProgress.
            String loadingTips = getString(R.string.cloud_backup_backup_progress);
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                // Top padding is set only when the dialog is first created. In portrait it is half
                // the screen height, e.g. 1920 px tall gives 960; in landscape it stays 0.
                int height = 0;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    height = getResources().getDisplayMetrics().heightPixels / 2;
                    progressDialog.setTopPadding(height);
                } else {
                    progressDialog.setTopPadding(height);
                }
            }
            progressDialog.setMessage(loadingTips);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (view == restoreButton) {
            // 恢复
            Intent intent = new Intent(this, CloudRestoreActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result rebuilds the views, whichever request launched it, so the
        // logged-in layout and enabled buttons appear.
        if (resultCode == RESULT_OK) {
            initViews();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callbacks can call it
     * without checking first.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
