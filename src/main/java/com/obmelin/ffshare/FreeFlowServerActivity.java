/*
 * Runs the sender side of sharing. It brings up a hotspot and share server, then moves one content
 * container through three stages: stage 0 selects files in ShareFragment, stage 1 waits for
 * receivers in ShareWaitingFragment, and stage 2 shows TutorialFragment. A launch that carries a
 * SINGLE_APK extra fills the static selection of ShareFragment with that one package and skips
 * stage 0. The stage field drives the menu, the title and back handling; switchStage records it
 * and invalidates the menu so onCreateOptionsMenu rebuilds for the new stage. IdleWatcher runs
 * while the activity is paused and ends sharing after 30 seconds of idle service.
 */
package com.obmelin.ffshare;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ffshare.server.ShareServiceUtil;
import com.obmelin.ffshare.wifi.HotspotManager;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ConfirmDialog;
import app.ui.PreferenceUtil;

/**
 * 分享界面
 */
public class FreeFlowServerActivity extends BaseActivity {

    /**
     * Set only when the stage-0 menu is inflated. setSelectVisible checks for null because
     * switchStage can run from onCreate before any menu exists.
     */
    public MenuItem selectMenuItem;

    /**
     * 文件选择阶段
     */
    private ShareFragment apkSelectFragment;

    /**
     * 等待接收阶段
     */
    private ShareWaitingFragment serverWaitFragment;

    private TutorialFragment sharingFragment;

    private Fragment currentFragment;

    /**
     * Non-null only when the launch intent carried SINGLE_APK; in stage 2 it decides whether back
     * asks to exit or returns to selection.
     */
    private TaskInfo singleApk;

    /**
     * Holds 0, 1 or 2, written only by switchStage after each transaction is committed.
     */
    private int stage;

    /**
     * This field initializer runs when the activity object is built, before onCreate.
     */
    HotspotManager hotspotManager = DiguaApp.getInstance().getHotspotManager();

    private IdleWatcher idleWatcher;

    /**
     * True when the activity is recreated from saved state. Stage 1 then turns station Wi-Fi on
     * instead of off before enabling the AP.
     */
    private boolean restored = false;


