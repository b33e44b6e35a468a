/*
 * Shows a full-screen cover view, then switches to page 12050201 once it is allowed to leave.
 * Leaving needs two things: the home-ready UI event has arrived, and none of the SD-card, network,
 * Wi-Fi or exit dialogs is showing. tryFinish checks both conditions and is called on the ready
 * event and on every dialog dismiss, so whichever happens last triggers the switch. Full-screen
 * window flags are set before showing and cleared through a posted runnable when leaving.
 */
package com.obmelin.ui.pageLayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.NetManager;
import com.obmelin.ui.manager.SdcardManager;
import com.obmelin.ui.manager.UiManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.CoverLayout;
import com.obmelin.util.LOG;

public class FirstPageLayout extends BasePageLayout {

    private CoverLayout bgView;

    /**
     * Set by the home-ready event and never reset, so any later dialog dismissal can still finish
     * the cover.
     */
    private boolean isHomeReady = false;

    public FirstPageLayout(Context context) {
        super(context);
    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return new PageLayoutIdentity(301L);
    }

    @Override
    protected void onCreate() {
        bgView = new CoverLayout(context, new Handler(context.getMainLooper()));
        // 对话框关闭后再尝试结束封面页
        registerUiEventListenerForCategory(CATEGORY_DIALOG, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                if (uiEvent.getAction() == DIALOG_ACTION_DISMISS) {
                    tryFinish();
                }
            }
        });

        // 首页数据准备完毕后尝试结束封面页
        UiEvent homeReadyEvent = new UiEvent(CATEGORY_UI, UI_ACTION_HOME_READY);
        registerUiEventListener(homeReadyEvent, new UiEventListener() {

            @Override
            public void onUiEvent(UiEvent uiEvent) {
                LOG.time("", "当首页数据准备完毕");
                isHomeReady = true;
                tryFinish();
            }
        });
    }

    @Override
    public void beforShow() {
        initFlags();
    }

    @Override
    public void afterShow() {
        // The waiting drawing starts only after the view has been shown.
        bgView.drawWaiting();
    }

    @Override
    public boolean isAnnalAtBackList() {
        return false;
    }

    @Override
    public boolean isSaveInMemory() {
        return false;
    }

    @Override
    protected boolean haveRefresh() {
        return false;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void onPause() {

    }

    @Override
    public View getShowView() {
        return bgView;
    }

    @Override
    protected void onDestroy() {
        // The cover view's destroy runs before the reference is dropped.
        bgView.destroy();
        bgView = null;
    }

    private void tryFinish() {
        // Example: the ready event arrives while the network dialog is up, so this call returns.
        // Dismissing that dialog sends a DISMISS event, the listener calls tryFinish again, and
        // with no dialog left, finish runs.
        if (!isHomeReady) {
            return;
        }
        if (SdcardManager.getInstance(context).isSdcardNotExistDialogShowing()) {
            return;
        }
        if (NetManager.getInstance(context).isNetworkUnavailableDialogShowing()) {
            return;
        }

        if (NetManager.getInstance(context).isWifiUnavailableDialogShowing()) {
            return;
        }
        if (UiManager.getInstance(context).isExitDialogShowing()) {
            return;
        }
        finish();
    }

    private void finish() {
        // Clearing the fullscreen flag is posted to SystemUtil's handler rather than run inline,
        // while the page change below is requested directly.
        SystemUtil.getHandler().post(new Runnable() {
            public void run() {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        LOG.time("", "finish(),changePageLayout(HOME)");
        changePageLayout(12050201L);
    }

    @Override
    protected void onConfigPort() {
        bgView.changeToPortMode();
    }

    @Override
    protected void onConfigLand() {
        bgView.changeToLandMode();
    }

    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        return false;
    }

    @Override
    protected boolean isShowMenu() {
        return false;
    }

    @Override
    public boolean isShowTopNavigation() {
        return false;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return false;
    }

    private void initFlags() {
        // The cast means this page needs an Activity context. RGBA_8888 and dithering set the
        // window's pixel format before the cover is drawn.
        Window window = ((Activity) context).getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
