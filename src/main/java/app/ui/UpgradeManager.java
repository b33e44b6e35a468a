/*
 * Checks the server for a newer client build and drives the prompt that follows. tryCheckUpgrade
 * sends the local version code and keeps the reply and its first package in upgradeTO and
 * packageTO. A newer version goes either to UpdateManager when forced, or to UpdateDialogFragment
 * with an optional background download. installOrDownload offers installation when a stored APK
 * exists, otherwise submitting background work. appendQueryParams decrypts a download URL and adds
 * protocol and version parameters.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import app.api2.ApiContext;
import app.api2.ApiUrls;
import app.data.ApkRecordDao;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.download.model2.DownloadRecord;
import app.download2.NetworkHelper;
import app.geetest.UiHelper;
import app.install.InstallManager;
import app.ui.fragment.UpdateDialogFragment;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.UpgradeTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.FirstActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查更新与新版本提示。
 */
public class UpgradeManager {
    public static UpgradeManager instance;
    /**
     * Read once when the instance is built and compared against the server's version code.
     */
    public long localVersionCode = DiguaApp.instance.getVersionCode();
    public UpgradeTO upgradeTO;
    public PackageTO packageTO;
    /**
     * Set only when a newer version is found and never cleared by this class.
     */
    public boolean hasNewVersion;
    public static final String FLAG_PROTOCOL = "f";
    public static final String PROTOCOL_DIGUA = "digua";
    public static final String PROTOCOL_VERSION = "v";

