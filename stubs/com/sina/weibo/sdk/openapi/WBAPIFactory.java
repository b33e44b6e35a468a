/*
 * Stand-in for the Weibo SDK's WBAPIFactory. Sign-in needs the Weibo app and servers, so the
 * API it makes answers "not logged in": authorize reports an error to the listener.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context c, AuthInfo info) {
                this.authInfo = info;
            }

            @Override
            public void authorize(WbAuthListener listener) {
                if (listener != null) {
                    listener.onError(new UiError(-1, authInfo == null ? "app not registered"
                            : "Weibo sign-in is not available", null));
                }
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
                // no Weibo activity ever answers
            }
        };
    }
}
