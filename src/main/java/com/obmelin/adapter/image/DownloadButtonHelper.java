/*
 * Binds the download, install and launch controls for app resources (list rows, the detail page's
 * bottom layout and other-version rows) to each resource's current download state, and attaches
 * click handlers that start downloads, install downloaded archives, evict finished files or launch
 * the installed app. The list, other-version and second detail binder call getDownloadStatus,
 * which also moves the resource's selected package position, so later reads of the selected
 * package or name depend on when they happen relative to it. Most click work goes to TaskRunner as
 * a BackgroundTask, and downloads go through downloadResource or DownloadManager.enqueue. When
 * several packages remain, a chooser dialog opens and the clicked position indexes the package
 * list. Upgrade paths change resources in place, replacing the package list with only the versions
 * newer than the installed one.
 */
package com.obmelin.adapter.image;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.apps.ResourceStatus;
import com.obmelin.mgmt.apps.ResourceSyncUtil;
import com.obmelin.mgmt.download.DownloadManager;
import com.obmelin.ui.widget.FlyIconAnimator;
import com.obmelin.ui.widget.ResDetailBottomLayout;
import com.obmelin.ui.widget.item.ListBtn;
import com.obmelin.ui.widget.item.OtherVersionDownloadBtn;
import app.ui.ActivityHolder;
import com.obmelin.util.ActionGate;
import com.obmelin.util.BackgroundTask;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import com.obmelin.util.TaskRunner;
import app.ui.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static binders; the state they share is held in the ResourceTO passed in
 * (its package list and selected position) and in the download and install services they call.
 */
public final class DownloadButtonHelper {

    /**
     * Single-method hook that downloadResource hands to ActionGate.check; execute holds the work
     * that starts the download or opens the chooser.
     */
    public static interface Callback {
        void execute();
    }

    /**
     * Computes one status for a resource. It asks ResourceStatus about each package that has a
     * download URL and a download file that FileUtils resolves, and keeps the package whose status
     * code beats the best so far, writing its index into the resource's selected position. It
     * starts from UNPUBLISH, so a resource with no packages, or none that resolves, returns
     * UNPUBLISH and leaves the selection untouched.
     */
    private static DownloadStatus getDownloadStatus(final Context context,
            final ResourceTO resource) {

        DownloadStatus status = DownloadStatus.UNPUBLISH;

        final List<PackageTO> packages = resource.getPackages();
        // A null or empty package list skips the loop and falls through to UNPUBLISH.
        if (packages != null && packages.size() > 0) {
            final int size = resource.getPackages().size();
            for (int position = 0; position < size; position++) {
                final PackageTO pkg = packages.get(position);
                final Long resourceType = resource.getResourceType();
                File file;
                DownloadStatus pkgStatus;
                // A package with an empty URL, or one for which FileUtils finds no download file,
                // gets no status and can never become the selection.
                if (!TextUtils.isEmpty(pkg.getDownloadUrl()) && (file =
                        FileUtils.getDownloadFile(context, pkg.getDownloadUrl(),
                                resourceType, resource.getId(), pkg.getId(),
                                null, pkg.getPackageName(), pkg.getExtension())) != null) {
                    // Queried with the application context, not the context passed in, and given
                    // the resolved file's name along with the type, ids, package name and version
                    // code.
                    pkgStatus = ResourceStatus.getResourceStatus(DiguaApp.getInstance()
                            .getApplicationContext(),
                            resourceType.longValue(), resource.getId().longValue(),
                            pkg.getId().longValue(), pkg.getPackageName(), file.getName(),
                            pkg.getVersionCode());
                } else {
                    pkgStatus = null;
                }
                // keep the package with the most advanced state
                if (pkgStatus != null && pkgStatus.getCode() > status.getCode()) {

                    // The selection moves on every improvement, not only for the final winner.
                    // Example: with three packages where the first beats UNPUBLISH, the second
                    // scores lower and the third higher, the position goes to 0, stays there, then
                    // ends at 2.
                    resource.setSelectPkgPosition(position);

                    // Five states stop the scan and return at once: INSTALLED, DOWNLOADED,
                    // DOWNLOADING, UPGRADING_DOWNLOADING and UPGRADING_DOWNLOADED. A later package
                    // cannot override them, even with a higher code. UPGRADABLE, UNDOWNLOADED,
                    // INSTALLING and UNPUBLISH only become the new best, and scanning continues.
                    switch (pkgStatus) {
                    case UPGRADABLE:
                        break;
                    case UNDOWNLOADED:
                        break;
                    case INSTALLED:
                        return pkgStatus;
                    case DOWNLOADED:
                        return pkgStatus;
                    case UPGRADING_DOWNLOADING:
                        return pkgStatus;
                    case DOWNLOADING:
                        return pkgStatus;
                    case UPGRADING_DOWNLOADED:
                        return pkgStatus;
                    case INSTALLING:
                        break;
                    case UNPUBLISH:
                        break;
                    }
                    status = pkgStatus;
                }
            }
        }
        // Reached only when no early-return state was found; the value is the best status seen
        // among those that do not return early.
        return status;
    }