    public final void tryCheckUpgrade() {
        // With no network no request is sent and all state stays as it was.
        if (UiHelper.isNetworkConnected(DiguaApp.instance)) {
            if (DebugFlags.enabled) {
                Log.e("", " upgrade tryCheck ");
            }
            Uri apiUri = ApiUrls.encryptedApiUri;
            String url = StringUtils.buildUrl(ApiUrls.SYSTEM_CLIENT_INFO, apiUri);
            Map<String, String> params = new HashMap<>();
            params.put("vcode", String.valueOf(localVersionCode));
            // An anonymous TypeToken subclass keeps the generic arguments so Gson can build
            // DGBaseTO<UpgradeTO>.
            Type type = new TypeToken<DGBaseTO<UpgradeTO>>() {
            }.getType();
            BaseRequest<DGBaseTO<UpgradeTO>> request = new TypedRequest<>(DiguaApp.instance, url, params, type);
            request.addListener(new ResponseHandler<DGBaseTO<UpgradeTO>>(DiguaApp.instance) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }

                @Override
                public void onResponse(DGBaseTO<UpgradeTO> response) {
                    super.onResponse(response);
                    if (response == null) {
                        return;
                    }
                    upgradeTO = response.getData();
                    if (upgradeTO != null && upgradeTO.getPackages().size() > 0) {
                        packageTO = upgradeTO.getPackages().get(0);
                        if (DebugFlags.enabled) {
                            Log.e("", " mPackageTO.getVersionCode() " + packageTO.getVersionCode() + " " + localVersionCode + " isForceUpgrade " + upgradeTO.isForceUpgrade());
                        }
                        // Needs a current activity as well as a higher version code; otherwise the
                        // fields are updated but nothing is shown.
                        if (ActivityHolder.activity != null && packageTO.getVersionCode() > localVersionCode) {
                            hasNewVersion = true;
                            if (upgradeTO.isForceUpgrade()) {
                                if (UpdateManager.instance == null) {
                                    UpdateManager.instance = new UpdateManager();
                                }
                                UpdateManager.instance.showUpdate(upgradeTO, packageTO);
                            } else {
                                showUpdateDialog(UpgradeManager.this);
                                // Optional update: after the dialog, a download starts only when
                                // the network helper allows auto-download and no APK record for
                                // that version exists yet.
                                if (((NetworkHelper) DiguaApp.networkAccess).isAutoDownloadAllowed(DiguaApp.instance)) {
                                    Application app = DiguaApp.instance;
                                    if (ApkRecordDao.findByPackageAndVersion(app, app.getPackageName(),
                                            packageTO.getVersionCode()).isEmpty()) {
                                        PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.instance);
                                        // 上次检查时间记为一天前
                                        long lastCheckTime = System.currentTimeMillis() - 86400000L;
                                        StringUtils.putLong(prefs.preferences, "KEY_CHACK_VERSION_TIME_LAST", lastCheckTime);
                                        // Called with isInstall false for this automatic path.
                                        installOrDownload(false);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            request.reload();
        }
    }

    /**
     * 检测是否需要安装或下载
     */
    public final void installOrDownload(boolean isInstall) {
        // Requires a completed check; before a reply both fields are null and the call does
        // nothing.
        if (upgradeTO == null || packageTO == null) {
            return;
        }
        // 查找对应版本的下载包
        List<DownloadRecord> downloadRecords = ApkRecordDao.findByPackageAndVersion(DiguaApp.instance,
                DiguaApp.instance.getPackageName(), packageTO.getVersionCode());
        String fileUri = null;
        if (!downloadRecords.isEmpty()) {
            // The first record's title is used as the APK file path.
            fileUri = downloadRecords.get(0).title;
        }
        // Prompts installation only when that file is on disk; otherwise InstallOrDownloadRunnable
        // runs on TaskExecutor.
        if (fileUri != null && StringUtils.fileExists(fileUri)) {
            InstallManager.promptInstall(DiguaApp.instance, fileUri);
            return;
        }
        TaskExecutor.submitTask(new InstallOrDownloadRunnable(this, isInstall));
    }

    public static void showUpdateDialog(UpgradeManager manager) {
        Activity currentActivity = ActivityHolder.activity;
        // Nothing is shown without a current activity or on FirstActivity. Any other activity is
        // cast to BaseActivity.
        if (currentActivity == null || currentActivity instanceof FirstActivity) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) currentActivity;
        // Reuses a fragment already registered under the tag, so repeated calls do not stack
        // dialogs. A new one gets the description and update_force false.
        UpdateDialogFragment dialogFragment = (UpdateDialogFragment) baseActivity.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
        if (dialogFragment == null) {
            String description = manager.upgradeTO.getDescription();
            dialogFragment = new UpdateDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("update_description", description);
            bundle.putBoolean("update_force", false);
            dialogFragment.setArguments(bundle);
        }
        // An already visible dialog is left as is, keeping its existing confirm listener.
        if (!dialogFragment.isVisible()) {
            dialogFragment.confirmListener = new UpgradeConfirmListener(manager);
            synchronized (manager) {
                if (!dialogFragment.isAdded()) {
                    FragmentManager manager1 = baseActivity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = manager1.beginTransaction();
                    transaction.add(dialogFragment, UpdateDialogFragment.TAG);
                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // saved its state, at the cost of the dialog possibly not being restored.
                    transaction.commitAllowingStateLoss();
                    return;
                }
                try {
                    // A fragment that is added but hidden is shown again; any exception is printed
                    // and the call returns.
                    baseActivity.getSupportFragmentManager().beginTransaction().show(dialogFragment).commitAllowingStateLoss();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Adds common query parameters like protocol and version code to update URLs.
     */
    public final String appendQueryParams(Context context, String urlWithFileName, long versionCode) {
        String decryptedUrl = UiHelper.decrypt3DES(ApiContext.getInstance(context).signKey, urlWithFileName);
        if (!TextUtils.isEmpty(decryptedUrl)) {
            Uri uri = Uri.parse(decryptedUrl);
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty(uri.getQueryParameter(FLAG_PROTOCOL))) {
                builder.appendQueryParameter(FLAG_PROTOCOL, PROTOCOL_DIGUA);
            }
            if (TextUtils.isEmpty(uri.getQueryParameter(PROTOCOL_VERSION))) {
                builder.appendQueryParameter(PROTOCOL_VERSION, String.valueOf(versionCode));
            }
            decryptedUrl = builder.build().toString();
        }
        return decryptedUrl;
    }

    /**
     * Created on first call, and localVersionCode is read at that moment.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }
}
