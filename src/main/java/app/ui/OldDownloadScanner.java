/*
 * Scans the app's temp directory for leftover download files whose names begin with a resource
 * type and id, and queues each one that has no download record. A non-empty queue is saved as JSON
 * under the oldDowns preference. An empty one marks the import complete and blanks that entry.
 * Once the import-completed flag is set, a scan does nothing. A lazily created singleton shares
 * one preference wrapper and task manager.
 */
package app.ui;

import android.content.Context;

import app.data.DownloadDao;
import app.data.request.TypedRequest;
import app.download2.DownloadTaskManager;
import emulator.paths.ImportConstants;
import common.async.AsyncTaskBase;
import app.util.StringUtils;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 历史下载残留扫描。
 * <p>
 *     核心职责：
 * </p>
 * <ol>
 *   <li>管理单例；</li>
 *   <li>扫描磁盘中历史下载残留，记录待继续下载的队列。</li>
 * </ol>
 */
public class OldDownloadScanner {

    /**
     * Tag passed to DebugFlags.log for every scan message.
     */
    public static final String TAG = "f2";

    public static OldDownloadScanner instance;
    public static boolean loaded;
    public Context context;
    public PreferenceUtil prefs;
    /**
     * Filled by ScanTask and serialized as a whole into oldDowns.
     */
    public List<PendingDownload> pendingDownloads = new ArrayList<>();
    public ScanTask scanTask;
    public TypedRequest<DGPageableTO<ResourceListTO, ResourceTO>> resourceRequest;

    public DownloadTaskManager downloadStore;


    /**
     * 获取单例实例。
     *
     * @param context 应用 Context。
     * @return 全局唯一的 {@code OldDownloadScanner}。
     */
    public static synchronized OldDownloadScanner getInstance(Context context) {
        // Synchronized so concurrent first calls create a single instance; the Context from the
        // first call is kept for all later ones.
        if (null == instance) {
            instance = new OldDownloadScanner(context);
        }
        return instance;
    }

    /**
     * 构造：初始化 Context、SP 与下载存储。
     */
    public OldDownloadScanner(Context context) {
        this.context = context;
        this.prefs = PreferenceUtil.getInstance(this.context);
        downloadStore = DownloadTaskManager.getInstance(this.context);
    }


    /**
     * 异步扫描磁盘，生成待继续下载列表。
     * <p>匹配的文件名：</p>
     * <ul>
     *   <li>{@code n_n_n[.zip|.apk|.dpk][.tmp]}；</li>
     *   <li>{@code n_n_n_n[.zip|.apk|.dpk][.tmp]}。</li>
     * </ul>
     * 结果序列化写入 SP（Key={@code oldDowns}）。
     */
    public class ScanTask extends AsyncTaskBase<Void, Void, Void> {
        /**
         * True while doInBackground runs and reset on each way out, including the early return for
         * an unreadable directory.
         */
        public boolean running;

        @Override
        public Void doInBackground(Void... voids) {
            running = true;
            if (!prefs.getBoolean(ImportConstants.IMPORT_COMPLETED_KEY, false)) {
                // For example, 3_120_45.apk.tmp yields type 3 and id 120. Extension, its dot and
                // .tmp are all optional, and matching ignores case.
                Pattern rp = Pattern.compile("^(\\d+)_(\\d+)_(\\d+)\\.?(zip|apk|dpk)?(\\.tmp)?$", Pattern.CASE_INSENSITIVE);
                // Four-number names are tried only when the three-number pattern fails; the first
                // two numbers are read the same way and the rest are ignored.
                Pattern gp = Pattern.compile("^(\\d+)_(\\d+)_(\\d+)_(\\d+)\\.?(zip|apk|dpk)?(\\.tmp)?$", Pattern.CASE_INSENSITIVE);
                File dir = FileUtil.getTempDir(context);
                if (dir.exists()) {
                    // listFiles can return null, for example when the path is not a readable
                    // directory; the scan then ends without marking the import done.
                    File[] files = dir.listFiles();
                    if (files == null) {
                        running = false;
                        return null;
                    }
                    for (File file : files) {
                        DebugFlags.log(TAG, "foreach file=" + file.getName());
                        Matcher m = rp.matcher(file.getName());
                        if (m.matches()) {
                            DebugFlags.log(TAG, "put downloadings name=" + file.getName());
                            // The first number is taken as resourceType and the second as
                            // resourceId; files that already have a matching record are skipped.
                            Long resourceType = Long.valueOf(m.group(1));
                            // A digit run too large for a long makes Long.valueOf throw
                            // NumberFormatException.
                            Long resourceId = Long.valueOf(m.group(2));
                            // The existence check takes the id first and the type second.
                            if (!DownloadDao.existsResource(context, resourceId, resourceType)) {
                                pendingDownloads.add(new PendingDownload(resourceId, resourceType));
                            }
                        } else {
                            m = gp.matcher(file.getName());
                            if (m.matches()) {
                                DebugFlags.log(TAG, "put downloadings netgame=" + file.getName());
                                Long resourceType = Long.valueOf(m.group(1));
                                Long resourceId = Long.valueOf(m.group(2));
                                if (!DownloadDao.existsResource(context, resourceId, resourceType)) {
                                    pendingDownloads.add(new PendingDownload(resourceId, resourceType));
                                }
                            }

                        }
                    }
                }
                // Only an empty result sets the completed flag. With entries queued the flag stays
                // unset, so the next scan runs again.
                if (pendingDownloads.size() == 0) {
                    clearSavedDownloads();
                } else {
                    // Gson writes each entry's id and resourceType fields.
                    String json = new GsonBuilder().create().toJson(pendingDownloads);
                    StringUtils.putString(prefs.preferences, "oldDowns", json);
                }

            }
            running = false;
            return null;
        }
    }

    /**
     * Marks the import done, so later scans skip everything, and clears the saved list to an empty
     * string.
     */
    public final void clearSavedDownloads() {
        prefs.putBoolean(ImportConstants.IMPORT_COMPLETED_KEY, true);
        StringUtils.putString(prefs.preferences, "oldDowns", "");
    }

    /**
     * Inner class, so every instance refers back to the scanner. Saved as JSON with the resource
     * id and its type, which the import request sends to the server.
     */
    public class PendingDownload {
        public long id;
        public long resourceType;

        public PendingDownload(long id, long resourceType) {
            this.id = id;
            this.resourceType = resourceType;
        }

        @Override
        public String toString() {
            // Same JSON form as one saved list element, e.g. {"id":120,"resourceType":3}.
            return new GsonBuilder().create().toJson(this);
        }
    }
}
