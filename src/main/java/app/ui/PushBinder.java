/*
 * After login, requests the user's system messages. If the push SDK has a client id, it also sends
 * a register-or-login request built from that id and the user's mid and token. With no client id
 * yet, only the message request is made.
 */
package app.ui;

import android.content.Context;

import app.api.ApiUrls;
import app.data.request.TypedRequest;

import app.ui.AppUtils;

import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.ResTO;
import com.igexin.sdk.PushManager;

public class PushBinder {
    public static void bindPushClient(Context context, UserTO user) {

        AppUtils.requestSystemMsgByType(user.getMid(), user.getToken(), false);


        String cid = PushManager.getInstance().getClientid(context);

        if (cid == null) {
            return;
        }

        String registerOrLogin = ApiUrls.buildRegisterOrLoginUrl(cid, user.getMid(), "1702", user.getToken());
        new TypedRequest<>(context, registerOrLogin, null, ResTO.class)
                .reload();

    }

}
