/*
 * Runs the install flow for a list of APKs supplied by the server. onCreate sends device
 * parameters to the server, turns the returned entries into InstallItem objects whose states come
 * from installed packages and the Installer, and hands them to the bound InstallListener.
 * installNext drives progress: it walks the items in order and acts on the first unfinished one by
 * starting its download, waiting for it, or opening the installer UI. It runs on an
 * InstallNextEvent from DownloadGoogleApkReceiver, on package added or replaced broadcasts, on
 * continueInstall from the binder, and from refreshState. The service stops itself when the list
 * is empty or fails to load, or when every item is finished.
 */
package com.obmelin.util.googleinstaller;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import app.api.ApiUrls;
import com.obmelin.data.request.JsonRequest;
import com.obmelin.data.request.ResponseListener;
import com.obmelin.data.api.to.ApiResponse;
import com.obmelin.data.api.to.GoogleInstallApk;
import com.obmelin.mgmt.install.InstallManager;
import com.obmelin.mgmt.packages.InstalledPackages;
import com.obmelin.util.LOG;
import com.obmelin.util.ValueUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleInstallService extends Service {
    static final String logTag = GoogleInstallService.class.getSimpleName();

	private Installer installer;
    /**
     * Stays null until the server response has been processed, and every method that walks the
     * list checks for null first, so calls arriving earlier do nothing.
     */
    InstallItem[] installItems;

    // Package whose install was started last; checked again in refreshState()
    private String pendingPackage;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all binders read and write this service's fields, so
        // they share one item list and one listener.
        return new InstallBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
		// Registered before the request is sent so that an InstallNextEvent arriving at any point
		// reaches onEventMainThread; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		installer = new GoogleInstaller(this);

        // request to the Server to get items list
        Type clazz = new TypeToken<ApiResponse<List<GoogleInstallApk>>>() {
        }.getType();


        Map<String, String> params = new HashMap<String, String>();
        String androidVersion = Build.VERSION.RELEASE;
        // Keeps only the major version: "12.1" becomes "12", while "9" has no dot and is sent
        // unchanged.
        androidVersion = androidVersion.contains(".") ? androidVersion.substring(0, androidVersion.indexOf(".")) : androidVersion;
        params.put("androidVersion", androidVersion);
        params.put("cpu", Build.CPU_ABI);
        params.put("dpi", String.valueOf(getResources().getDisplayMetrics().densityDpi));
        params.put("type", Build.MANUFACTURER);

        JsonRequest<ApiResponse<List<GoogleInstallApk>>> request = new JsonRequest<ApiResponse<List<GoogleInstallApk>>>(
                this, ApiUrls.getGoogleInstallApkUrl(), params, clazz);

        request.setResponseListener(new ResponseListener<ApiResponse<List<GoogleInstallApk>>>() {
            @Override
            public void onResponse(ApiResponse<List<GoogleInstallApk>> response) {
                if (response == null) {
                    stopWithListener();
                    return;
                }
                List<GoogleInstallApk> list = response.getData();
                if (list == null) {
                    stopWithListener();
                    return;
                }

                // Null entries are dropped before the size check, so a list holding only nulls
                // stops the service just like an empty one.
                ValueUtils.removeNulls(list);
                if (list.size() == 0) {
                    stopWithListener();
                    return;
                }

                // map each GoogleInstallApk to an InstallItem
                int len = list.size();
                List<InstallItem> items = new ArrayList<InstallItem>(len);

                // All APKs go to google_download under the app's external files directory, and
                // installNext later rebuilds each file path as directory + "/" + name + ".apk".
                File destDir = new File(GoogleInstallService.this.getExternalFilesDir(null), "google_download");
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                for (int i = 0; i < len; i++) {
                    GoogleInstallApk apk = list.get(i);
                    // Entries whose file name would resolve outside destDir are skipped; if none
                    // remain, the service stops as it does for an empty list.
                    if (!isApkInsideDir(destDir, apk.getName())) {
                        LOG.dev(logTag, "skip apk with invalid name: " + apk.getName());
                        continue;
                    }

                    InstallItem item = new InstallItem();
                    item.setPackageName(apk.getPackageName());
                    item.setDesc(apk.getDesc());
                    // 0 is passed to ValueUtils.toInt as the fallback for both size and version
                    // code.
                    item.setSize((long) ValueUtils.toInt(apk.getSize(), 0));
                    item.setVersionCode(ValueUtils.toInt(apk.getVersionCode(), 0));

                    ApkDownloadInfo dapk = new ApkDownloadInfo();
                    dapk.setId(apk.getId());
                    item.setDownloadInfo(dapk);


                    dapk.setName(apk.getName());
                    dapk.setUrl(apk.getUrl());
                    dapk.setDirectory(destDir.getAbsolutePath());


                    items.add(item);
                }
                if (items.isEmpty()) {
                    stopWithListener();
                    return;
                }
                // Items keep the server's order, which is the order installNext handles them in.
                installItems = items.toArray(new InstallItem[items.size()]);
                for (InstallItem item : installItems) {
                    // Each starting state is computed here, so the listener receives items that
                    // already have their states set.
                    updateItemState(item);
                }
                // If no listener is bound yet, setInstallListener delivers the items once one is
                // set.
                if (installListener.get() != null) {
                    installListener.get().onItemsLoaded(installItems);

                } else {
                    LOG.dev(logTag, "mInstallListener is null ");
                }



            }

            @Override
            public void onErrorResponse(VolleyError error) {
                stopWithListener();
            }

            // Reports null to a bound listener so it can tell that loading ended with nothing to
            // install, then stops the service.
            private void stopWithListener() {
                if (installListener.get() != null) {
                    installListener.get().onItemsLoaded(null);
                }
                stopSelf();
            }
        });
        request.execute();
        LOG.dev(logTag, "GoogleInstallService onCreate");
		// go to the next item when a package has been added or replaced
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter needs this scheme for them
        // to match.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        packageReceiver = new PackageAddedReceiver();
        registerReceiver(packageReceiver, filter);

    }

    @Override
    public void onDestroy() {
		EventBus.getDefault().unregister(this);
        LOG.dev(logTag, "GoogleInstallService onDestroy");

		unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    /**
     * Bind to Install Controller
     */
    private final class InstallBinder extends Binder implements
            InstallController {
        /**
         * register the install listener
         */
		@Override
        public void setInstallListener(InstallListener listener) {
            LOG.dev(logTag, "setInstallListener ");
            // Only a weak reference is held, so every use calls get() and checks the result for
            // null.
            installListener = new WeakReference<InstallListener>(listener);
            // Items that finished loading before the listener was set are delivered immediately.
            if (installItems != null && installListener.get() != null) {
                installListener.get().onItemsLoaded(installItems);

            }

        }

        @Override
        public void refreshState() {
            if (installItems == null) {
                return;
            }

            for (InstallItem item : installItems) {
                // we check if the item is the pending install
                if (item.getPackageName() != null && item.getPackageName().equals(pendingPackage) && InstalledPackages.isInstalled(GoogleInstallService.this, item.getPackageName()) && item.getState() == 1 && InstalledPackages.isVersionInstalled(GoogleInstallService.this, item.getPackageName(), item.getVersionCode())) {
                    // go next if the pending apk has been installed
                    LOG.dev(logTag, "next from refresState()");
                    // This fires only for the package whose installer was opened last, whose state
                    // is still 1 and whose expected version is now installed. installNext clears
                    // pendingPackage, so later items in this loop no longer match.
                    installNext();
                }

				// item is waiting for its download
				if (item.getState() == 0) {
					//check download manager and install manager for the status.

					int downloadStatusReturn = installer.getDownloadStatus(item.getDownloadInfo());
					// -1 means DownloadManager has no record of the item. The state then becomes
					// -2 if the package is installed anyway, or -1 if it is not, and the listener
					// is told the install failed.
					if (downloadStatusReturn == -1){
						//1. the downloadManager does not have the item.
						//to decide the state we should set for this item -- it might have been installed or just never downloaded

						if (InstalledPackages.isInstalled(GoogleInstallService.this, item.getPackageName())) {
							//installed without downloaded
							item.setState(-2);
						} else {
							//not installed, no downloaded cases
							item.setState(-1);
						}

						//callback with fail info
						if (installListener.get() != null){
							installListener.get().onInstallFailed();
						}
					}else {
						// Otherwise the item stays in state 0 and only its download status is
						// updated.
						item.setDownloadStatus(downloadStatusReturn);
					}
				}
            }
        }

        @Override
        public void continueInstall() {
            LOG.dev(logTag, "next from binder ");
            installNext();

        }

    }

    /**
     * Compares canonical paths. With dir /data/google_download, the name "app" gives
     * /data/google_download/app.apk and passes, while "../app" gives /data/app.apk and fails.
     * Appending the separator stops a sibling such as /data/google_download2 from matching. Any
     * IOException counts as outside.
     */
    private static boolean isApkInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name + ".apk").getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets the state to 2 when the expected version is installed, and otherwise to the value of
     * installer.getItemState. When a different version is installed, -1 is turned into -2, which
     * matches the state refreshState gives an installed package that has no download.
     */
    final void updateItemState(InstallItem item) {
        boolean installed = InstalledPackages.isInstalled(this, item.getPackageName());
        if (installed) {
            // installed only if version is the same as item
            boolean same = InstalledPackages.isVersionInstalled(this,
                    item.getPackageName(), item.getVersionCode());
            if (same) {
                // the correct version has been installed
                item.setState(2);
            } else {
                // the currently installed version is wrong! check whether we have downloaded the wrong version...
				int itemState = installer.getItemState(item.getDownloadInfo());
				itemState = (itemState == -1) ? -2 : itemState;
                item.setState(itemState);
            }
        } else {
			// this apk is not installed yet, to check the download/install manager
			int itemState = installer.getItemState(item.getDownloadInfo());
			item.setState(itemState);
        }

    }

    /**
     * Refreshes every item's state and acts on the first unfinished item. States -2 and -1 start
     * its download, 0 waits, and 1 records the item as pendingPackage and opens the installer for
     * its APK. Each of these returns, so only one item is handled per call, and the service stops
     * only when every item reaches the default branch.
     */
    private void installNext() {
        // reset pending to null
		pendingPackage = null;
        if (installItems == null) {
            // load download list not returned, nothing todo yet
            return;
        }

        for (InstallItem item : installItems) {
            updateItemState(item);
            LOG.dev(logTag, item.toString());

            switch (item.getState()) {
                case -2:
                case -1:
                    // not downloaded yet: start the download
                    installer.startDownload(item.getDownloadInfo());
                    // Marked 0 so that refreshState, which only checks items in state 0, follows
                    // this download.
                    item.setState(0);
                    return;
                case 0:
                    // still waiting for the download
                    return;
                case 1:
                    // Remembered so refreshState can tell when this exact package has been
                    // installed.
                    pendingPackage = item.getPackageName();
                    // open the installation ui for the downloaded apk
                    InstallManager.openApkInstaller(this, item.getDownloadInfo().getDirectory() + "/" + item.getDownloadInfo().getName() + ".apk");
                    return;
                default:
                    // item has been finished
                    break;
            }
        }
		//all the packages have been installed. stop this service.
		LOG.dev(logTag, "stopSelf");
        stopSelf();
    }

	/**
	 * EventBus calls this on the main thread for each InstallNextEvent, which
	 * DownloadGoogleApkReceiver posts after a successful download.
	 */
	public void onEventMainThread(InstallNextEvent next) {

		LOG.dev(logTag, "next from event ");
		installNext();
	}

    /**
     * Starts as an empty reference, so get() returns null instead of failing before any listener
     * is set.
     */
    WeakReference<InstallListener> installListener = new WeakReference<InstallListener>(null);

	private PackageAddedReceiver packageReceiver;
	final class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                    return;
            }
			// Any added or replaced package triggers installNext, which re-reads every item's
			// state before choosing a step.
			if (action.equals(Intent.ACTION_PACKAGE_ADDED) ||
                     action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				LOG.dev(logTag, "next from AppInstallReceiver");
                installNext();
			}

        }
    }

    /**
     * onItemsLoaded receives the item array, or null when loading ended with nothing to install.
     * onInstallFailed is called from refreshState when DownloadManager has no record of an item
     * that is waiting for its download.
     */
    public interface InstallListener {
        public void onItemsLoaded(InstallItem[] installItems);
        public void onInstallFailed();
    }

    public interface InstallController {
        /**
         * Set the Install Listener to callback the list
         */
        public void setInstallListener(InstallListener listener);

        /**
         * Runs installNext once, acting on the first unfinished item.
         */
        public void continueInstall();

        /**
         * Refresh states for all items according to DownloadManager
         */
        public void refreshState();
    }
}
