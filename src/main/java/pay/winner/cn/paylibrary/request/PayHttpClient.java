package pay.winner.cn.paylibrary.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay library's HTTP client, on the app's Volley stack: JSON bodies posted with optional
 * headers, replies handed to an OnResponseListener under the caller's request code.
 */
public class PayHttpClient {

    private final RequestQueue queue;
    private final int timeoutMs;
    private final int retries;

    public PayHttpClient(Context context, int timeoutMs, int retries) {
        this.queue = Volley.newRequestQueue(context.getApplicationContext());
        this.timeoutMs = timeoutMs;
        this.retries = retries;
    }

    public void add(final int what, String url, final String jsonBody, final Map<String, String> headers,
            final OnResponseListener listener) {
        Request<String> request = new Request<String>(Request.Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(what, new PayResponse(null, error));
                listener.onFinish(what);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return jsonBody == null ? null : jsonBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.data);
                }
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String response) {
                listener.onSucceed(what, new PayResponse(response, null));
                listener.onFinish(what);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, retries, 1f));
        listener.onStart(what);
        queue.add(request);
    }
}
