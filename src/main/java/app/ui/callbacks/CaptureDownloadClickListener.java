/*
 * Handles the download button on the scan result screen, but only once the silent-install check
 * calls back. A non-null list with exactly one entry queues an APK download built from the package
 * and detail fields. A non-null list of any other size shows a version chooser dialog instead.
 * Every field is fixed at construction and read later inside that callback, so the values are the
 * ones the activity passed when it built the listener.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.CaptureActivity;
import com.obmelin.ui.ManageActivity;

import app.geetest.UiHelper;
import app.backup.task.ResourceUtil;
import app.download2.DownloadTaskManager;
import app.ui.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the scan screen's data for one result so the deferred callback can build the download or
 * the dialog.
 */
public class CaptureDownloadClickListener implements View.OnClickListener {
	public final CaptureActivity captureActivity;
	/**
	 * Raw list; only its null-ness and size are read here, never its elements.
	 */
	public final List resources;
	public final PackageTO packageInfo;
	public final Long resourceId;
	public final ResourceDetailTO resourceDetail;
	public final String channel;

	public CaptureDownloadClickListener(CaptureActivity captureActivity, List res, PackageTO packageInfo, Long resId, ResourceDetailTO resDetail, String channel) {
		this.captureActivity = captureActivity;
		this.resources = res;
		this.packageInfo = packageInfo;
		this.resourceId = resId;
		this.resourceDetail = resDetail;
		this.channel = channel;
	}

	@Override public void onClick(View v) {
        // The whole action runs inside onDone, so nothing is queued or shown until the check has
        // finished.
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                // Picks the path by list size: one entry downloads directly, any other size (0 or
                // 3) opens the chooser, and a null list skips both and goes straight to the
                // manager.
                if (resources != null && resources.size() == 1) {
                    String url = CaptureDownloadClickListener.this.packageInfo.getDownloadUrl();
                    String extension = CaptureDownloadClickListener.this.packageInfo.getExtension();
                    DownloadTaskManager taskManager = DownloadTaskManager.getInstance(DiguaApp.instance.getApplicationContext());
                    String httpsUrl = CaptureDownloadClickListener.this.packageInfo.getHttpsDownloadUrl();
                    Long resId = CaptureDownloadClickListener.this.resourceId;
                    // The detail's id and the package's id go in as separate arguments, in that
                    // order, after resourceId.
                    Long id = CaptureDownloadClickListener.this.resourceDetail.getId();
                    Long id2 = CaptureDownloadClickListener.this.packageInfo.getId();
                    String name = CaptureDownloadClickListener.this.resourceDetail.getName();
                    String iconUrl = CaptureDownloadClickListener.this.resourceDetail.getIconUrl();
                    String channelName = CaptureDownloadClickListener.this.channel;
                    String versionName = CaptureDownloadClickListener.this.packageInfo.getVersionName();
                    long versionCode = CaptureDownloadClickListener.this.packageInfo.getVersionCode();
                    // The null before this flag and the flag itself are passed through as they
                    // are.
                    boolean flag = false;
                    String fileExtension = extension;
                    // Arguments are positional, so keeping the plain and HTTPS URLs and the three
                    // ids in this order is what routes each value to the right place.
                    taskManager.createApkTask(url, httpsUrl, resId, id, id2, name, iconUrl, channelName, versionName, versionCode, null, flag, fileExtension, CaptureDownloadClickListener.this.packageInfo.getFileSize(),
                            CaptureDownloadClickListener.this.packageInfo
                                    .getDownloadBackupUrl(), CaptureDownloadClickListener.this.packageInfo.getHttpsBackupDownloadUrl());
                } else if (resources != null) {
                    String downloodVersionChooseTips = DiguaApp.instance.getString(R.string.download_version_choose_tips);
                    // The dialog's click listener gets the same detail, id and channel, so
                    // whatever the user picks starts from this resource.
                    FavForumItemClickListener downloadClickListener = new FavForumItemClickListener(resourceDetail, resourceId, channel);
                    ArrayList<ResourceTO> resourceList = new ArrayList<>();
                    // The dialog is built from a one-item list holding only the detail, converted
                    // by ResourceUtil.toResources, not from the resources list.
                    resourceList.add(resourceDetail);
                    UiHelper.showResourceListDialog(captureActivity, downloodVersionChooseTips, downloadClickListener,
                            ResourceUtil.toResources(resourceList));
                    // Returning here keeps the scanner alive under the dialog; falling through
                    // would open the manager and finish the activity while the dialog is still up.
                    return;
                }
                // Every path except the version dialog, even a null list, ends by opening the
                // manager at page 0 and closing the scanner.
                Intent intent = new Intent(captureActivity, ManageActivity.class);
                // With CLEAR_TOP, an existing ManageActivity in the task gets the intent and the
                // activities above it are closed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TURN_TO_PAGER_POSITION", 0);
                captureActivity.startActivity(intent);
                // Finishing after startActivity takes the scanner off the back stack, so Back does
                // not return to it.
                captureActivity.finish();
            }
        });
	}
}
