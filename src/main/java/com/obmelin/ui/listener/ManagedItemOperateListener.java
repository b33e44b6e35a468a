/*
 * Callback contract for actions on managed download items. Most operations take varargs package
 * names, so one call can act on several packages. Startup, install-location moves and detail
 * display act on a single package or item. Upgrades take ManagedItem objects rather than names.
 */
package com.obmelin.ui.listener;

import android.view.View;

import com.obmelin.download.ManagedItem;

public interface ManagedItemOperateListener {
    
    public void resumeDownloading(String ... packagenames) ;
    
    public void pauseDownloading(String ... packagenames);
    
    public void installApk(String ... packagenames);

    public void startupApk(String packagename);

    public void uninstallApk(String ... packagenames);
    
    public void upgradeApk(ManagedItem ... item);
    
    public void removeDownloading(String ... packagenames);
    
    public void removeDownloaded(String ... packagenames);
    
    public void showDetail(View view, ManagedItem item);

    public void moveApkInstallLocation(String packagename);

    public void resetTabsNum();
}