    /**
     * Sets a list row's button to the resource's status and attaches the matching click action.
     * imageView is used only as the source of the fly-to-download animation in downloadResource.
     */
    public static void bindListButton(final Context context, final ResourceTO resource,
            final ListBtn btn, final ImageView imageView) {

        // Read before getDownloadStatus runs, so it uses whatever selected position the resource
        // already had.
        final PackageTO pkg = getSelectedPackage(resource);
        // A package counts as downloadable if either the primary URL or the Baidu URL is set. With
        // neither, the row shows a fallback state and the method returns before any status is
        // computed.
        if (pkg == null
                || (TextUtils.isEmpty(pkg.getDownloadUrl())
                        && TextUtils.isEmpty(pkg.getBaiduDownloadUrl()))) {

            // Only detail objects can get the enabled-but-toast fallback; other resources are
            // simply disabled as unpublished.
            if (resource instanceof ResourceDetailTO) {
                final ResourceDetailTO resourceDetail = (ResourceDetailTO) resource;
                // New games and resources of type 5 show as unpublished. Other detail resources
                // show an enabled UNDOWNLOADED button whose click only shows the no-download
                // toast.
                if (resourceDetail.isNewGame()
                        || resourceDetail.getResourceType().longValue() == 5L) {
                    btn.setResourceState(DownloadStatus.UNPUBLISH);
                    btn.setEnabled(false);
                } else {
                    btn.setResourceState(DownloadStatus.UNDOWNLOADED);
                    btn.setEnabled(true);
                    final View.OnClickListener onClickListener =
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastHelper.get(context).show(R.string.detail_no_download);
                                }
                            };
                    btn.setDownloadClickListener(onClickListener);
                }
            } else {
                btn.setResourceState(DownloadStatus.UNPUBLISH);
                btn.setEnabled(false);
            }
            return;
        }

        // This call may move the resource's selected position, so packageName is read afterwards
        // and follows that selection.
        final DownloadStatus status = getDownloadStatus(context, resource);
        final String packageName = getSelectedPackageName(resource);
        final Long resourceType = resource.getResourceType();
        btn.setResourceState(status);
        // DOWNLOADING, INSTALLING, UPGRADING_DOWNLOADING and UNPUBLISH attach no listener here;
        // for those the button only shows the state.
        switch (status) {
        case UPGRADABLE:
            // Upgrade path: passing the package name switches downloadResource into upgrade mode,
            // which narrows the packages to newer versions and marks the button
            // UPGRADING_DOWNLOADING.
            final View.OnClickListener downloadUpgradeBtnListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TaskRunner.run(new BackgroundTask() {
                                @Override
                                public void run() {
                                    downloadResource(context, resource, packageName, imageView,
                                            btn);
                                }
                            });
                        }
                    };
            btn.setDownloadClickListener(downloadUpgradeBtnListener);
            break;
        case UPGRADING_DOWNLOADED:
            // Uses setOnClickListener rather than setDownloadClickListener, as the DOWNLOADED and
            // INSTALLED cases also do. The button shows INSTALLING before the archive install is
            // requested with the selected package's version code.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            btn.setResourceState(DownloadStatus.INSTALLING);
                            InstalledAppDao.installByArchive(context, packageName, pkg
                                    .getVersionCode());
                        }

                    });
                }
            });
            break;
        case UNDOWNLOADED:
            // A null package name makes downloadResource use the full package list and mark the
            // button DOWNLOADING.
            final View.OnClickListener downloadBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            downloadResource(context, resource, null, imageView, btn);
                        }
                    });
                }
            };

            btn.setDownloadClickListener(downloadBtnListener);
            break;
        case DOWNLOADED:
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            if (pkg != null) {
                                btn.setResourceState(DownloadStatus.INSTALLING);
                                // Rebuilds the download file path from the same URL, type, ids and
                                // extension. In the two slots where getDownloadStatus passed null
                                // and the package name, it passes 0L and null. The path is then
                                // evicted from LocalAppStore, after the button is set to
                                // INSTALLING.
                                File file = FileUtils.getDownloadFile(context, pkg
                                        .getDownloadUrl(), resourceType, resource.getId(), pkg
                                        .getId(), 0L, null, pkg.getExtension());
                                LocalAppStore.evictByPath(context, file.getPath());
                            }
                        }
                    });
                }
            });
            break;
        case INSTALLED:
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches through the activity held by ActivityHolder rather than through the
                    // bound context.
                    PackageHelper.launchApp(ActivityHolder.get(), packageName);
                }
            });
            break;
        }
    }

    /** Binds a detail header's download button; the listener argument is null at every caller. */
    public static app.download.model.DownloadState bindDetailBottomLayout(Context context,
            ResourceDetailTO resource, com.obmelin.ui.widget.item.ListProgressBtn button,
            View.OnClickListener listener) {
        // listener is not forwarded; the returned state comes from AppUtils.bindDetailButton
        // alone.
        return app.ui.AppUtils.bindDetailButton(context, resource, button);
    }

    /**
     * Binds the detail page's bottom layout and returns the status it resolved. With autoClick
     * true, the UPGRADABLE and UNDOWNLOADED actions fire at once, as if the user had tapped.
     */
    public static DownloadStatus bindDetailBottomLayout(final Context context,
            final ResourceDetailTO resource, final ResDetailBottomLayout layout,
            boolean autoClick) {

        // Registers every package whose installed copy is older as upgradable in ResourceStatus
        // before the status is computed; the boolean results are discarded.
        for (PackageTO p : resource.getPackages()) {
            isInstalledOutdated(p);
        }

        final DownloadStatus status = getDownloadStatus(context, resource);
        // Taken after getDownloadStatus, so pkg and packageName both follow the selection that
        // call settled on.
        final PackageTO pkg = getSelectedPackage(resource);
        final String packageName = getSelectedPackageName(resource);
        final Long resourceType = resource.getResourceType();
        // Unlike bindListButton, only the primary URL is checked here, so a package that has only
        // a Baidu URL takes this no-download branch.
        if (pkg == null || TextUtils.isEmpty(pkg.getDownloadUrl())) {
            if (resource.isNewGame() || resource.getResourceType().longValue() == 5L) {
                layout.setButtonTexts();
                layout.setDownloadEnabled(false);
            } else {
                layout.setButtonTextIds();
                layout.setDownloadEnabled(true);
                layout.setDownloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.get(context).show(R.string.detail_no_download);
                    }
                }, DownloadStatus.UNDOWNLOADED);
            }
        } else {
            final List<PackageTO> packages = resource.getPackages();

            switch (status) {
            case UPGRADABLE:
                // 升级资源
                final List<PackageTO> upgradablePackages =
                        getUpgradablePackages(context, resource, packageName);
                // Replaces the resource's package list with only the newer versions, so the
                // chooser dialog and later callers see the filtered list. The selected position is
                // not recomputed here.
                resource.setPackages(upgradablePackages);
                layout.setButtonTextIds();

                // The left button opens the version that is already installed.
                layout.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageHelper.launchApp(DiguaApp.getInstance(), packageName);
                    }

                }, status);

                final View.OnClickListener downloadUpgradeBtnListener =
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TaskRunner.run(new BackgroundTask() {
                                    @Override
                                    public void run() {
                                        // With exactly one upgradable version, it enqueues pkg
                                        // (the package selected before filtering) without showing
                                        // a dialog.
                                        if (upgradablePackages.size() == 1) {
                                            String downloadUrl = pkg.getDownloadUrl();
                                            String extension = pkg.getExtension();
                                            layout.setDownloadState(DownloadStatus.UPGRADING_DOWNLOADING);
                                            // The package name goes into both name slots, with
                                            // false for the flag. This enqueue differs from the
                                            // UNDOWNLOADED one below only in the second name slot,
                                            // which that path sets to null.
                                            DownloadManager.getInstance(
                                                    DiguaApp.getInstance()
                                                            .getApplicationContext())
                                                    .enqueue(downloadUrl,
                                                            pkg.getHttpsDownloadUrl(),
                                                            resourceType, resource.getId(),
                                                            pkg.getId(), 0L, resource.getName(),
                                                            resource.getIconUrl(), packageName,
                                                            pkg.getVersionName(), pkg
                                                                    .getVersionCode(),
                                                            packageName, false, extension, pkg
                                                                    .getFileSize());// 添加到软件下载队列
                                        } else {
                                            String title = DiguaApp.getInstance().getString(
                                                    R.string.choose_to_download);

                                            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view,
                                                        int position,
                                                        long id) {
                                                    // The clicked position indexes upgradablePackages
                                                    // directly. This relies on the dialog rows coming
                                                    // from the resource's package list, which was just
                                                    // replaced by that same list.
                                                    PackageTO tmp = upgradablePackages.get(position);
                                                    String downloadUrl = tmp.getDownloadUrl();
                                                    String extension = tmp.getExtension();
                                                    layout.setDownloadState(DownloadStatus.UPGRADING_DOWNLOADING);
                                                    DownloadManager.getInstance(
                                                            DiguaApp.getInstance()
                                                                    .getApplicationContext())
                                                            .enqueue(downloadUrl,
                                                                    tmp.getHttpsDownloadUrl(),
                                                                    resourceType, resource.getId(),
                                                                    tmp.getId(), 0L, resource
                                                                            .getName(), resource
                                                                            .getIconUrl(),
                                                                    packageName,
                                                                    tmp.getVersionName(), tmp
                                                                            .getVersionCode(),
                                                                    packageName, false, extension,
                                                                    tmp.getFileSize());// 添加到软件下载队列

                                                }
                                            };

                                            // The dialog receives a one-element list holding only
                                            // this resource, converted by ResourceSyncUtil.
                                            List<ResourceTO> resources = new ArrayList<ResourceTO>();
                                            resources.add(resource);

                                            DialogUtils.showResourceListDialog(context, title,
                                                    listener, ResourceSyncUtil
                                                            .convertToResources(resources));
                                        }
                                    }
                                });
                            }
                        };
                layout.setRightClickListener(downloadUpgradeBtnListener, status);
                // autoClick runs the listener immediately, with the right button as its view, so
                // the download starts or the chooser opens without a tap.
                if (autoClick) {
                    downloadUpgradeBtnListener.onClick(layout.getRightBtn());
                }
                break;

            case DOWNLOADING:
                // 正在下载中，禁用按钮
                layout.setButtonTexts();
                layout.setDownloadEnabled(false);
                break;
            // These busy states share the disabled look of DOWNLOADING.
            case INSTALLING:
            case UPGRADING_DOWNLOADING:
                layout.setButtonTexts();
                layout.setDownloadEnabled(false);
                break;
            case UPGRADING_DOWNLOADED:
                layout.setButtonTextIds();
                layout.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageHelper.launchApp(DiguaApp.getInstance(), packageName);
                    }
                }, status);
                // 升级已经下载完成，但未安装，点击强制安装
                layout.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskRunner.run(new BackgroundTask() {
                            @Override
                            public void run() {
                                // The layout shows INSTALLING before the archive install is
                                // requested for the selected package's version code.
                                layout.setDownloadState(DownloadStatus.INSTALLING);
                                InstalledAppDao.installByArchive(context, packageName, pkg
                                        .getVersionCode());
                            }
                        });
                    }
                }, status);
                break;
            case INSTALLED:
                layout.setButtonTextIds();
                // A single download listener launches the installed app; no left or right split is
                // set up here.
                layout.setDownloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageHelper.launchApp(DiguaApp.getInstance(), packageName);
                    }
                }, status);
                break;
            case DOWNLOADED:
                layout.setButtonTextIds();
                layout.setDownloadListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskRunner.run(new BackgroundTask() {
                            @Override
                            public void run() {
                                if (pkg != null) {
                                    layout.setDownloadState(DownloadStatus.INSTALLING);
                                    // Same path rebuild and eviction as the DOWNLOADED case in
                                    // bindListButton, but eviction uses the application context.
                                    File file = FileUtils.getDownloadFile(context, pkg
                                            .getDownloadUrl(), resourceType, resource.getId(), pkg
                                            .getId(), 0L, null, pkg.getExtension());
                                    LocalAppStore.evictByPath(
                                            DiguaApp.getInstance().getApplicationContext(),
                                            file.getPath());
                                }
                            }

                        });
                    }
                }, status);
                break;
            case UNDOWNLOADED:
                // 为button添加点击事件,并根据情况显示button
                layout.setButtonTextIds();
                final View.OnClickListener downloadBtnListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaskRunner.run(new BackgroundTask() {
                            @Override
                            public void run() {
                                // 未下载
                                if (packages.size() == 1) {
                                    String downloadUrl = pkg.getDownloadUrl();
                                    String extension = pkg.getExtension();
                                    layout.setDownloadState(DownloadStatus.DOWNLOADING);
                                    DownloadManager.getInstance(
                                            DiguaApp.getInstance().getApplicationContext())
                                            .enqueue(downloadUrl, pkg.getHttpsDownloadUrl(),
                                                    resourceType, resource.getId(), pkg.getId(),
                                                    0L, resource.getName(), resource.getIconUrl(),
                                                    packageName, pkg.getVersionName(), pkg
                                                            .getVersionCode(), null, false,
                                                    extension, pkg.getFileSize());
                                } else {
                                    String title = DiguaApp.getInstance().getString(
                                            R.string.choose_to_download);

                                    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view,
                                                int position,
                                                long id) {
                                            // The position indexes resource.getPackages() at click
                                            // time, which matches the list the dialog was built
                                            // from.
                                            PackageTO tmp = resource.getPackages().get(position);
                                            String downloadUrl = tmp.getDownloadUrl();
                                            String extension = tmp.getExtension();
                                            layout.setDownloadState(DownloadStatus.DOWNLOADING);
                                            DownloadManager.getInstance(
                                                    DiguaApp.getInstance()
                                                            .getApplicationContext())
                                                    .enqueue(downloadUrl, tmp.getHttpsDownloadUrl(),
                                                            resourceType, resource.getId(),
                                                            tmp.getId(), 0L, resource.getName(),
                                                            resource.getIconUrl(), packageName,
                                                            tmp.getVersionName(), tmp
                                                                    .getVersionCode(), null,
                                                            false, extension, tmp.getFileSize());
                                        }
                                    };

                                    List<ResourceTO> resources = new ArrayList<ResourceTO>();
                                    resources.add(resource);

                                    DialogUtils.showResourceListDialog(context, title, listener,
                                            ResourceSyncUtil.convertToResources(resources));
                                }
                            }
                        });
                    }
                };
                layout.setDownloadListener(downloadBtnListener, status);
                // Same immediate trigger as in the upgrade case, aimed at the download button.
                if (autoClick) {
                    downloadBtnListener.onClick(layout.getDownloadBtn());
                }
                break;
            case UNPUBLISH:
                layout.setButtonTexts();
                layout.setDownloadEnabled(false);
                break;
            // Catches any DownloadStatus constant not named above; it shows id-based texts but
            // stays disabled.
            default:
                layout.setButtonTextIds();
                layout.setDownloadEnabled(false);
                break;
            }
        }

        // The computed status is returned even when the no-URL branch decided what the layout
        // shows instead.
        return status;
    }

    /**
     * Returns the name of the package at the resource's selected position, or null for a null or
     * empty list. The position must lie within 0..size-1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public static String getSelectedPackageName(ResourceTO resourceTO) {
        final List<PackageTO> pkgs = resourceTO.getPackages();
        if (pkgs != null && pkgs.size() > 0) {
            return pkgs.get(resourceTO.getSelectPkgPosition()).getPackageName();
        }
        return null;
    }

    /**
     * Same lookup as getSelectedPackageName, but returns the package itself, under the same index
     * rule.
     */
    public static PackageTO getSelectedPackage(ResourceTO resourceTO) {
        final List<PackageTO> pkgs = resourceTO.getPackages();
        if (pkgs != null && pkgs.size() > 0) {
            return pkgs.get(resourceTO.getSelectPkgPosition());
        }
        return null;
    }

    /**
     * Returns, in their original order, the packages whose versionCode is strictly greater than
     * the installed one. Example: with version 12 installed and packages 10, 12 and 15 offered,
     * only 15 is returned. When the app is not installed the baseline is 0, so every package with
     * a positive versionCode qualifies.
     */
    public static List<PackageTO> getUpgradablePackages(final Context context,
            final ResourceTO resource, final String packageName) {
        final List<PackageTO> packages = new ArrayList<PackageTO>();

        final PackageInfo tmp = PackageHelper.getInstalledPackageInfo(context, packageName);
        int installedVersionCode = tmp != null ? tmp.versionCode : 0;

        for (PackageTO p : resource.getPackages()) {
            // 应用升级需要更高的版本号（versionCode）
            if (p.getVersionCode() > installedVersionCode) {
                packages.add(p);
            }
        }
        return packages;
    }

    /**
     * Returns true and registers the package name through ResourceStatus.addUpgradable when the
     * installed version is lower than the offered one, for example installed 3 against offered 5.
     * Null input, emulator packages, packages that are not installed and versions that are not
     * lower all return false.
     */
    private static boolean isInstalledOutdated(final PackageTO p) {
        if (p != null) {
            String packageName = p.getPackageName();
            long packageCode = p.getVersionCode();

            PackageManager pm = DiguaApp.getInstance().getPackageManager();
            if (!PackageHelper.isEmulatorPackage(packageName)) {
                try {
                    // Flags 0 asks only for the basic PackageInfo, which already carries
                    // versionCode.
                    PackageInfo ph = pm.getPackageInfo(packageName, 0);
                    if (ph != null && ph.versionCode < packageCode) {
                        ResourceStatus.addUpgradable(packageName);
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Binds an other-version row. Unlike bindListButton, it has no detail-page fallback, and it
     * passes no image view or button to downloadResource, so that click brings no fly animation or
     * button state change.
     */
    public static void bindOtherVersionButton(final Context context, final ResourceTO resource,
            final OtherVersionDownloadBtn btn) {

        final PackageTO pkg = getSelectedPackage(resource);
        if (pkg == null
                || (TextUtils.isEmpty(pkg.getDownloadUrl())
                        && TextUtils.isEmpty(pkg.getBaiduDownloadUrl()))) {

            // With neither URL set, the row is disabled as unpublished and no status is computed.
            btn.setResourceState(DownloadStatus.UNPUBLISH);
            btn.setEnabled(false);
            return;
        }

        final DownloadStatus status = getDownloadStatus(context, resource);
        final String packageName = getSelectedPackageName(resource);
        final Long resourceType = resource.getResourceType();

        btn.setResourceState(status);
        switch (status) {
        case UPGRADABLE:
            // Upgradable and installed rows both open the other-version dialog, whose callback
            // clears caches for the package name.
            btn.setDownloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showOtherVersionDialog(context, packageName, resource,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PackageHelper.clearCaches(context, packageName);
                                }
                            });
                }
            });
            break;
        case UNDOWNLOADED:
            btn.setDownloadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            // With a null package name, image view and button, the download uses
                            // the full package list, with no animation and no button update.
                            downloadResource(context, resource, null, null, null);
                        }
                    });
                }
            });
            break;
        case DOWNLOADED:
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            if (pkg != null) {
                                // Same eviction as in bindListButton: the button shows INSTALLING
                                // first, then the rebuilt path is evicted from LocalAppStore.
                                btn.setResourceState(DownloadStatus.INSTALLING);
                                File file = FileUtils.getDownloadFile(context, pkg
                                        .getDownloadUrl(), resourceType, resource.getId(), pkg
                                        .getId(), 0L, null, pkg.getExtension());
                                LocalAppStore.evictByPath(context, file.getPath());
                            }
                        }
                    });
                }
            });
            break;
        case INSTALLED:
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showOtherVersionDialog(context,
                            packageName,
                            resource,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PackageHelper.clearCaches(context, packageName);
                                }
                            });
                }
            });
            break;
        case UPGRADING_DOWNLOADED:
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskRunner.run(new BackgroundTask() {
                        @Override
                        public void run() {
                            // Shows INSTALLING, then requests the archive install with the version
                            // code of the package selected before getDownloadStatus ran.
                            btn.setResourceState(DownloadStatus.INSTALLING);
                            InstalledAppDao.installByArchive(context, packageName, pkg
                                    .getVersionCode());
                        }
                    });
                }
            });
            break;
        }
    }

    /**
     * Starts a download for the resource's selected package, or shows a chooser when more than one
     * package remains. A non-null packageName means upgrade mode: packages are narrowed to newer
     * versions, and the button shows UPGRADING_DOWNLOADING instead of DOWNLOADING. Both paths
     * start only from the Callback passed to ActionGate.check, so that check decides whether the
     * work runs.
     */
    public static void downloadResource(final Context context, final ResourceTO resource,
            final String packageName, final ImageView imageView, final ListBtn btn) {

        // A null resource is ignored.
        if (resource == null) {
            return;
        }

        List<PackageTO> packages;
        if (packageName != null) {
            // 升级资源
            packages = getUpgradablePackages(context, resource, packageName);
            // Maps the old selection into the filtered list by indexOf before the list is
            // replaced. The get below needs this index to be valid, and indexOf gives -1 when the
            // selected package is not upgradable. Example: with packages A, B and C, B selected
            // and only B and C newer, the position becomes 0.
            resource.setSelectPkgPosition(packages.indexOf(getSelectedPackage(resource)));
            resource.setPackages(packages);
        } else {
            packages = resource.getPackages();
        }

        // Only a null list returns here.
        if (packages == null) {
            return;
        }
        final PackageTO pkg = packages.get(resource.getSelectPkgPosition());
        // Falls back to the Baidu URL when the primary URL is empty, and to the other extension
        // when the extension is empty. Both values are used only on the single-package path.
        final String url =
                TextUtils.isEmpty(pkg.getDownloadUrl()) ? pkg.getBaiduDownloadUrl() : pkg
                        .getDownloadUrl();
        final String extension =
                TextUtils.isEmpty(pkg.getExtension()) ? pkg.getOtherExtension() : pkg.getExtension();
        final Long resourceType = resource.getResourceType();
        if (packages.size() == 1) {
            // 一个包直接下载
            ActionGate.check(context, resource, new Callback() {
                @Override
                public void execute() {
                    // The fly animation and the button state apply only when the caller supplies
                    // them; the other-version path passes null for both.
                    if (imageView != null) {
                        new FlyIconAnimator().flyIcon(context, imageView);
                    }
                    if (btn != null) {
                        if (packageName != null) {
                            btn.setResourceState(DownloadStatus.UPGRADING_DOWNLOADING);
                        } else {
                            btn.setResourceState(DownloadStatus.DOWNLOADING);
                        }
                    }
                    // addDownload receives packageName (null for a first download) alongside the
                    // package's own name, and the URL and extension chosen above.
                    DownloadManager.getInstance(DiguaApp.getInstance().getApplicationContext())
                            .addDownload(url, pkg.getHttpsDownloadUrl(), resourceType,
                                    resource.getId(), pkg.getId(), resource.getName(),
                                    resource.getIconUrl(), pkg.getPackageName(), pkg
                                            .getVersionName(), pkg.getVersionCode(), packageName,
                                    extension, pkg.getFileSize());
                }
            });
        } else {
            // 如果多于一个，弹出对话框让用户选择下载哪个
            final List<PackageTO> packageList = packages;
            ActionGate.check(context, resource, new Callback() {
                @Override
                public void execute() {
                    String title = DiguaApp.getInstance().getString(R.string.choose_to_download);
                    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> parent,
                                android.view.View view,
                                int position,
                                long id) {
                            // Each choice recomputes URL and extension for the clicked package
                            // with the same fallbacks. The position indexes packageList, which in
                            // both modes is the resource's current package list.
                            PackageTO tmp = packageList.get(position);
                            final String tmpUrl =
                                    TextUtils.isEmpty(tmp.getDownloadUrl()) ? tmp
                                            .getBaiduDownloadUrl() : tmp.getDownloadUrl();
                            final String tmpExtension =
                                    TextUtils.isEmpty(tmp.getExtension()) ? tmp
                                            .getOtherExtension() : tmp.getExtension();
                            final Long tmpResType = resource.getResourceType();
                            if (imageView != null) {
                                new FlyIconAnimator().flyIcon(context, imageView);
                            }
                            if (btn != null) {
                                if (packageName != null) {
                                    btn.setResourceState(DownloadStatus.UPGRADING_DOWNLOADING);
                                } else {
                                    btn.setResourceState(DownloadStatus.DOWNLOADING);
                                }
                            }
                            DownloadManager.getInstance(
                                    DiguaApp.getInstance().getApplicationContext()).addDownload(tmpUrl,
                                    tmp.getHttpsDownloadUrl(), tmpResType, resource.getId(),
                                    tmp.getId(), resource.getName(), resource.getIconUrl(),
                                    tmp.getPackageName(), tmp.getVersionName(),
                                    tmp.getVersionCode(), packageName, tmpExtension, tmp.getFileSize());
                        }
                    };

                    // The chooser receives a one-element list holding only this resource,
                    // converted by ResourceSyncUtil, as in the detail binder.
                    List<ResourceTO> resources = new ArrayList<ResourceTO>();
                    resources.add(resource);
                    DialogUtils.showResourceListDialog(context, title, listener,
                            ResourceSyncUtil.convertToResources(resources));
                }
            });
        }
    }

}
