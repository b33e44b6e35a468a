/*
 * Adapts a Volley string response to WeiboUserCallback.callback, passing the raw response body
 * through unchanged.
 */
package c.f.b.weiboauth;

import com.android.volley.Response;

public final class WeiboUserInfoListener implements Response.Listener<String> {

    public final WeiboUserCallback callback;

    public WeiboUserInfoListener(WeiboUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String result) {
        callback.callback(result);
    }
}
