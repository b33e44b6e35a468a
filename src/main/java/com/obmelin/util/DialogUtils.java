/*
 * Shows and tracks the app's dialogs from static methods, using the current activity from
 * ActivityHolder or a caller-supplied activity or context. Many show methods keep the dialog in a
 * static field and build a new one only when that field is null or its dialog is not showing, so a
 * repeated call while it is visible does nothing; the matching dismiss method closes it only if it
 * is showing. The unzip and update dialogs store their percentage labels in static fields that
 * updateProgress writes to. The smash-egg and gift result dialogs are shared with GrabCallback and
 * GrabRunnable, which close or replace them when a grab request ends.
 */
package com.obmelin.util;

import app.ui.ActivityHolder;

import app.ui.ToastHelper;

import app.ui.PreferenceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.broadcast.BroadcastHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.mgmt.apps.ArchiveHelper;
import com.obmelin.mgmt.apps.BackupTask;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.FixedXWebView;
import app.ui.detail.GiftAccountDialog;
import com.obmelin.ui.widget.MultiChoiceDialog;
import com.obmelin.ui.widget.MyCheckBox;
import com.obmelin.ui.widget.ProgressDialogView;
import com.obmelin.ui.widget.SmashEggView;
import com.obmelin.ui.widget.item.DeviceReportView;
import com.obmelin.ui.widget.item.MutiDownsListView;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.List;

public final class DialogUtils
{

    /**
     * Cached apart from waitDialog, so the cancelable and the non-cancelable wait spinners are
     * shown and dismissed independently of each other.
     */
    private static ProgressDialogView cancelableWaitDialog;

    /**
     * Each cached dialog field holds the last instance its show method built; the show method
     * checks it to decide whether to build a new one, and the matching dismiss method closes it.
     */
    private static CustomAlertDialog webUpgradeDialog;

    private static CustomAlertDialog noNetworkDialog;

    private static CustomAlertDialog unzipDialog;

    private static CustomAlertDialog updateDialog;

    private static ProgressDialogView loadingDialog;

    private static CustomAlertDialog noSdcardDialog;

    private static CustomAlertDialog gprsDialog;

    private static CustomAlertDialog upgradeDialog;

    private static CustomAlertDialog customDialog;

    private static ProgressDialogView waitDialog;

    private static CustomAlertDialog backupNameDialog;

    private static CustomAlertDialog backupFailedDialog;

    private static CustomAlertDialog recoveryDialog;

    private static Dialog smashEggDialog;

    private static CustomAlertDialog dismatchDialog;

    private static CustomAlertDialog deviceReportDialog;

    public static boolean enabledFlag = true;

    static String[] cachedStrings = null;

    private static CustomAlertDialog resourceListDialog;

    private static CustomAlertDialog spareDialogTwo;

    private static CustomAlertDialog spareDialogOne;

    // drops the cached dialog references
    public static void clearDialogs()
    {
        // Only the fields listed here are reset; loadingDialog, customDialog, gprsDialog and the
        // other cached dialogs keep their references. Setting a field to null does not dismiss a
        // dialog still on screen; it only makes the next show call build a new one.
        webUpgradeDialog = null;
        noNetworkDialog = null;
        noSdcardDialog = null;
        waitDialog = null;
        unzipDialog = null;
        updateDialog = null;
        smashEggDialog = null;
        spareDialogOne = null;
        spareDialogTwo = null;
        resourceListDialog = null;
        backupFailedDialog = null;
    }

    /**
     * No cached field guards this dialog, so each call shows a new one. The choice is stored as a
     * boolean preference under key.
     */
    public static void showLoadImageDialog(final Activity activity, final String key)
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
        dialog.setTitle(R.string.load_image);
        dialog.setMessage(R.string.load_image_desc);

        // Starts selected, so unless the user unticks it, both buttons store !true, which is
        // false, under key.
        final MyCheckBox checkBox = new MyCheckBox(activity);
        checkBox.setText(R.string.no_repeat);
        checkBox.setSelected(true);

