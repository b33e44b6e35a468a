/*
 * Handles the WeChat binding lookup for AccountSettingActivity. On a non-null reply with code 200,
 * it stores the info in the activity when a binding exists, clears it otherwise, and redraws the
 * binding view. Other replies and network errors change nothing.
 */
package app.account.ui;

import com.android.volley.VolleyError;
import com.obmelin.account.center.AccountSettingActivity;
import com.obmelin.account.wechat.WeChatBindInfo;
import app.data.request.ResponseCallback;

public class WeChatBindCallback implements ResponseCallback {
    public final AccountSettingActivity activity;

    public WeChatBindCallback(final AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
    }

    @Override
    public void onResponse(final Object o) {
        final WeChatBindInfo weChatBindInfo = (WeChatBindInfo)o;
        if (weChatBindInfo != null && weChatBindInfo.getCode() == 200L) {
            if (weChatBindInfo.isExist()) {
                this.activity.weChatBindInfo = weChatBindInfo;
            }
            else {
                this.activity.weChatBindInfo = null;
            }
            AccountSettingActivity.refreshWeChatBindView(this.activity);
        }
    }
}
