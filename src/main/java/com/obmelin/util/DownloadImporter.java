/*
 * Finds files in the download directory whose names encode a resource the download database no
 * longer knows about, and offers to queue them again from the server. A background scan started by
 * startImport takes the resource type and id from each file name and stores the unknown ones as a
 * JSON list in the "oldDowns" preference. checkImport later reads that list, asks the user at most
 * once per process, and on consent sends the list as the key parameter of a paged request whose
 * ImportCallback adds the downloads back. Clearing the list also sets the import-completed flag,
 * and that flag makes later scans do nothing.
 */
package com.obmelin.util;

import app.ui.ActivityHolder;

import app.ui.ToastHelper;

import app.ui.PreferenceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.dao.DownloadDao;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.download.DownloadManager;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.ProgressDialogView;
import com.dorrevik.libcore.BackgroundTask;
import com.dorrevik.libcore.zip.NetworkUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadImporter {

    static final String TAG = DownloadImporter.class.getSimpleName();

    private static DownloadImporter instance;

    private PreferenceUtil prefs;

    private Context context;

    private static boolean importPrompted = false;

    private ScanTask importTask;

    /**
     * Filled by ScanTask with entries whose resource the DAO lacks, then written as JSON into
     * oldDowns; it is never cleared, which is fine because the scan runs at most once per
     * instance.
     */
    private List<DownloadEntry> downloadings = new ArrayList<DownloadEntry>();

    DownloadManager downloadManager;

    /**
     * Creates the single instance lazily; the Context from the first call is kept and the argument
     * of every later call is ignored.
     */
    public static synchronized DownloadImporter getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImporter(context);
        }
        return instance;
    }

    private DownloadImporter(Context context) {
        this.context = context;
        prefs = PreferenceUtil.getInstance(context);
        downloadManager = DownloadManager.getInstance(this.context);
    }

    public final void startImport() {
        // The task is created once and never replaced, so repeated calls start at most one scan
        // per instance.
        if (importTask == null) {
            importTask = new ScanTask();
            importTask.execute(new Void[0]);
        }
    }

    /**
     * JSON shape of one entry in the oldDowns list; the SerializedName keys id and resourceType
     * are the names used in the stored JSON and sent to the server.
     */
    private final class DownloadEntry {

        @SerializedName("id")
        private long id;
        @SerializedName("resourceType")
        private long resourceType;

        public void setId(long id) {
            this.id = id;
        }

        public void setResourceType(long resourceType) {
            this.resourceType = resourceType;
        }

        @Override
        public String toString() {
            return FileSizeFormatter.toJson(this);
        }
    }

    PagedLoader<ResourceListTO, ResourceTO> importRequest;

    /**
     * Prompts only when the network is up, no prompt has been shown yet, the scan is not in
     * progress, and a scan has left a non-empty oldDowns list; the dialog work is posted to the UI
     * thread whatever thread calls this.
     */
    public final void checkImport(final Activity activity) {
        if (NetworkUtil.isNetworkAvailable(context) && !importPrompted
                && (importTask == null || !importTask.isRunning())) {
            final String oldDowns = prefs.getString("oldDowns", null);
            if (!TextUtils.isEmpty(oldDowns)) {
                DiguaApp.postToUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        // Set when the dialog is built rather than when it is answered, so a
                        // second checkImport call in this process cannot stack another prompt.
                        importPrompted = true;
                        final CustomAlertDialog dialog = new CustomAlertDialog(activity);
                        dialog.setMessage(activity.getString(R.string.download_file_found_import));
                        dialog.setPositiveButton(R.string.dialog_button_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Network is checked again at click time, because it may
                                        // have dropped while the dialog was open; without it only
                                        // a toast is shown.
                                        if (!NetworkUtil.isNetworkAvailable(context)) {
                                            ToastHelper.getInstance(DiguaApp.getInstance()).show(
                                                    R.string.dialog_no_network_title);
                                        } else {
                                            final ProgressDialogView progressDialog = new ProgressDialogView(
                                                    ActivityHolder.getCurrentActivity());
                                            progressDialog.setMessage(activity
                                                    .getString(R.string.data_import_wait));
                                            // Not cancelable, so the user waits while downloads
                                            // are added; ImportCallback dismisses it on both
                                            // success and error.
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();

                                            Map<String, String> paramsMap = new HashMap<String, String>();
                                            // The request uses the captured final local oldDowns,
                                            // so clearing the preference afterwards does not
                                            // change these parameters.
                                            paramsMap.put("key", oldDowns);
                                            String apiUrl = ApiRequests.getReviewUrl();
                                            importRequest = new PagedLoader(activity
                                                    .getApplicationContext(), apiUrl,
                                                    paramsMap, ResourceListTO.class);
                                            importRequest.fetch();
                                            importRequest.setCallback(new ImportCallback(
                                                    DownloadImporter.this, progressDialog));
                                        }
                                    }
                                });
                        dialog.setNegativeButton(R.string.dialog_button_no,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // Once the dialog is dismissed the list is emptied and the import marked
                        // done, so later checkImport calls find nothing and do not ask again.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public final void onDismiss(DialogInterface dialog) {
                                clearOldDowns();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Marks the import finished and empties the stored list; after this, ScanTask skips its scan
     * and checkImport finds no list to offer.
     */
    final void clearOldDowns() {
        prefs.putBoolean(SyncStateKeys.IMPORT_COMPLETED_KEY, true);
        prefs.putString("oldDowns", "");
    }

    final class ScanTask extends BackgroundTask {

        private boolean running;

        @Override
        protected final Object doInBackground(Object... params) {
            running = true;
            // The whole scan is skipped once an import has been completed or declined.
            if (!prefs.getBoolean(SyncStateKeys.IMPORT_COMPLETED_KEY, false)) {
                // Matches three-part names such as 12_345_6.apk or 12_345_6.zip.tmp: group 1 is
                // the resource type (12) and group 2 the id (345); the extension and the .tmp
                // suffix are optional.
                Pattern p = Pattern.compile("^(\\d+)_(\\d+)_(\\d+)\\.?(zip|apk|dpk)?(\\.tmp)?$",
                        Pattern.CASE_INSENSITIVE);

                // Four-part names such as 12_345_6_7.dpk fail the first pattern because $ cannot
                // follow the extra _7, so they are tried here, again giving type 12 and id 345.
                Pattern pnetgame = Pattern.compile("^(\\d+)_(\\d+)_(\\d+)_(\\d+)\\.?(zip|apk|dpk)?(\\.tmp)?$", Pattern.CASE_INSENSITIVE);
                Matcher m;
                File dir = FileUtils.getDownloadDir(context);
                // A missing directory leaves the list empty, which below marks the import done.
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    // listFiles() returns null if the directory cannot be read; the scan then ends
                    // without marking the import done, so the scan runs again on a later start.
                    if (files == null) {
                        running = false;
                        return null;
                    }
                    for (File file : files) {
                        new StringBuilder("foreach file=").append(file.getName());
                        m = p.matcher(file.getName());
                        if (m.matches()) {
                            new StringBuilder("put downloadings name=").append(file.getName());
                            // Long.valueOf throws NumberFormatException for a digit run beyond the
                            // long range, and nothing in this task catches it.
                            Long resourceType = Long.valueOf(m.group(1));
                            Long id = Long.valueOf(m.group(2));
                            // Only resources absent from the download database are queued; two
                            // files with the same type and id add two identical entries.
                            if (!DownloadDao.existsResource(context, id, resourceType)) {
                                DownloadEntry d = new DownloadEntry();
                                d.setId(id);
                                d.setResourceType(resourceType);
                                downloadings.add(d);
                            }
                        } else {
                            m = pnetgame.matcher(file.getName());
                            if (m.matches()) {
                                new StringBuilder("put downloadings netgame=").append(file.getName());
                                Long resourceType = Long.valueOf(m.group(1));
                                Long id = Long.valueOf(m.group(2));
                                if (!DownloadDao.existsResource(context, id, resourceType)) {
                                    DownloadEntry d = new DownloadEntry();
                                    d.setId(id);
                                    d.setResourceType(resourceType);
                                    downloadings.add(d);
                                }
                            }
                        }
                    }

                }
                // An empty result ends importing for good; otherwise the JSON list waits in
                // oldDowns until checkImport offers it.
                if (downloadings.size() == 0) {
                    clearOldDowns();
                } else {
                    prefs.putString("oldDowns", FileSizeFormatter.toJson(downloadings));
                }
            }
            running = false;
            return null;
        }

        /**
         * checkImport reads this so it does not prompt while the scan may still be writing
         * oldDowns.
         */
        public final boolean isRunning() {
            return running;
        }

    }

}
