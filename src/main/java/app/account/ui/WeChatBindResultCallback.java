package app.account.ui;

import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import com.obmelin.account.wechat.WeChatLoginHelper;

/**
 * Shows a new WeChat binding on the account settings screen.
 */
public class WeChatBindResultCallback implements WeChatLoginHelper.WechatBindListener<WeChatBindInfo> {
    public final AccountSettingActivity activity;

    public WeChatBindResultCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(WeChatBindInfo info) {
        activity.weChatBindInfo = info;
        AccountSettingActivity.refreshWeChatBindView(activity);
    }

    @Override
    public void onError() {
    }
}