        dialog.setContentView(checkBox);
        dialog.setNegativeButton(R.string.load_image_no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                // Only this button turns image loading off at runtime; the positive button records
                // the preference and nothing else.
                DeviceUtil.setLoadImageEnabled(false);
                PreferenceUtil.getInstance(activity).putBoolean(key, !checkBox.isSelected());
            }
        });
        dialog.setPositiveButton(R.string.load_image_yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                PreferenceUtil.getInstance(activity).putBoolean(key, !checkBox.isSelected());
            }
        });
        dialog.show();
    }

    /**
     * Percentage label of the most recent unzip dialog. showUnzipDialog replaces it on every call,
     * and updateProgress(progress, false) writes to it.
     */
    static TextView progressText;

    /**
     * Percentage label of the most recent update dialog. showUpdateDialog sets it, and
     * updateProgress(progress, true) writes to it.
     */
    static TextView backgroundProgressText;

    /**
     * Builds a report dialog unless one is already showing. The confirm button shows a toast for
     * null or zero-length input and otherwise passes the text to the view's reportDevice.
     */
    public static void showDeviceReportDialog()
    {

        if (deviceReportDialog == null || !deviceReportDialog.isShowing())
        {
            deviceReportDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            deviceReportDialog.setTitle(R.string.device_report_title);
            final DeviceReportView view = new DeviceReportView(ActivityHolder.getCurrentActivity());
            deviceReportDialog.setContentView(view);
            deviceReportDialog.setPositiveButton(R.string.feedback_commit, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String text = view.getInputText();
                    if (TextUtils.isEmpty(text))
                    {
                        ToastHelper.getInstance(DiguaApp.getInstance()).show(R.string.input_null_hint);
                    }
                    else
                    {
                        view.reportDevice(text);
                    }
                }
            });
            deviceReportDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            deviceReportDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until dismissWaitDialog runs. Calls are not
     * counted: two show calls followed by one dismiss call still close it, because the second show
     * call finds it showing and does nothing.
     */
    public static void showWaitDialog()
    {
        if (waitDialog == null || !waitDialog.isShowing())
        {
            waitDialog = new ProgressDialogView(ActivityHolder.getCurrentActivity());
            waitDialog.setMessage(DiguaApp.getInstance().getString(R.string.operating_wait));
            waitDialog.setCancelable(false);
            waitDialog.show();
        }
    }

    public static void dismissWaitDialog()
    {
        if (waitDialog != null && waitDialog.isShowing())
        {
            waitDialog.dismiss();
        }
    }

    public static void showCancelableWaitDialog()
    {
        if (cancelableWaitDialog == null || !cancelableWaitDialog.isShowing())
        {
            cancelableWaitDialog = new ProgressDialogView(ActivityHolder.getCurrentActivity());
            cancelableWaitDialog.setMessage(DiguaApp.getInstance().getString(R.string.operating_wait));
            cancelableWaitDialog.setCancelable(true);
            cancelableWaitDialog.show();
        }
    }

    /**
     * Unlike the other dismiss methods, this one does not check isShowing; it calls dismiss on
     * whatever instance was last cached.
     */
    public static void dismissCancelableWaitDialog()
    {
        if (cancelableWaitDialog != null)
        {
            cancelableWaitDialog.dismiss();
        }
    }

    /**
     * Records the owner activity, so that dismissNoNetworkDialog closes the dialog only when the
     * same activity asks. The settings intent is started from the application context, which is
     * why it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showNoNetworkDialog(Activity activity)
    {
        if (activity != null && (noNetworkDialog == null || !noNetworkDialog.isShowing()))
        {
            noNetworkDialog = new CustomAlertDialog(activity);
            noNetworkDialog.setOwnerActivity(activity);
            noNetworkDialog.setTitle(R.string.dialog_no_network_title);
            noNetworkDialog.setMessage(R.string.dialog_no_network_message);
            noNetworkDialog.setPositiveButton(R.string.dialog_no_network_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    dialog.dismiss();
                }
            });
            noNetworkDialog.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    BroadcastHelper.exitApp(DiguaApp.getInstance().getApplicationContext());
                }
            });
            noNetworkDialog.setNeutralButton(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DiguaApp.getInstance().startActivity(intent);
                }
            });
            noNetworkDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {

                    dialog.dismiss();
                }
            });
            noNetworkDialog.show();
        }
    }

    /**
     * Does nothing when the activity is null or finishing, or when another activity owns the
     * dialog. For example, a call from activity B leaves a dialog opened from activity A on
     * screen.
     */
    public static void dismissNoNetworkDialog(Activity activity)
    {
        if (activity != null && !activity.isFinishing())
        {
            if (noNetworkDialog != null && activity.equals(noNetworkDialog.getOwnerActivity()))
            {
                noNetworkDialog.dismiss();
            }
        }
    }

    /**
     * Inflates dialog_updata and keeps its updatacnt label in progressText. Back press and outside
     * touches cannot close the dialog. The negative button runs the caller's listener; the
     * positive button only dismisses and does not call that listener.
     */
    public static Dialog showUnzipDialog(Context context, String title, String message, OnClickListener negative)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        final View updateView = factory.inflate(R.layout.dialog_updata, null);

        progressText = (TextView)updateView.findViewById(R.id.updatacnt);

        TextView msgText = (TextView)updateView.findViewById(R.id.zip_dialog_text);

        msgText.setText(message);
        msgText.setTextColor(updateView.getContext().getResources().getColor(R.color.dialog_content_color));
        // activity stays null when no application instance exists, and that selects the
        // system-alert branch below.
        Activity activity = null;
        if (DiguaApp.getInstance() != null)
        {
            activity = ActivityHolder.getCurrentActivity();
        }
        // With no current activity there is no activity window to attach to, so the dialog is
        // built on the given context with window type TYPE_SYSTEM_ALERT.
        if (activity == null)
        {
            unzipDialog = new CustomAlertDialog(context);
            unzipDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        else
        {
            unzipDialog = new CustomAlertDialog(activity);
        }
        unzipDialog.setTitle(title);
        unzipDialog.setContentView(updateView);
        unzipDialog.setCancelable(false);
        unzipDialog.setNegativeButton(R.string.cancel, negative);
        unzipDialog.setPositiveButton(R.string.unzip_in_background, new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        unzipDialog.setCanceledOnTouchOutside(false);
        unzipDialog.show();

        return unzipDialog;
    }

    /**
     * Uses the same layout and the same window choice as showUnzipDialog, but stores its label in
     * backgroundProgressText. Its only button is a negative cancel button with no listener.
     */
    public static Dialog showUpdateDialog(Context context, String title, String message)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        final View updateView = factory.inflate(R.layout.dialog_updata, null);

        DialogUtils.backgroundProgressText = (TextView)updateView.findViewById(R.id.updatacnt);

        TextView msgText = (TextView)updateView.findViewById(R.id.zip_dialog_text);

        msgText.setText(message);
        msgText.setTextColor(updateView.getContext().getResources().getColor(R.color.dialog_content_color));
        Activity activity = null;
        if (DiguaApp.getInstance() != null)
        {
            activity = ActivityHolder.getCurrentActivity();
        }
        if (activity == null)
        {
            updateDialog = new CustomAlertDialog(context);
            updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        else
        {
            updateDialog = new CustomAlertDialog(activity);
        }
        updateDialog.setTitle(title);
        updateDialog.setContentView(updateView);
        updateDialog.setCancelable(false);
        updateDialog.setNegativeButton(R.string.cancel, null);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

        return updateDialog;
    }

    /**
     * Returns without showing anything when DeviceUtils.isFastRepeat reports a quick repeat or
     * when the installed app's label for pkg is empty. The message combines that label with rt's
     * name, and the uninstall button runs the caller's listener.
     */
    public static void showOtherVersionDialog(final Context context, String pkg, ResourceTO rt, OnClickListener listening)
    {
        if (DeviceUtils.isFastRepeat())
        {
            return;
        }
        CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
        String currentApplicationName = PackageHelper.getAppLabel(context, pkg);
        if (TextUtils.isEmpty(currentApplicationName))
        {
            return;
        }
        dialog.setMessage(context.getString(R.string.other_version_download_tip, currentApplicationName, rt.getName()));
        dialog.setTitle(R.string.other_version_download_title);
        dialog.setPositiveButton(R.string.uninstall, listening);
        dialog.setNegativeButton(R.string.keep, new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        dialog.show();
    }

    /**
     * Unlike the wait dialogs, a second call replaces a showing dialog: it dismisses the old one
     * and shows a new one with the new title and message.
     */
    public static void showLoadingDialog(String title, String msg)
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialogView(ActivityHolder.getCurrentActivity());
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }

    }

    /**
     * Writes a whole-number percentage, so 42 becomes "42%" because %% prints a literal percent
     * sign. Does nothing if the chosen label was never set. It sets TextView text, so callers must
     * be on the UI thread.
     */
    public static void updateProgress(int progress, boolean isBackground)
    {
        if (isBackground)
        {
            if (backgroundProgressText != null)
            {
                backgroundProgressText.setText(String.format("%d%%", progress));
            }
        }
        else
        {
            if (progressText != null)
            {
                progressText.setText(String.format("%d%%", progress));
            }
        }
    }

    /**
     * Forwards the positive click to the wrapped listener and ignores it when that listener is
     * null, so showGprsDialog can be called without one.
     */
    private static class GprsListener implements OnClickListener
    {

        private OnClickListener proceedListener = null;

        private GprsListener(OnClickListener proceedListener)
        {
            this.proceedListener = proceedListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (proceedListener != null)
            {
                proceedListener.onClick(dialog, which);
            }
        }

    }

    /**
     * Not cached, so each call shows a new dialog. Only the positive button reaches
     * proceedListener; the negative button and cancel have empty handlers.
     */
    public static void showGprsDialog(OnClickListener proceedListener)
    {
        GprsListener gprsListener = new GprsListener(proceedListener);
        final CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
        dialog.setTitle(R.string.gprs_title);
        dialog.setMessage(R.string.gprs_message_1);
        dialog.setPositiveButton(R.string.dialog_button_ok, gprsListener);
        dialog.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        dialog.show();
    }

    /**
     * Shows the hint only when none is showing, the device is on a mobile network, and the
     * preference under key is still true (the default). A null context falls back to the
     * application context. Any context that is not an activity gets TYPE_SYSTEM_ALERT, because it
     * has no activity window.
     */
    public static void showGprsHintDialog(Context context, final String key)
    {
        if (gprsDialog == null || !gprsDialog.isShowing())
        {
            if (context == null)
            {
                context = DiguaApp.getInstance().getApplicationContext();
            }
            if (!NetworkUtil.isMobileNetwork(context))
                return;
            boolean showGprsHint = PreferenceUtil.getInstance(context).getBoolean(key, true);
            if (!showGprsHint)
            {
                return;
            }

            gprsDialog = new CustomAlertDialog(context);
            if (!(context instanceof Activity))
            {
                gprsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            gprsDialog.setTitle(R.string.gprs_title);
            gprsDialog.setMessage(R.string.gprs_message_2);
            final MyCheckBox checkBox = new MyCheckBox(context);
            checkBox.setText(R.string.no_repeat);
            // Starts unticked, so by default both buttons store true and the hint comes back next
            // time. Ticking the box makes them store false.
            checkBox.setSelected(false);

            gprsDialog.setContentView(checkBox);
            gprsDialog.setNegativeButton(R.string.dialog_no_network_setting, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DiguaApp.getInstance().startActivity(intent);
                    PreferenceUtil.getInstance(DiguaApp.getInstance().getApplicationContext()).putBoolean(key, !checkBox.isSelected());

                }
            });
            gprsDialog.setPositiveButton(R.string.load_image_yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    PreferenceUtil.getInstance(DiguaApp.getInstance().getApplicationContext()).putBoolean(key, !checkBox.isSelected());
                }
            });
            gprsDialog.show();
        }
    }

    public static void dismissGprsHintDialog()
    {
        if (gprsDialog != null && gprsDialog.isShowing())
        {
            gprsDialog.dismiss();
        }
    }

    /**
     * Does nothing while an upgrade dialog is showing. No buttons are added here; the caller's
     * view is the whole content.
     */
    public static void showUpgradeDialog(View listview)
    {
        if (upgradeDialog == null || !upgradeDialog.isShowing())
        {
            upgradeDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            upgradeDialog.setTitle(R.string.upgrade);
            upgradeDialog.setContentView(listview);
            upgradeDialog.show();
        }
    }

    public static void dismissUpgradeDialog()
    {
        if (upgradeDialog != null && upgradeDialog.isShowing())
        {
            upgradeDialog.dismiss();
        }
    }

    public static void dismissCustomDialog()
    {
        if (customDialog != null && customDialog.isShowing())
        {
            customDialog.dismiss();
        }

    }

    /**
     * Same guard as the other cached dialogs. The caller's MultiChoiceDialog view becomes the
     * content, and no buttons are added.
     */
    public static void showCustomDialog(String title, MultiChoiceDialog content)
    {
        if (customDialog == null || !customDialog.isShowing())
        {
            customDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            customDialog.setTitle(title);
            customDialog.setContentView(content);
            customDialog.show();
        }
    }

    /**
     * Cannot be cancelled, and its only button exits the app, so it stays up until the user exits
     * or dismissNoSdcardDialog is called.
     */
    public static void showNoSdcardDialog(final Activity activity)
    {
        if (activity != null && (noSdcardDialog == null || !noSdcardDialog.isShowing()))
        {
            noSdcardDialog = new CustomAlertDialog(activity);
            noSdcardDialog.setMessage(R.string.no_sdcard_message);
            noSdcardDialog.setCancelable(false);
            noSdcardDialog.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    BroadcastHelper.exitApp(activity);
                }
            });
            noSdcardDialog.show();
        }
    }

    public static void dismissNoSdcardDialog()
    {
        if (noSdcardDialog != null && noSdcardDialog.isShowing())
        {
            noSdcardDialog.dismiss();
        }
    }

    // builds the upgrade dialog around a web view; the caller shows it
    public static CustomAlertDialog createWebUpgradeDialog(String html)
    {

        // If an upgrade dialog is already showing, that instance is returned unchanged and the
        // html argument is ignored.
        if (webUpgradeDialog == null || !webUpgradeDialog.isShowing())
        {
            Activity activity = ActivityHolder.getCurrentActivity();
            webUpgradeDialog = new CustomAlertDialog(activity);
            webUpgradeDialog.setTitle(R.string.upgrade_title);
            FixedXWebView wv = new FixedXWebView(activity);
            wv.setScrollContainer(true);
            wv.getSettings().setSupportZoom(false);
            wv.setBackgroundColor(Color.WHITE);
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDefaultFontSize(14);
            // Both the base URL and the history URL are null; the html string is rendered as UTF-8
            // text/html.
            wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            webUpgradeDialog.setContentView(wv);

            // The window background is made transparent with a 0.5 dim behind it. FLAG_DIM_BEHIND
            // is what makes dimAmount take effect.
            WindowManager.LayoutParams layoutParams = webUpgradeDialog.getWindow().getAttributes();
            layoutParams.dimAmount = 0.5f;
            webUpgradeDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
            webUpgradeDialog.getWindow().setAttributes(layoutParams);
            webUpgradeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return webUpgradeDialog;
    }

    public static void dismissWebUpgradeDialog()
    {
        if (webUpgradeDialog != null && webUpgradeDialog.isShowing())
        {
            webUpgradeDialog.dismiss();
        }
    }

    public static void showBackupNameDialog(final Context context, final String defaultName, final String sourcePath)
    {
        if (backupNameDialog == null || !backupNameDialog.isShowing())
        {
            // dialog content
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            TextView label = new TextView(context);
            label.setText(R.string.archive_name);
            label.setPadding(5, 24, 5, 24);
            // These params go only to the input field, so it fills the row; the label is added
            // without params and keeps its default size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            label.setTextColor(context.getResources().getColor(R.color.dialog_content_color));
            final EditText nameInput = new EditText(context);
            nameInput.setSingleLine(true);
            nameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameInput.setText(defaultName);
            // Places the cursor after the prefilled name. defaultName must be non-null, because
            // its length is read here.
            nameInput.setSelection(defaultName.length());
            nameInput.setLayoutParams(params);
            nameInput.setBackgroundResource(R.drawable.bakup_edittext_selector);
            nameInput.setTextColor(context.getResources().getColor(R.color.dialog_content_color));
            content.addView(label);
            content.addView(nameInput);
            backupNameDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            backupNameDialog.setTitle(R.string.archive_backup_title);
            backupNameDialog.setContentView(content);
            backupNameDialog.setCancelable(false);
            backupNameDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // An empty entry falls back to defaultName. The backup task runs only when the
                    // HASROOT preference is true; otherwise the backup failure dialog is shown
                    // instead.
                    String backupname = nameInput.getText().toString();
                    if (backupname.equals(""))
                    {
                        backupname = defaultName;
                    }
                    if (PreferenceUtil.getInstance(DiguaApp.getInstance()).getBoolean("HASROOT", false))
                    {
                        new BackupTask(context, sourcePath, backupname).execute(new Long[0]);
                    }
                    else
                    {
                        DialogUtils.showBackupFailedDialog();
                    }
                }
            });
            backupNameDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            backupNameDialog.show();
        }
    }

    /**
     * The confirm button calls listener.onConfirm, so listener must be non-null or the click
     * throws. The cancel button has an empty handler.
     */
    public static void showDismatchDialog(final DismatchCallback listener)
    {
        if (dismatchDialog == null || !dismatchDialog.isShowing())
        {
            dismatchDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            dismatchDialog.setTitle(R.string.dialog_title_prompt);
            dismatchDialog.setMessage(R.string.archive_dismatch_tip);
            dismatchDialog.setCancelable(true);
            dismatchDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onConfirm();
                }
            });
            dismatchDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            dismatchDialog.show();
        }
    }

    /**
     * The confirm button passes all five arguments unchanged to ArchiveHelper.startBackupTask;
     * mode is not interpreted here.
     */
    public static void showRecoveryDialog(final Context context, final String route, final String appdir, final String name,
            final int mode)
    {
        if (recoveryDialog == null || !recoveryDialog.isShowing())
        {
            recoveryDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            recoveryDialog.setTitle(context.getString(R.string.archive_recovery_title));
            recoveryDialog.setMessage(context.getString(R.string.archive_recover_warning));

            recoveryDialog.setCancelable(true);
            recoveryDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    ArchiveHelper.startBackupTask(context, route, appdir, name, mode);
                }
            });
            recoveryDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });
            recoveryDialog.show();
        }
    }

    /**
     * Builds its text from application strings, so it needs no context argument. Its only button
     * is a confirm button with an empty handler.
     */
    public static void showBackupFailedDialog()
    {
        if (backupFailedDialog == null || !backupFailedDialog.isShowing())
        {
            backupFailedDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            backupFailedDialog.setTitle(DiguaApp.getInstance().getString(R.string.backup_failed));
            backupFailedDialog.setMessage(DiguaApp.getInstance().getString(R.string.backup_failed_no_space));
            backupFailedDialog.setCancelable(true);
            backupFailedDialog.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            backupFailedDialog.show();
        }
    }

    /**
     * Always builds a new dialog. A showing one is cancelled first, but only when it has an owner
     * activity. The view and the gift then go to a SmashEggTask posted through DiguaApp.post, and
     * GrabRunnable and GrabCallback close the dialog through dismissSmashEggDialog.
     */
    public static void showSmashEggDialog(GiftTO gift)
    {

        if (smashEggDialog != null && smashEggDialog.isShowing())
        {
            if (smashEggDialog.getOwnerActivity() != null)
            {
                smashEggDialog.cancel();
            }
        }

        SmashEggView smashView = new SmashEggView(ActivityHolder.getCurrentActivity());
        smashEggDialog = new Dialog(ActivityHolder.getCurrentActivity(), R.style.dialog_smash_egg);

        smashEggDialog.setContentView(smashView);
        smashEggDialog.setCanceledOnTouchOutside(false);
        smashEggDialog.show();
        DiguaApp.post(new SmashEggTask(smashView, gift));
    }

    public static void showToast(String msg)
    {
        ToastHelper.getInstance(DiguaApp.getInstance()).show(msg);
    }

    /**
     * Result dialog of the latest successful grab. GrabCallback replaces it on each success after
     * dismissing the previous one if that one is still added.
     */
    static GiftAccountDialog giftResultDialog;

    public static void dismissSmashEggDialog()
    {

        if (smashEggDialog != null && smashEggDialog.isShowing())
        {
            smashEggDialog.dismiss();
        }
    }

    /**
     * Wraps a MutiDownsListView holding rts in a vertical LinearLayout and gives it the caller's
     * item listener. The views are built on context, while the dialog itself uses the current
     * activity.
     */
    public static void showResourceListDialog(Context context, String msg, OnItemClickListener listener, List<Resource> rts)
    {
        if (resourceListDialog == null || !resourceListDialog.isShowing())
        {
            resourceListDialog = new CustomAlertDialog(ActivityHolder.getCurrentActivity());
            resourceListDialog.setTitle(msg);
            resourceListDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);

            MutiDownsListView mylistView = new MutiDownsListView(context);
            LinearLayout contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            mylistView.setResources(rts);
            mylistView.setItemClickListener(listener);
            mylistView.setFooterDividersEnabled(true);
            contentView.addView(mylistView);
            resourceListDialog.setContentView(contentView);
            resourceListDialog.show();
        }
    }

    public static void dismissResourceListDialog()
    {
        if (resourceListDialog != null && resourceListDialog.isShowing())
        {
            resourceListDialog.dismiss();
        }
    }

    /**
     * Called by the confirm button of showDismatchDialog.
     */
    public interface DismatchCallback
    {
        void onConfirm();
    }

    // shown only once; the preference flag is cleared afterwards
    public static void showNotificationHintDialog(Context context)
    {
        if (PreferenceUtil.getInstance(context).getBoolean("KEY_IS_SHOW_NOTIFICATION_HINT", true))
        {
            final CustomAlertDialog dialog = new CustomAlertDialog(context);
            dialog.setTitle(R.string.notification_setting_hint_title);
            dialog.setMessage(R.string.notification_setting_hint_content);
            dialog.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The flag is written as soon as the dialog is shown, not when the button is tapped,
            // so the hint does not repeat even if it is never acknowledged.
            PreferenceUtil.getInstance(DiguaApp.getInstance()).putBoolean("KEY_IS_SHOW_NOTIFICATION_HINT", false);
        }
    }

}
