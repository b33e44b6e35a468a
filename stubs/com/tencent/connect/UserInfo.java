/*
 * Stand-in for the QQ open SDK's UserInfo (com.tencent.connect): the profile request needs
 * Tencent's servers, so it reports an error unless the token is a valid session.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, token != null && token.isSessionValid()
                    ? "QQ profile service is not available" : "not logged in", null));
        }
    }
}
