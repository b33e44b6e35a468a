/*
 * Shows five text entries, each opening a different feature. All clicks go to one onClick that
 * switches on the view id. Three entries start activities directly: the archive manager, a share
 * screen and a network check. One passes a package name to Navigator.openApp. The cloud backup
 * entry first looks for a shared user account and may show a confirmation dialog naming that user
 * before opening the cloud backup screen. Touch events on the activity are handed to the gesture
 * detector inherited from the base activity.
 */
package com.obmelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.center.CloudBackupActivity;
import com.obmelin.ffshare.FreeFlowMainActivity;
import com.obmelin.ui.widget.ConfirmDialog;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.AccountShareHelper;
import com.dorrevik.accountshare.UserTO;

/**
 * 发现界面下更多功能界面
 */
public class OtherFunctionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 上下文
     */
    Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherfunction);
        setTitle(R.string.discovery_other_function);
        
        // Keeps the activity itself so the click handler and the dialog's anonymous listeners can
        // build intents from it.
        context = this;

        // 找到五个组件
        TextView archiveManagerTv = (TextView) findViewById(R.id.archive_manager_tv);
        TextView zeroShareTv = (TextView) findViewById(R.id.zero_share_tv);
        TextView cloudBackupTv = (TextView) findViewById(R.id.cloud_backup_tv);
        TextView googleTv = (TextView) findViewById(R.id.google_tv);
        TextView netCheckTv = (TextView) findViewById(R.id.net_checking_tv);

        // 为五个组件绑定监听器
        archiveManagerTv.setOnClickListener(this);
        zeroShareTv.setOnClickListener(this);
        googleTv.setOnClickListener(this);
        cloudBackupTv.setOnClickListener(this);
        netCheckTv.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event that reaches the activity is given to the inherited gestureDetector.
        // Its return value decides whether the event counts as consumed.
        return this.gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.archive_manager_tv:
                // 进入归档管理界面
                Intent intentToArchiveManage = new Intent(context, ArchiveManageActivity.class);
                context.startActivity(intentToArchiveManage);
                break;
            case R.id.zero_share_tv:
                // 进入零分享功能
                Intent intentToZeroShare = new Intent(context, FreeFlowMainActivity.class);
                context.startActivity(intentToZeroShare);
                break;
            case R.id.net_checking_tv:
                // 进入网络检测
                Intent intentToNetCheck = new Intent(context, NetCheckActivity.class);
                context.startActivity(intentToNetCheck);
                break;
            case R.id.google_tv:
                // 进入谷歌专区
                Navigator.openApp(context,
                        new String[]{"com.lordarix.ggkj"});
                break;
            case R.id.cloud_backup_tv:
                // Asks for a user shared through the account-share helper.
                UserTO user = AccountShareHelper.getSharedUser(context);
                // The dialog appears only when checkFirstLogin returns true and a shared user
                // exists. Otherwise the cloud backup screen opens at once.
                if (!AccountManager.checkFirstLogin(context) || user == null) {
                    Intent intent = new Intent(context, CloudBackupActivity.class);
                    startActivity(intent);
                } else {
                    final ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle(R.string.hint_title);
                    // The shared user's name is formatted into the dialog message.
                    dialog.setMessage(getString(R.string.share_login_content, user.getUserName()));
                    dialog.setPositiveButton(R.string.share_login_yes, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface d, int which) {
                            startActivity(new Intent(context, CloudBackupActivity.class));
                        }
                    });
                    // Both buttons start CloudBackupActivity, so either answer leads to the same
                    // screen.
                    dialog.setNegativeButton(R.string.share_login_no, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface d, int which) {
                            startActivity(new Intent(context, CloudBackupActivity.class));
                        }
                    });
                    dialog.show();
                }
                break;
            // Clicks from any other view id are ignored.
            default:
        }
    }
}
