/*
 * Handles WeChat SDK callbacks. A get-message request brings MainActivity forward, a show-message
 * request toasts an app-extend object's extInfo, and an authorization response is posted as a
 * WeChatLoginEvent on the default EventBus. Other responses go to WXEntryActivityHanlder.
 */
package com.obmelin.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.obmelin.account.wechat.WeChatLoginEvent;
import com.obmelin.ui.MainActivity;
import com.dorrevik.sharesdk.wxapi.WXEntryActivityHanlder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends WXEntryActivityHanlder {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the activities above
        // it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onResp(BaseResp resp) {
        Log.d("onResp", resp.errCode + resp.errStr);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            WeChatLoginEvent event = new WeChatLoginEvent();
            event.errCode = resp.errCode;
            // The cast to SendAuth.Resp happens only on ERR_OK. On failure or cancel, subscribers
            // get the errCode with code left at its default.
            if (event.errCode == BaseResp.ErrCode.ERR_OK) {
                event.code = ((SendAuth.Resp) resp).code;
            }
            EventBus.getDefault().post(event);
            finish();
        } else {
            super.onResp(resp);
        }
    }
}
