/*
 * Runs a camera barcode scanner and turns each decoded text into a dialog that offers a next step.
 * onResume opens the camera through CameraManager, either at once or from surfaceCreated once a
 * preview surface exists. initCamera then starts a CaptureActivityHandler whose results reach
 * handleDecode. handleDecode beeps and vibrates, sorts the text into a ResultType, and for
 * resource links fetches resource details over the network to fill a ScanResultView with a
 * download button. onPause stops the handler and closes the camera driver, and the dialog's
 * buttons and its dismissal finish the activity.
 */
package com.obmelin.zxing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.common.helper.ResourceBinder;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import com.obmelin.data.request.ApiRequest;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.status.ResourceStatus;
import com.obmelin.mgmt.download.DownloadTaskManager;
import com.obmelin.mgmt.items.PackageItemsBuilder;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.InputDialog;
import com.obmelin.util.LoadingDialog2;
import com.obmelin.util.StorageUtil;
import com.obmelin.util.Task;
import com.obmelin.util.TaskRunner;
import app.ui.ToastHelper;
import com.obmelin.zxing.camera.CameraManager;
import com.obmelin.zxing.decoding.CaptureActivityHandler;
import com.obmelin.zxing.decoding.InactivityTimer;
import com.obmelin.zxing.view.ScanResultView;
import com.obmelin.zxing.view.ViewfinderView;
import com.dorrevik.libcore.network.NetworkUtils;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This activity opens the camera for scanning a barcode. It draws a viewfinder
 * to help the user place the barcode correctly and shows the result of a
 * scan in a dialog.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera and set to null in onPause, so null means no decoding handler is
     * running; getHandler returns it as it stands.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True only between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume, together with characterSet, and passed as is to the handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * False when the ringer is not in normal mode; a beep also needs a non-null mediaPlayer.
     */
    private boolean playBeep;

    private boolean vibrate;
    private ImageView cancelButton;
     /**
      * One of the ResultType constants, set in handleDecode and read again by the positive
      * button's listener to choose between the manage screen and a web page.
      */
     int resultType;
    InputDialog resultDialog;
     /**
      * Only created for RESOURCE_SEARCH results; the network callbacks fill it after the dialog is
      * already showing.
      */
     ScanResultView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_camera);
        // CameraManager must be initialised here, before initCamera calls
        // CameraManager.get().openDriver.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel_scan);
        hasSurface = false;
        // Shut down in onDestroy and told of activity on each decode.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, open the camera now; otherwise register this activity
        // so surfaceCreated opens it. The push-buffers type is needed for camera preview on older
        // Android versions and ignored on newer ones.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off for this session.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player only once, and only when the beep is on.
        initBeepSound();
        vibrate = true;

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the driver closes, so the next initCamera
        // builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    public final void handleDecode(Result obj) {
        inactivityTimer.onActivity();
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }

        final String text = obj.getText();
        if (!TextUtils.isEmpty(text)) {
            resultDialog = new InputDialog(this);
            // For text that is not a URL getHost returns null, and equalsIgnoreCase(null) is
            // false, so such text never takes the host branch.
            final Uri uri = Uri.parse(text);
            String resourceId = "";
            String resourceType = "";

            final String jumpHost="jump.d.cn";
            final String androidHost="android.d.cn";
            final String urlHost="url.d.cn";

            String host = uri.getHost();

            // Checked first, so even a valid resource link shows the network error when offline.
            if (!NetworkUtils.isNetworkAvailable(CaptureActivity.this)) {
                //the ERROR that has not Network
                resultType = ResultType.NO_NETWORK;

            } else if (!text.startsWith("http")) {
                //use scan a not http text
                resultType = ResultType.NOT_HTTP;

            }else if (jumpHost.equalsIgnoreCase(host)|| androidHost.equalsIgnoreCase(host)|| urlHost.equalsIgnoreCase(host)) {
                    //jump to detail

                try {
                    // getQueryParameter throws on opaque URIs such as "http:abc"; the catch leaves
                    // both ids as they were, and a missing parameter returns null, which isEmpty
                    // below also treats as empty.
                    resourceId = uri.getQueryParameter("rid");
                    resourceType = uri.getQueryParameter("rt");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A link to one of the hosts without both rid and rt is handled as an ordinary web
                // page.
                if (TextUtils.isEmpty(resourceId)
                        || TextUtils.isEmpty(resourceType)) {
                    //the ERROR that has not Right
                    resultType = ResultType.WEB;
                } else {
                    //search the resource
                    resultType = ResultType.RESOURCE_SEARCH;

                    // Built before the request so that the callbacks, which run after the dialog
                    // is shown, have a view to fill.
                    resultView = new ScanResultView(this);

                    resultView.setCancelListener(cancelListener);

                    // The query-string values are sent as resourceType and id to the resource
                    // detail URL.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("resourceType", resourceType);
                    params.put("id", resourceId);

                    // The anonymous TypeToken subclass keeps the full generic type so the response
                    // can be parsed into ApiResponse of ResourceDetailTO.
                    Type resType = new TypeToken<ApiResponse<ResourceDetailTO>>() {
                        }.getType();

                    ApiRequest<ApiResponse<ResourceDetailTO>> api = new ApiRequest<ApiResponse<ResourceDetailTO>>(getApplicationContext(), ApiUrls.getResourceDetailUrl(), params,  resType);
                    api.setCallback(new ApiCallback<ApiResponse<ResourceDetailTO>>(getApplicationContext()) {
                        @Override
                        public void onSuccess(ApiResponse<ResourceDetailTO> response) {
                            super.onSuccess(response);
                            ResourceDetailTO resource = response == null ? null : response.getData();
                            // No data, an empty package list or a missing view all end the scan
                            // the same way: error state, toast, finish.
                            if (resource == null || resource.getPackages().isEmpty() || resultView == null) {
                                if (resultView != null) {
                                    resultView.showError((VolleyError) null);
                                }
                                ToastHelper.get(CaptureActivity.this).show(R.string.not_support_your_device);
                                CaptureActivity.this.finish();
                                return;
                            }

                                final PackageTO latest = ResourceBinder.getLatestPackage(resource);
                                final String softPath = ResourceBinder.getSoftPath(resource);
                                // This Long from the response shadows the query-string
                                // resourceType and is the value given to the download tasks.
                                final Long resourceType = resource.getResourceType();
                                // 存在下载地址时才可以下载

                                if (latest == null || (TextUtils.isEmpty(latest.getDownloadUrl()) && TextUtils.isEmpty(latest.getBaiduDownloadUrl()))) {

                                    // 新游和类型为5的资源显示为未发布
                                    if (!(resource.isNewGame() || resource.getResourceType().longValue() == 5L)) {
                                        // The button looks active but only shows a toast, because
                                        // no package has a download URL.
                                        resultView.setButtonText(getString(R.string.button_download));
                                        resultView.setButtonEnabled(true);
                                        resultView.setDownloadListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ToastHelper.get(CaptureActivity.this).show(R.string.detail_no_download);
                                            }
                                        });
                                    } else {
                                        // New games and resources of type 5 show the unpublished
                                        // label with the button disabled.
                                        resultView.setButtonText(ResourceStatus.UNPUBLISH.getText());
                                        resultView.setButtonEnabled(false);
                                    }
                                } else {
                                    List<PackageTO> packages = resource.getPackages();
                                    resultView.setButtonText(getString(R.string.button_download));
                                    resultView.setDownloadListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The download work runs as a Task handed to
                                            // TaskRunner.
                                            TaskRunner.execute(new Task() {
                                                @Override
                                                public void run() {
                                                    // 1.任务添加到任务队列中
                                                    if (packages.size() == 1) {
                                                        // With exactly one package, the latest package's
                                                        // URLs are queued directly and the code goes on to
                                                        // open the manage screen.
                                                        String downloadUrl = latest.getDownloadUrl();
                                                        String packageSuffix = latest.getExtension();
                                                        DownloadTaskManager.getInstance(DiguaApp.getInstance().getApplicationContext()).addTask(
                                                                downloadUrl, latest.getHttpsDownloadUrl(),
                                                                resourceType,
                                                                resource.getId(),
                                                                latest.getId(), resource.getName(), resource.getIconUrl(), softPath,
                                                                latest.getVersionName(), latest.getVersionCode(), null, false, packageSuffix, latest.getFileSize(), latest.getDownloadBackupUrl(),latest.getHttpsBackupDownloadUrl());
                                                    } else {
                                                        // With several packages, a chooser is shown; the
                                                        // clicked position indexes resource.getPackages(),
                                                        // so the items from PackageItemsBuilder are assumed
                                                        // to follow that order.
                                                        String title = DiguaApp.getInstance().getString(R.string.choose_to_download);
                                                        List<ResourceDetailTO> resources = new ArrayList<ResourceDetailTO>();
                                                        resources.add(resource);
                                                        LoadingDialog2.show(CaptureActivity.this, title, new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                PackageTO packageTO = resource.getPackages().get(position);
                                                                String downUrl = packageTO.getDownloadUrl();
                                                                String packageSuffix = packageTO.getExtension();
                                                                DownloadTaskManager.getInstance(DiguaApp.getInstance().getApplicationContext()).addTask(
                                                                        downUrl, packageTO.getHttpsDownloadUrl(), resourceType, resource.getId(),
                                                                        packageTO.getId(),
                                                                        resource.getName(), resource.getIconUrl(), softPath, packageTO.getVersionName(), packageTO.getVersionCode(),
                                                                        null, false, packageSuffix, packageTO.getFileSize(), packageTO.getDownloadBackupUrl(), packageTO.getHttpsBackupDownloadUrl());
                                                            }
                                                        }, PackageItemsBuilder.build(resources));
                                                        // Returning here skips opening the manage screen, so
                                                        // after a choice the activity stays open.
                                                        return;
                                                    }
                                                    // 2.跳转到下载页面
                                                    Intent intent = new Intent(CaptureActivity.this, ManageActivity.class);
                                                    // CLEAR_TOP brings an existing manage screen to the
                                                    // front, and the extra asks it for pager position 0.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                                                    CaptureActivity.this.startActivity(intent);
                                                    CaptureActivity.this.finish();
                                                }
                                            });
                                        }
                                    });
                                }

                            // Runs for both download branches and fills in the header shown above
                            // the button.
                            List<PackageTO> packageTOs = resource.getPackages();
                            resultDialog.setTitle(R.string.ewm_search_success);
                            // Size comes from the first package, or 0 when there are none; with
                            // packages of 12 and 30 bytes, 12 is shown.
                            long filesize = (packageTOs != null) && (packageTOs.size() > 0) ? packageTOs.get(0).getFileSize() : 0L;
                            resultView.setResourceInfo(resource.getName(), resource.getCategoryName(), filesize);
                            ImageLoader.load(CaptureActivity.this, resultView.getIconView(), resource.getIconUrl());

                        }


                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            // On failure the view shows the error and the activity stays open
                            // until the user cancels or dismisses.
                            resultDialog.setTitle(R.string.ewm_search_failed);
                            resultView.showError(error);
                        }
                    });
                    // Sent before the dialog is built and shown; the callbacks update it
                    // afterwards.
                    api.send();
                }
            }

            else {
                // The suffix test is case-sensitive, so a link ending in ".APK" is treated as WEB.
                if (text.endsWith(".apk")) {
                    //search a apk
                    resultType = ResultType.APK;
                } else {
                    resultType = ResultType.WEB;
                }
            }

            // An empty label means that button is not added to the dialog below.
            String title = "", button1 = "", button2 = "";
            switch (resultType) {
                // The raw scanned text is shown, with a button to open it in a browser.
                case ResultType.WEB: {

                    title = getString(R.string.search_not_in_dorrevik);

                    button1 = getString(R.string.search_open_by_web);
                    button2 = getString(R.string.dialog_button_no);

                    resultDialog.setContentText(text);

                    break;
                }
                // Only a dismiss button, since nothing can be fetched offline.
                case ResultType.NO_NETWORK: {

                    title = getString(R.string.network_error);

                    button2 = getString(R.string.dialog_button_no);

                    String contentText = getString(R.string.erweima_network_error_tips);

                    resultDialog.setContentText(contentText);

                    break;
                }
                // Offers to download, which passes the URL to the manage screen in the positive
                // listener.
                case ResultType.APK:

                    title = getString(R.string.ewm_search_success);

                    String contentText = getString(R.string.search_check_is_apk);

                    button1 = getString(R.string.download);

                    button2 = getString(R.string.dialog_button_no);

                    resultDialog.setContentText(contentText);

                    break;
                // Shows the result view in its loading state; the network callbacks later replace
                // the title and fill the view.
                case ResultType.RESOURCE_SEARCH:

                    title = getString(R.string.ewm_searching);

                    resultDialog.setContentView(resultView);

                    resultView.showLoading();

                    break;
                // Shows the plain text with only a dismiss button; as the last case it needs no
                // break.
                case ResultType.NOT_HTTP:

                    title = getString(R.string.ewm_search_success);

                    button2 = getString(R.string.dialog_button_no);

                    resultDialog.setContentText(text);
            }

            // For RESOURCE_SEARCH this searching title is later replaced by a success or failure
            // title from the callbacks.
            resultDialog.setTitle(title);

            if (!TextUtils.isEmpty(button1)) {
                resultDialog.setPositiveButton(button1, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // APK hands the scanned URL to the manage screen as intent data; WEB opens
                        // it in a page; both then finish.
                        if (resultType == ResultType.APK) {
                            Intent intent = new Intent(CaptureActivity.this,
                                    ManageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setData(Uri.parse(text));
                            intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                            CaptureActivity.this.startActivity(intent);

                        } else if (resultType == ResultType.WEB) {
                            StorageUtil.openWebPage(CaptureActivity.this, text);

                        }
                        CaptureActivity.this.finish();

                    }
                });
            }
            if (!TextUtils.isEmpty(button2)) {
                resultDialog.setNegativeButton(button2, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CaptureActivity.this.finish();

                    }
                });
            }

            // The dismiss listener is added after show but still applies when the dialog is
            // dismissed later.
            resultDialog.show();

            // Any dismissal of the dialog ends the scanning activity.
            resultDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            CaptureActivity.this.finish();

                        }
                    });
        }
    }

    /**
     * If opening the driver throws, no handler is created and so no decoding starts until the next
     * resume.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler so a repeated call does not start a second decode loop.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats while the surface is
        // still alive.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for a new surface instead of opening the camera at once.
        hasSurface = false;
    }

    /**
     * Returned as created in onCreate.
     */
    public final ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * May be null while the activity is paused or before the camera has opened.
     */
    public final Handler getHandler() {
        return handler;
    }


    /**
     * Forwards to the viewfinder view to draw the viewfinder again.
     */
    public final void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Builds the player once; if loading the raw beep fails with IOException, mediaPlayer stays
     * null and handleDecode skips the beep.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys control the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays at a tenth of full volume on both channels.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds after each play so the next start plays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Given to the result view as its cancel action, so cancelling the search closes the scanner.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Plain int constants rather than an enum, so they can be used as switch labels on resultType;
     * values returns a copy so callers cannot change VALUES.
     */
    final static class ResultType {
        public static final int NO_NETWORK = 1;
        public static final int RESOURCE_SEARCH = 2;
        public static final int APK = 3;
        public static final int NOT_HTTP = 4;
        public static final int WEB = 5;

        private static final int[] VALUES = {
                NO_NETWORK, RESOURCE_SEARCH, APK, NOT_HTTP,WEB
        };

        public static int[] values() {
            return VALUES.clone();
        }

        protected ResultType() {
        }
    }
}
