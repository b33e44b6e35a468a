/*
 * Scans QR codes with the camera and turns each decoded string into an action. A code for the
 * login host leads to ScanLoginActivity, signing in first if needed. One host opens directly as a
 * link. Every other code is classified into one of five result types and shown in a
 * CustomAlertDialog. onResume checks camera permission through PermissionManager and restarts the
 * camera on the view's queue. onPause stops spotting, onStop stops the camera, and onDestroy also
 * dismisses the dialog and drops the delegate. Request codes 2010 (login) and 500 (scan login)
 * chain through onActivityResult, carrying the pending scan in scanResult.
 */
package com.obmelin.ui;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.DebugFlags;
import app.ui.PermissionManager;
import app.ui.UiUtils;
import app.ui.callbacks.CaptureCloseClickListener;
import app.ui.callbacks.CaptureDialogActionListener;
import app.ui.callbacks.CaptureDialogDismissListener;
import app.ui.callbacks.CaptureResourceCallback;
import app.ui.callbacks.CaptureResourceTypeToken;
import app.ui.callbacks.CaptureScanCallback;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.obmelin.R;
import com.obmelin.account.ScanLoginActivity;
import com.obmelin.ui.widget.ScanResultView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CaptureActivity extends OverLayerActivity implements QRCodeView.Delegate {

    /**
     * Result categories chosen in onScanQRCodeSuccess. Each one selects a title, message and
     * buttons in the switch there.
     */
    private static final int TYPE_RESULT_MESSAGE = 256;
    private static final int TYPE_RESULT_DETAIL= 257;
    private static final int TYPE_RESULT_DOWNLOAD = 258;
    private static final int TYPE_RESULT_URL = 259;
    private static final int TYPE_RESULT_CONTENT = 260;

    /**
     * True from onResume until onStop, so a scan that arrives while stopped causes no vibration.
     */
    public boolean shouldVibrate;

    public QRCodeView qrCodeView;

    public CustomAlertDialog resultDialog;
    public ScanResultView scanResultView;

    public int scanResultType;
    /**
     * Keeps a login code while the user signs in. onActivityResult for request 2010 reads it back.
     */
    public String scanResult;

    public PermissionManager permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugFlags.log("CaptureActivity", "onCreate");
        setContentView(R.layout.zxing_activity_main);
        setTitle(R.string.menu_scan);

        qrCodeView = findViewById(R.id.qrcodeview);
        // The activity is the scan delegate, so decoded strings arrive in onScanQRCodeSuccess.
        qrCodeView.setDelegate(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // After a login started for a scanned code (2010), the saved code goes on to
            // ScanLoginActivity. A successful scan login (500) closes the scanner.
            if (requestCode == 2010 && scanResult != null) {
                Intent intent = new Intent(this, ScanLoginActivity.class);
                intent.putExtra("scan_result", scanResult);
                startActivityForResult(intent, 500);
            } else if (requestCode == 500) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        DebugFlags.log("CaptureActivity", "onDestroy");
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (qrCodeView != null) {
            // The delegate is cleared after the camera stops, so no late decode calls back into a
            // destroyed activity.
            qrCodeView.stopCamera();
            qrCodeView.setDelegate(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrCodeView != null) {
            // Only spotting stops here. The camera keeps running until onStop.
            qrCodeView.stopSpot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Permission results are forwarded so the helper can invoke its CaptureScanCallback.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugFlags.log("CaptureActivity", "onResume");

        shouldVibrate = true;

        // Created once and reused across resumes. Its callback is bound to this activity.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager();
            permissionHelper.callback = new CaptureScanCallback(this);
        }

        if (PermissionManager.isPermissionGranted(Manifest.permission.CAMERA)) {
            if (qrCodeView != null) {
                // Posted to the view's queue, so the reset runs after onResume returns. The scan
                // box is hidden while spotting stops and the camera restarts, then shown again.
                qrCodeView.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugFlags.log("CaptureActivity", "onResume post: Resetting state and starting camera");
                        qrCodeView.stopSpot();
                        if (qrCodeView.getScanBoxView() != null) {
                            qrCodeView.getScanBoxView().setVisibility(View.GONE);
                        }
                        qrCodeView.startCamera();
                        qrCodeView.startSpot();
                        if (qrCodeView.getScanBoxView() != null) {
                            qrCodeView.getScanBoxView().setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            DebugFlags.log("CaptureActivity", "onResume permission not granted, requesting");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            // When permission is missing, only the CAMERA permission is requested. The camera
            // starts from the helper's callback path or on a later resume.
            permissionHelper.requestPermissions(this, permissions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugFlags.log("CaptureActivity", "onStart");
    }

    @Override
    public void onStop() {
        DebugFlags.log("CaptureActivity", "onStop");
        if (qrCodeView != null) {
            qrCodeView.stopCamera();
        }
        shouldVibrate = false;
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        DebugFlags.log("CaptureActivity", "onScanQRCodeSuccess: " + result);
        // Vibrates for 200 ms. VibrationEffect is used from API 26, and the older duration
        // overload below that.
        if (shouldVibrate) {
            Vibrator vi = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            if (vi != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vi.vibrate(android.os.VibrationEffect.createOneShot(200, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vi.vibrate(200);
                }
            }
        }
        if (!TextUtils.isEmpty(result)) {
            Uri uri = Uri.parse(result);
            // getHost is null for strings without an authority. equalsIgnoreCase(null) returns
            // false, so such strings fall through to classification.
            String host = uri.getHost();
            if ("oauth.example".equalsIgnoreCase(host)) {
                // A signed-in user goes straight to ScanLoginActivity. Otherwise the code is
                // stored and login is requested with 2010, and onActivityResult resumes from
                // there.
                if (AccountManager.loggedIn) {
                    Intent intent = new Intent(this, ScanLoginActivity.class);
                    intent.putExtra("scan_result", result);
                    startActivityForResult(intent, 500);
                } else {
                    scanResult = result;
                    UiUtils.requireLogin(this, 2010);
                }
            } else {
                resultDialog = new CustomAlertDialog(CaptureActivity.this);

                String resultTitle = "", negativeText = "", positiveText = "", resultMsg = "";
                // With no active network, every non-login code ends as a plain message dialog.
                boolean hasNetWork = UiHelper.getActiveNetworkInfo(this) != null;
                if (!hasNetWork) {
                    scanResultType = CaptureActivity.TYPE_RESULT_MESSAGE;
                } else {
                    if ("3g.d.cn".equalsIgnoreCase(host)) {
                        // Codes for this host open as a link with no dialog. The return skips the
                        // switch and show below.
                        UiHelper.openLink(this, "", result);
                        return;
                    } else if (result.startsWith("http")) {
                        if ("jump.d.cn".equalsIgnoreCase(host) ||
                                "android.d.cn".equalsIgnoreCase(host) ||
                                "url.d.cn".equalsIgnoreCase(host)) {
                            String rid = null;
                            String rt = null;
                            // Guarded because query lookups can throw for URIs that aren't
                            // hierarchical. On failure rid and rt stay null, and the code is
                            // treated as content.
                            try {
                                rid = uri.getQueryParameter("rid");
                                rt = uri.getQueryParameter("rt");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(rt)) {
                                scanResultType = CaptureActivity.TYPE_RESULT_CONTENT;
                            } else {
                                // Both rid and rt present, e.g. "...?rid=5&rt=1", gives a detail
                                // view. The view shows a loading state while the resource request
                                // runs asynchronously, and CaptureResourceCallback fills it in
                                // later.
                                scanResultType = CaptureActivity.TYPE_RESULT_DETAIL;
                                scanResultView = new ScanResultView(this);
                                scanResultView.setNegativeBtnClickListener(new CaptureCloseClickListener(this));
                                // 请求资源详情
                                HashMap<String, String> params = new HashMap<>();
                                params.put("resourceType", rt);
                                params.put("id", rid);
                                Type type = new CaptureResourceTypeToken(this).getType();
                                Context context = getApplicationContext();
                                BaseRequest request = new TypedRequest<>(context, ApiUrls.getResourceInfoUrl(), params, type);
                                request.setCallback(new CaptureResourceCallback(this, context));
                                request.execute();
                            }
                        } else {
                            // Other http links: a path ending in ".apk" offers a download, and
                            // anything else is shown as content with an open button.
                            if (result.endsWith(".apk")) {
                                scanResultType = CaptureActivity.TYPE_RESULT_DOWNLOAD;
                            } else {
                                scanResultType = CaptureActivity.TYPE_RESULT_CONTENT;
                            }
                        }
                    } else {
                        // Anything not starting with "http", e.g. plain text "hello", is shown as
                        // a link-type dialog whose message is the raw string.
                        scanResultType = CaptureActivity.TYPE_RESULT_URL;
                    }
                }

                // scanResultType is a field, but every branch that reaches here has just assigned
                // it, so no value from an earlier scan is reused.
                switch (scanResultType) {
                    case TYPE_RESULT_MESSAGE:
                        resultTitle = getString(R.string.txt_scan_message);
                        resultMsg = getString(R.string.txt_scan_network);
                        negativeText = getString(R.string.act_ok);
                        resultDialog.setMessageText(resultMsg);
                        break;
                    case TYPE_RESULT_DETAIL:
                        resultTitle = getString(R.string.txt_scan_content);
                        resultDialog.setContentView(scanResultView);
                        scanResultView.extraView.setVisibility(View.GONE);
                        scanResultView.errorText.setVisibility(View.GONE);
                        scanResultView.loadingView.setVisibility(View.VISIBLE);
                        break;
                    case TYPE_RESULT_DOWNLOAD:
                        resultTitle = getString(R.string.txt_scan_link);
                        resultMsg = getString(R.string.txt_scan_download);
                        positiveText = getString(R.string.act_download);
                        negativeText = getString(R.string.act_ok);
                        resultDialog.setMessageText(resultMsg);
                        break;
                    case TYPE_RESULT_URL:
                        resultTitle = getString(R.string.txt_scan_link);
                        negativeText = getString(R.string.act_ok);
                        // The text is set on the field and also on messageView when that view
                        // already exists, so it shows whether or not the dialog has built its
                        // views.
                        resultDialog.messageText = result;
                        if (resultDialog.messageView != null) {
                            resultDialog.messageView.setText(result);
                        }
                        break;
                    case TYPE_RESULT_CONTENT:
                        resultTitle = getString(R.string.txt_scan_failure);
                        positiveText = getString(R.string.act_open);
                        negativeText = getString(R.string.act_ok);
                        resultDialog.messageText = result;
                        if (resultDialog.messageView != null) {
                            resultDialog.messageView.setText(result);
                        }
                        break;
                }
                resultDialog.setTitle(resultTitle);

                // A positive button is added only for download and content results. Its listener
                // gets the raw result string to act on.
                if (!TextUtils.isEmpty(positiveText)) {
                    CaptureDialogActionListener positiveListener = new CaptureDialogActionListener(this, result);
                    resultDialog.positiveText = positiveText;
                    resultDialog.positiveListener = positiveListener;
                }

                // Every type except detail sets negative text, so the detail dialog relies on the
                // close listener set on scanResultView.
                if (!TextUtils.isEmpty(negativeText)) {
                    CaptureDialogDismissListener negativeListener = new CaptureDialogDismissListener(this);
                    resultDialog.negativeText = negativeText;
                    resultDialog.negativeListener = negativeListener;
                }

                resultDialog.show();
            }
        } else {
            DebugFlags.log("CaptureActivity", "onScanQRCodeSuccess resultString is empty, restarting spot");
            // An empty decode restarts spotting, so scanning continues without showing a dialog.
            qrCodeView.startSpot();
        }
    }
}