    @Override
    protected boolean shouldRegisterNetChangedReceiver() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_flow_server_page);

        if (savedInstanceState != null) {
            restored = true;
        }

        Bundle bundle = getIntent().getExtras();

        if (null != bundle) {
            singleApk = (TaskInfo) bundle.get("SINGLE_APK");
        }

        idleWatcher = new IdleWatcher();

        // The radios are reconfigured off the main thread while the first fragment is set up. An
        // AP that is already on is reset and switched off, station Wi-Fi is turned off, the AP is
        // enabled, and the share server starts last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (hotspotManager.isApEnabled()) {
                    hotspotManager.resetAp();
                    hotspotManager.setApEnabled(false, false);
                }
                hotspotManager.setWifiEnabled(false);
                hotspotManager.setApEnabled(true, false);
                hotspotManager.startShareServer();
            }
        }).start();

        if (singleApk != null) {
            // The static selection shared with ShareFragment is replaced by this one package, and
            // its size becomes the total.
            ShareFragment.selectedFiles.clear();
            ShareFragment.selectedFiles.add(singleApk);
            ShareFragment.totalSize = singleApk.getSize();
            ShareFragment.selectedSingleApk = singleApk.getPackageName();

            // 单个apkinfo跳转过来首次进入不需要选择文件
            boolean firstShare =  PreferenceUtil.getInstance(this).getBoolean("ffshare_prompt", true);
            // The ffshare_prompt preference defaults to true, which shows the tutorial (stage 2);
            // false goes straight to waiting (stage 1). This class only reads the flag.
            if (firstShare) {
                switchStage(2);
            } else {
                switchStage(1);
            }
        } else {
            switchStage(0);
        }
    }

    /**
     * Each call swaps in a new fragment instance. The transaction is committed with
     * commitAllowingStateLoss, so a call made after state has been saved still commits rather than
     * being refused.
     */
    protected final void switchStage(int stage) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (stage) {
            case 0:
                // The static selection is cleared before a new selector is made, so going back
                // from stage 2 to stage 0 starts with nothing selected.
                ShareFragment.clearSelection();
                apkSelectFragment = new ShareFragment();
                ft.replace(R.id.content, apkSelectFragment);
                currentFragment = apkSelectFragment;

                setSelectVisible(true);
                break;
            case 1:

                serverWaitFragment = new ShareWaitingFragment();
                ft.replace(R.id.content, serverWaitFragment);
                currentFragment = serverWaitFragment;

                // The radio change runs on its own thread, while startShareServer below runs on
                // the calling thread at once, without waiting for that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (restored) {
                            hotspotManager.setWifiEnabled(true);
                            hotspotManager.setApEnabled(true, false);
                        } else {
                            hotspotManager.setWifiEnabled(false);
                            hotspotManager.setApEnabled(true, false);
                        }
                    }
                }).start();

                hotspotManager.startShareServer();

                // startWaiting is called on the new instance directly, before the transaction that
                // attaches it is committed.
                serverWaitFragment.startWaiting();

                setSelectVisible(false);
                break;
            case 2:
                sharingFragment = new TutorialFragment();
                ft.replace(R.id.content, sharingFragment);
                currentFragment = sharingFragment;

                setSelectVisible(false);
                break;
        }
        ft.commitAllowingStateLoss();
        this.stage = stage;

        // Rebuilds the options menu so the title and the select item match the stage just set.
        supportInvalidateOptionsMenu();

    }

    private void setSelectVisible(boolean visible) {
        if (selectMenuItem != null) selectMenuItem.setVisible(visible);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Only stage 0 inflates a menu. Its first item is the select-all toggle that
        // onOptionsItemSelected handles.
        if (stage == 0) {
            setTitle(getString(R.string.ff_select_file_title));
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_ff_select, menu);
            this.selectMenuItem = menu.getItem(0);
        } else if (stage == 1) {
            setTitle(getString(R.string.ff_share_title));
        } else if (stage == 2) {
            setTitle(getString(R.string.ff_share_title));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Expects stage 0, where apkSelectFragment and its current tab exist.
        AppListFragment fileSelector = (AppListFragment) apkSelectFragment.pagerAdapter.getFragment(apkSelectFragment.getCurrentPage());

        // The toggle is tracked only by the item title: "select all" becomes "cancel" and selects
        // everything on the current tab, and "cancel" reverses both.
        if (item.getTitle().equals(getString(R.string.select_all))) {
            item.setTitle(getString(R.string.cancel));
            fileSelector.selectAll();
        } else if (item.getTitle().equals(getString(R.string.cancel))) {
            item.setTitle(getString(R.string.select_all));
            fileSelector.deselectAll();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground clears the flag, so the watcher loop exits at its next
        // check, up to one second later.
        idleWatcher.running = false;
    }

    @Override
    public void onBackPressed() {
        // Stage 2 without a single package goes back to file selection. Stage 2 with one, and
        // every other stage, asks before ending sharing.
        if (stage == 2) {
            if (singleApk != null) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle(getString(R.string.ff_exit_share_ask));
                confirmDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hotspot is turned off on another thread, while the server is stopped
                        // and the activity finished at once on this thread, without waiting for
                        // the radios.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (hotspotManager.isApEnabled()) {
                                    hotspotManager.setWifiEnabled(false);
                                    hotspotManager.setApEnabled(false, false);
                                }
                            }
                        }).start();
                        ShareServiceUtil.stopServer();
                        FreeFlowServerActivity.this.finish();
                    }
                });
                confirmDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
            } else {
                switchStage(0);
            }
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(getString(R.string.ff_exit_share_ask));
            confirmDialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (hotspotManager.isApEnabled()) {
                                hotspotManager.setWifiEnabled(false);
                                hotspotManager.setApEnabled(false, false);
                            }
                        }
                    }).start();
                    ShareServiceUtil.stopServer();
                    FreeFlowServerActivity.this.finish();
                }
            });
            confirmDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause. start() does nothing while a watcher is already running, so
        // repeated pauses do not create extra loops.
        idleWatcher.start();

    }

    @Override
    protected void onDestroy() {
        // Only the flag is cleared; the loop thread exits after its current one-second sleep.
        idleWatcher.running = false;
        super.onDestroy();
    }

    /**
     * Delegates to apkSelectFragment, which is assigned only once stage 0 has been shown.
     */
    public final Handler getHandler() {
        return apkSelectFragment.getHandler();
    }

        /**
         * Checks once a second while running. The first time the share service reports idle, that
         * moment is recorded, and 30000 ms later the hotspot is turned off, the server stopped and
         * the activity finished. idleSince is cleared whenever the service is not idle, so
         * activity after an idle moment pushes the deadline back.
         */
        final class IdleWatcher implements Runnable {

            /**
             * Set by start() and cleared from the activity's onResume and onDestroy. The loop
             * itself never clears it, even after it finishes the activity.
             */
            boolean running;
            private Thread thread;
            /**
             * A value of 0 means the service was not idle at the last check.
             */
            long idleSince;

            @Override
            public void run() {
                idleSince = 0;
                long timeout = 30000;
                while (running) {
                    try {
                        // An interrupt is printed and ignored; the loop goes on to the idle check
                        // and keeps running while running is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!ShareServiceUtil.isIdle()) {
                        idleSince = 0;
                    } else if (idleSince == 0) {
                        idleSince = System.currentTimeMillis();
                    }
                    // Example: idle is first seen at 10000 ms, so idleSince is 10000. Shutdown
                    // happens at the first one-second check where now minus 10000 exceeds 30000,
                    // that is, after 40000 ms. Any non-idle check before then resets idleSince to
                    // 0 and restarts the count.
                    if (idleSince > 0 && System.currentTimeMillis() - idleSince > timeout) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (hotspotManager.isApEnabled()) {
                                    hotspotManager.setWifiEnabled(false);
                                    hotspotManager.setApEnabled(false, false);
                                }
                            }
                        }).start();
                        ShareServiceUtil.stopServer();
                        FreeFlowServerActivity.this.finish();
                    }
                }
            }

            /**
             * synchronized keeps two start() calls from creating threads at the same time. A new
             * thread is made when none exists yet or the last one was stopped by clearing running.
             */
            public synchronized void start() {
                if (thread == null || !running) {
                    thread = new Thread(this);
                    thread.start();
                    running = true;
                }

            }

        }
}
