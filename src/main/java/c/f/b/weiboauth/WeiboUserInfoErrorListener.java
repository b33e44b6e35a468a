/*
 * Adapts a Volley failure to WeiboUserCallback.error, dropping the VolleyError, so the callback
 * learns only that the request failed.
 */
package c.f.b.weiboauth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class WeiboUserInfoErrorListener implements Response.ErrorListener {

    public final WeiboUserCallback callback;

    public WeiboUserInfoErrorListener(WeiboUserCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        callback.error();
    }
}
