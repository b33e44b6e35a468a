/*
 * Upgrade-check handler that stores the reply on an UpgradeManager. If the first package's version
 * code is above the local one and an activity is current, it shows the forced update through the
 * shared UpdateManager or the optional dialog. Any other reply with package data shows the
 * upgrade_check_failed toast. Errors dismiss the main dialog.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.UpgradeTO;

/**
 * 升级接口的 {@link ResponseHandler}：失败关闭主界面对话框；成功比较版本号决定是否提示。
 */
public class UpgradeCallback extends ResponseHandler<DGBaseTO<UpgradeTO>> {
    public final UpgradeManager manager;

    /**
     * @param manager 升级管理器实例
     * @param context 传给父类的 Context
     */
    public UpgradeCallback(UpgradeManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        UiHelper.dismissMainDialog();
    }

    @Override
    public void onResponse(DGBaseTO<UpgradeTO> response) {
        super.onResponse(response);
        if (response == null) {
            return;
        }
        manager.upgradeTO = response.getData();
        // Only the first package counts. Null data or an empty package list produces neither a
        // dialog nor a toast.
        if (manager.upgradeTO != null && manager.upgradeTO.getPackages().size() > 0) {
            manager.packageTO = manager.upgradeTO.getPackages().get(0);
            if (ActivityHolder.activity != null && manager.packageTO.getVersionCode() > manager.localVersionCode) {
                if (manager.upgradeTO.isForceUpgrade()) {
                    if (UpdateManager.instance == null) {
                        UpdateManager.instance = new UpdateManager();
                    }
                    UpdateManager.instance.showUpdate(manager.upgradeTO, manager.packageTO);
                } else {
                    UpgradeManager.showUpdateDialog(manager);
                }
                return;
            }
            ToastHelper.getInstance(DiguaApp.instance.getApplicationContext()).showToast(R.string.upgrade_check_failed, Toast.LENGTH_SHORT);
        }
    }
}
