/*
 * Loads client info from the network and offers an upgrade dialog. getInstance creates the single
 * instance and runs automaticCheck once; the constructor also registers a system-exit listener
 * that clears the instance. When a check is due and a network is connected, a result whose
 * versionCode exceeds 460 is stored and shown in a dialog that is built on first use. The dialog's
 * upgrade button queues the download on DiguaService in the background.
 */
package com.obmelin.ui.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.data.net.DataItemLoader;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.download.DiguaService;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.UpgradeDialog;
import com.obmelin.util.LOG;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;

/**
 * 版本管理器
 */
public class VersionManager {

    private Context context;

    private Dialog dialog;

    /**
     * Holds the last accepted result; createUpgradableDialog and upgrade both read it, so it must
     * be set before either runs.
     */
    private SoftwareTO digua;

    private static VersionManager instance;

    private VersionManager(Context context) {
        this.context = context;
        initUiEventListener();
    }

    /**
     * automaticCheck runs only when a new instance is made, so after destroy clears the instance
     * the next call checks again.
     */
    public static VersionManager getInstance(Context context) {
        if (instance == null) {
            instance = new VersionManager(context);
            instance.automaticCheck();
        }
        return instance;
    }

    private void initUiEventListener() {
        UiEventManager uiEventManger = UiEventManager.getInstance();
        UiEvent eue = new UiEvent(EventConstant.CATEGORY_SYSTEM, EventConstant.SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }

    /**
     * The first run only records the current time and checks nothing. Later runs compare the
     * elapsed time with days * 24 * 60 * 60 * 1000 ms. With days at 0 the interval is 0: a last
     * time of 1000 and a current time of 1500 give 500 > 0 and a check, while equal times give
     * none. The stored time is written only on that first run.
     */
    public void automaticCheck() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        long timeNow = System.currentTimeMillis();
        long checkLastTime = preferenceUtil.getLong("KEY_CHACK_VERSION_TIME_LAST", 0);
        if (checkLastTime != 0) {
            int days = 0;
            long interval = days * 24 * 60 * 60 * 1000L;
            if (timeNow - checkLastTime > interval) {
                tryCheck();
            }
        } else {
            preferenceUtil.saveLong("KEY_CHACK_VERSION_TIME_LAST", timeNow);
        }
    }

    private void tryCheck() {
        if (NetHelpers.hasConnectedNetwork(context)) {
            // onLoaded reads extras directly, so the loader must pass a non-null bundle; the
            // result is used only when the checked key is absent and versionCode exceeds 460.
            DataItemLoader<SoftwareTO> loader = new DataItemLoader<SoftwareTO>(context,
                    new DataItemLoader.DataItemLoadListener<SoftwareTO>() {
                        @Override
                        public void onLoaded(SoftwareTO t, Bundle extras) {
                            if (null == extras.get("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE")) {
                                if (t.versionCode > 460) {
                                    LOG.dev("", "VersionManager onLoaded ok");
                                    digua = t;
                                    // The dialog is built once and then reused, so its description
                                    // stays the one from the first result even after digua is
                                    // replaced.
                                    if (dialog == null) {
                                        createUpgradableDialog();
                                    }
                                    dialog.show();
                                }
                            }
                        }
                    });
            loader.changeUri(UriHelper.getClientInfoUri(), false);
        }
    }

    /**
     * The click listeners capture the final local dialog; orientation is read only here, so the
     * portrait or landscape layout stays fixed for the dialog's lifetime.
     */
    private Dialog createUpgradableDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_upgrade);
        UpgradeDialog upgradeViewGroup = new UpgradeDialog(context);
        upgradeViewGroup.setUpgradeInfo(digua.desc);
        upgradeViewGroup.setUpgradeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                upgrade();
            }
        });
        upgradeViewGroup.setCancelOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(upgradeViewGroup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (ConfigManager.getConfig() == Configuration.ORIENTATION_PORTRAIT) {
            upgradeViewGroup.changeToPortMode();
        } else {
            upgradeViewGroup.changeToLandMode();
        }

        // Dims the screen behind the dialog to half, over a transparent window background.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Runs addDownloading off the UI thread; DiguaService.getInstance must return a non-null
     * service by then.
     */
    private void upgrade() {
        if (digua != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    DiguaService.getInstance().addDownloading(digua.resourceTypeId, digua.softwareId,
                            digua.name, digua.sfIcon, digua.packageId, digua.packageName,
                            digua.urls, digua.downUrls, digua.fileSize, digua.versionName,
                            digua.versionCode);
                    return null;
                }
            }.execute();
        }
    }

    public void destroy() {
        instance = null;
    }
}
