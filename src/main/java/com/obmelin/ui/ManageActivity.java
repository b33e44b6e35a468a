/*
 * Hosts the download and app management screen as a tabbed pager of list fragments, and routes
 * toolbar buttons, options menus and one shared ActionMode to whichever page is current.
 * createAdapter builds the tabs once and passes the launching intent's extras into every tab's
 * arguments. onCreate and onNewIntent pick the starting tab and hand the intent to
 * handleIntentData. That method starts or resumes a download for an http(s) .apk link, or queues
 * an install for a local .dpk file. The action mode state in isActionModeActive, actionMode and
 * currentIndex is shared by the callback, the page-change listener and the finish helpers.
 */
package com.obmelin.ui;

import com.obmelin.ui.widget.CustomTabPageIndicator;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.ui.list.TabPagerAdapter;
import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.install.InstallManager;
import app.download.model2.DownloadInfo;
import app.download2.DownloadTaskManager;
import app.ui.fragment.BaseListFragment;
import app.ui.fragment.BaseStatusFragment;
import app.ui.fragment.DownloadListFragment;
import com.obmelin.fragment.DownloadingFragment;
import com.obmelin.fragment.ManageFragment2;
import app.ui.fragment.ManageFragment;
import app.ui.fragment.StorageFragment;
import app.geetest.UiHelper;
import com.obmelin.util.DeviceUtils;
import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.ToastHelper;
import app.storage.PathConfig;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManageActivity extends BasePagerActivity implements View.OnClickListener {  

  // 当前Actionbar模式是否处于ab action mode
  public boolean      isActionModeActive = false;

  // 当前 ActionMode
  public ActionMode   actionMode;

  public TextView     headerView;  
  /**
   * Written by showCount, which does not check for null, while onSelectionChanged calls showCount
   * only when this is set.
   */
  public TextView     countView;    
  public TextView     footerView;  

  /**
   * Created with the activity, so its delayed runnables run on the main thread; it carries the
   * deferred menu refresh and the deferred action mode finish.
   */
  public Handler      handler      = new Handler();

  /**
   * Index of the last selected page; the page-change listener reads it before overwriting it, to
   * find the page being left.
   */
  public int          currentIndex = 0;

  /**
   * Forwards every ActionMode event to the list fragment on the current page, so each tab supplies
   * its own action menu; with no list fragment there, the mode is not created and clicks are not
   * consumed.
   */
  public class ActionModeCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      BaseListFragment fragment = getPageFragment(viewPager.getCurrentItem());
      return (fragment != null && fragment.onCreateActionMode(mode, menu));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false tells the framework the menu was not changed here, so the menu built in
      // onCreateActionMode stays as it is.
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      BaseListFragment fragment = getPageFragment(viewPager.getCurrentItem());
      return (fragment != null && fragment.onActionItemClicked(mode, item));
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // State is reset before the fragment is told, so anything the fragment does in
      // prepareActionMode already sees no active mode.
      isActionModeActive = false;
      actionMode = null;
      BaseListFragment fragment = getPageFragment(viewPager.getCurrentItem());
      if (fragment != null) {
        fragment.prepareActionMode(mode);
      }
    }
  }


  @Override
  public TabPagerAdapter createAdapter() {
    // Extras can be null when the activity is started without any, which is why each putAll below
    // is guarded.
    Bundle intentExtras = getIntent().getExtras();

    // Tabs are created only on the first call; later calls return the same adapter unchanged.
    if (pagerAdapter == null) {
      pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this); 

      Bundle downloadingArgs = new Bundle();
      if (intentExtras != null){
        // Every tab's arguments get the launching intent's extras, so a fragment can read the same
        // keys the activity was started with.
        downloadingArgs.putAll(intentExtras);
      }

      // a cloud backup to restore (CloudRestoreActivity) goes to the downloads tab that restores it
      Bundle appArgs = StringUtils.appendTab(downloadingArgs.containsKey("CLOUD_BACKUP_ID")
          ? DownloadingFragment.class : DownloadListFragment.class, pagerAdapter, getString(R.string.manage_tab_downloading), downloadingArgs);
      // appendTab returns a Bundle that is filled here and passed to the next appendTab call: this
      // one gets the extras and mode 4 and goes to the updates tab, the next gets mode 2 and goes
      // to the installed tab, and the third gets only the extras and goes to the APK files tab.
      if (intentExtras != null){
        appArgs.putAll(intentExtras);
      }
      appArgs.putInt("mode", 4);
      
      Bundle gameArgs = StringUtils.appendTab(ManageFragment.class,
          pagerAdapter, getString(R.string.manage_tab_updates), appArgs);
      if (intentExtras != null){
        gameArgs.putAll(intentExtras);
      }
      gameArgs.putInt("mode", 2);

     Bundle extraArgs = StringUtils.appendTab(ManageFragment.class, pagerAdapter, getString(R.string.manage_tab_installed), gameArgs);
     if (intentExtras != null){
       extraArgs.putAll(intentExtras);
     }

      pagerAdapter.addTab(getString(R.string.manage_tab_apk_files),
          StorageFragment.class.getName(), extraArgs);

      // MIUI devices always get false here, so they never see the move-to-SD tab whatever their
      // storage type.
      boolean sdAviable =  DeviceUtils.isMiui() ? false :  !Environment.isExternalStorageEmulated();

      // 只有当外置存储不是模拟存储时才添加
      if (sdAviable) {
        Bundle sdArgs = new Bundle();
        if (intentExtras != null){
          sdArgs.putAll(intentExtras);
        }
        // Mode 8 goes on a fresh bundle, not one chained from the previous tab, so this tab gets
        // only the extras and its mode.
        sdArgs.putInt("mode", 8);
        pagerAdapter.addTab(getString(R.string.manage_tab_move_to_sd),
            ManageFragment.class.getName(), sdArgs);
      }
    }

    return pagerAdapter;
  }

  @Override
  public void onClick(View v) {
    // Both buttons act on the current page only, and only when it is a BaseListFragment; on other
    // pages the click is ignored.
    BaseStatusFragment fragment;
    switch (v.getId()) {
      case R.id.removeBtn: {
        fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof BaseListFragment) {
          ((BaseListFragment) fragment).removeSelectedItems();
        }
        break;
      }
      case R.id.selectAll: {
        fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof BaseListFragment) {
          ((BaseListFragment) fragment).selectAllItems();
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: the menu refresh is scheduled, the old mode is handed to the page being left
    // while currentIndex still names it, the finish is deferred, and only then does currentIndex
    // move to the new page.
    tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(final int page) {
        // Invalidating the options menu re-runs onCreateOptionsMenu, which picks menus from the
        // pager's current item.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            supportInvalidateOptionsMenu();
          }
        }, 100);

        // 把当前 ActionMode 交给切换前的页面
        if (isActionModeActive) {
          BaseListFragment openedFragment = getPageFragment(currentIndex);
          if (openedFragment != null) {
            openedFragment.prepareActionMode(actionMode);
          }
        }

        finishActionModeLater();


        currentIndex = page;
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    setTitle(R.string.manage_title);

    viewPager.setKeepScreenOn(true);

    //跳转到 Extras 指定的 tab，index 从 0 开始
    int turnTopage = getIntent().getIntExtra("TURN_TO_PAGER_POSITION", 0);
    // Zero is the default and the first tab, so only a non-zero extra moves the pager; selectPage
    // ignores values outside the tab range, such as 7 with at most five tabs.
    if (turnTopage != 0) {
      selectPage(turnTopage);
    }

    //Handle Intent data //如果 intent 的 data 是 http apk 资源。就启动下载。
    handleIntentData(getIntent());
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    //Handle Intent data
    selectPage(intent.getIntExtra("TURN_TO_PAGER_POSITION",0));
    handleIntentData(intent);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Menus follow the tab index: tabs 1, 2 and 4 get the downloads menu, tab 3 the apps menu and
    // tab 0 neither; the common menu is added for every tab.
    int index = viewPager.getCurrentItem();
    MenuInflater inflater = getMenuInflater();
    if (index == 1 || index == 2) {
      inflater.inflate(R.menu.menu_manage_downloads, menu);
    } else if (index == 3) {
      inflater.inflate(R.menu.menu_manage_apps, menu);
    } else if (index == 4) {
      inflater.inflate(R.menu.menu_manage_downloads, menu);
    }

    inflater.inflate(R.menu.menu_manage_common, menu);
    // the restoring downloads tab (DownloadingFragment) adds its own items, as on the other manage screens
    Fragment page = pagerAdapter.getItem(index);
    if (page instanceof ManageFragment2) {
      ((ManageFragment2) page).prepareMenu(menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Fragment page = pagerAdapter.getItem(viewPager.getCurrentItem());
    // The page gets the first chance at the item; items it does not handle fall through to the
    // superclass.
    if (page instanceof ManageFragment2 && ((ManageFragment2) page).handleMenuItem(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns the list fragment at position, or null when the position is outside the adapter's
   * range or the page is not a BaseListFragment, so callers must check for null.
   */
  public final BaseListFragment getPageFragment(int position) {
    BaseListFragment listFragment = null;
    if (position >= 0 && position < pagerAdapter.getCount()) {
      BaseStatusFragment fragment = pagerAdapter.getFragment(position);
      if (fragment != null && fragment instanceof BaseListFragment) {
        listFragment = (BaseListFragment) fragment;
      }
    }
    return listFragment;
  }

  public void selectPage(int position) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      // The pager scrolls with animation; currentIndex is set here too, so it follows pages chosen
      // from code.
      viewPager.setCurrentItem(position, true);
      currentIndex = position;
    }
  }

  /** 处理Intent 数据 **/
  public final void handleIntentData(Intent intent) {
    Uri uri = intent.getData();
    // Only an http or https URI whose path ends in .apk counts; getPath excludes the query, so a
    // path of /a.apk with a query string qualifies, while a path of /get with a.apk only in the
    // query does not.
    boolean isValidHttpUri = false;
    // 处理外部唤起的 http apk 资源
    // 1. 添加外部下载任务
    if (uri != null) {
      String scheme = uri.getScheme();
      if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
          if (path.endsWith(".apk")) {
            isValidHttpUri = true;
          }
        }
      }
    }

    if (isValidHttpUri) {

      // 1. 检测资源已经下载且是有效的文件
      final String url = uri.toString();
      // The same -1 ids, null size and apk extension are passed to both getCachedFile and
      // getTempDownloadFile, so both lookups use identical keys for this URL.
      Long resId = -1L;
      Long packegeId = -1L;
      Long modelId = -1L;
      String sizeStr = null;
      String extra = "apk";
      boolean isDownloadCompete = false;
      File f = FileUtil.getCachedFile(getApplicationContext(), url, resId,
          packegeId, modelId, sizeStr, extra);
      // An existing cached file means the download is done: no task is created, a toast is shown
      // and a local broadcast asks for pager position 2.
      isDownloadCompete = f.exists();

      if (isDownloadCompete) {
        ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance.getApplicationContext());
        String message = getString(R.string.manage_download_done);
        // A failure to show the toast is swallowed, so the broadcast and the page selection still
        // run.
        try {
          toastHelper.show(message, 0);
        } catch (Exception e) {
        }
        Intent openpapagerI = new Intent("VIEWPAGER_CHANGED");
        openpapagerI.putExtra("FRAGMENT_POSITION", 2);
        DiguaApp.instance.sendLocalBroadcast(openpapagerI);
      } else {
        final String fileName = FileUtil.buildFileName(url, extra);

        List<String> storageDirs = PathConfig.getStoragePaths(getApplicationContext());
        // The external temp directory is used only when more than one storage path is reported and
        // the external-save setting is on; a null or single-entry list falls back to the internal
        // temp directory.
        boolean isSaveToSdDir = storageDirs != null && storageDirs.size() > 1
            && DownloadHelper.isApkSaveToExternal();
        File dir = isSaveToSdDir ? FileUtil
            .getSdTempDir(ManageActivity.this) : FileUtil.getTempDir(ManageActivity.this);
            File dstFile = FileUtil
                .getTempDownloadFile(getApplicationContext(), dir.getAbsolutePath(), url,
                    resId, packegeId, modelId, sizeStr, FileUtil.getMimeType(extra));
            final String filePath = dstFile.getPath();
            // A task matches when either its URL or its target path equals this download's, so a
            // task writing the same file under another URL is reused too.
            Cursor cursor = ContentHelper.query(this, getContentResolver(), DownloadInfoTable.CONTENT_URI,
                null, "URL =? or PATH=?", new String[] {
                    url, filePath
                }, null);
            DownloadInfo di = null;
            if (cursor != null) {
              try {
                // Only the first matching row is read, and the cursor is closed in finally whether
                // reading succeeds or throws; a read failure leaves di null, so a new task is
                // created below.
                if (cursor.getCount() > 0) {
                  cursor.moveToFirst();
                  di = DownloadDao.readTask(ManageActivity.this, cursor);
                }
              } catch (Exception e) {
                e.printStackTrace();
              } finally {
                cursor.close();
              }
            }

            final DownloadTaskManager dtm = DownloadTaskManager.getInstance(DiguaApp.instance
                .getApplicationContext());
            // 已经加入到任务队列中了继续下载
            if (di != null) {
              // A matching task is handed to batchDownload by its id instead of adding a second
              // task for the same file.
              List<Long> mIds = new ArrayList<Long>();
              mIds.add(di.id);
              AppUtils.batchDownload(mIds);
                // 不在任务队列中加入任务队列
            } else {
              NetworkInfo info = UiHelper.getActiveNetworkInfo(this);
              // Any non-null active NetworkInfo counts as online; no further connectivity check is
              // made.
              boolean isNetworksAlive = info != null;
              if (isNetworksAlive) {
                dtm.createApkTask(url, null, resId, packegeId, modelId, fileName, null, null,
                    null, 0L, null, false, extra, 0L, null, null);
              } else {
                ToastHelper toastHelper = ToastHelper.getInstance(ManageActivity.this);
                String message = getString(R.string.manage_no_network);
                try {
                  toastHelper.show(message, 0);
                } catch (Exception e) {
                }
              }
            }
      }

      // Every http .apk case, whether done, resumed, new or offline, ends on the first tab.
      selectPage(0);

    } else if (uri != null && uri.getScheme() != null && uri.getScheme().equals("file")
        && uri.toString().endsWith(".dpk")) {
      // A file URI whose full string ends in .dpk is queued for install by its path and the pager
      // moves to tab 3; any other URI is ignored.
      String path = uri.getPath();
      InstallManager.addInstallTask(this.getApplicationContext(), path);
      selectPage(3);
    }
  }

  /**
   * The 1 ms post moves the finish out of the current callback; flag and mode are checked when the
   * runnable runs, so a mode already destroyed by then is left alone.
   */
  public void finishActionModeLater() {
    // Send a runnable to stop the action mode in 1ms
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        if (actionMode != null && isActionModeActive) {
          actionMode.finish();
        }
      }
    }, 1);

  }

  public CustomTabPageIndicator getIndicator() {
    return tabLayout;
  }

  /** The current list's selection changed: the count shows and the action mode menu updates. */
  public void onSelectionChanged(int count, boolean allSelected) {
    if (countView != null) {
      showCount(count);
    }
    // Invalidating makes the framework call onPrepareActionMode again, so the fragment can refresh
    // the action menu for the new selection.
    if (actionMode != null && isActionModeActive) {
      actionMode.invalidate();
    }
  }

  /**
   * Finishes at once, unlike finishActionModeLater; finishing triggers onDestroyActionMode, which
   * clears the shared state.
   */
  public void finishActionMode() {
    if (actionMode != null && isActionModeActive) {
      actionMode.finish();
    }
  }

  public void showCount(int mCount) {
    // Requires countView to be set; the count is formatted into the manage_selected_count string.
    countView.setText(getString(R.string.manage_selected_count, mCount));
  }
}
