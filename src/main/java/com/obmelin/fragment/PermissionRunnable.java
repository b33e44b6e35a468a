/*
 * Runnable that builds a CancelDialogState with fixed confirm and cancel labels and an explanation
 * message. The dialog cannot be cancelled by the back key or by touching outside it. It then asks
 * for write-external-storage permission with a rationale text. It keeps the fragment, the page's
 * accept types and the denial action only so that PermissionCallback can read them back. The
 * callback then either opens the fragment's file chooser or runs the denial action.
 */
package com.obmelin.fragment;

import android.Manifest;

import app.ui.CancelDialogState;

public class PermissionRunnable implements Runnable {

    final WebViewH5Fragment fragment;
    final String[] permissions;
    final Runnable deniedRunnable;

    public PermissionRunnable(WebViewH5Fragment fragment, final String[] permissions, final Runnable deniedRunnable) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.deniedRunnable = deniedRunnable;
    }

    @Override
    public void run() {
        CancelDialogState.Builder builder = new CancelDialogState.Builder();
        builder.context = fragment.getActivity();
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.negativeButton = "取消";
        builder.positiveButton = "确定";
        builder.color = -1;
        builder.message = "当前应用缺少必要权限。\n请点击\"设置\"-\"权限\"打开所需权限。";
        builder.negativeLabel = "取消";
        builder.positiveLabel = "确定";
        CancelDialogState.Callback callback = new PermissionCallback(this);
        builder.build().requestPermissions("游戏需要存储、设备信息等权限才能正常运行",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }
}
