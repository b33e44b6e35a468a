/*
 * Uploads string params and files as one multipart/form-data POST, signed with
 * config.buildUrlHeaders, and parses the JSON reply with Gson into responseType. getBody builds
 * the entity and records its content type, which getBodyContentType then returns, so the content
 * type is null until getBody has run. Volley reports upload progress through onProgressChanged,
 * which forwards it to the publish screen's handler. Unlike ApiRequest, nothing here is encrypted
 * and ignoreCacheExpired is not applied.
 */
package app.net.request;

import android.os.Message;
import android.util.Log;

import app.api2.ApiContext;
import app.ui.DebugFlags;
import app.ui.callbacks.PublishForumPickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.MultipartProgressListener;
import com.obmelin.ui.PublishForumActivity;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest<T> extends BaseGsonRequest<T> implements MultipartProgressListener {

    public static final String TAG = MultipartRequest.class.getSimpleName();
    
    public Response.Listener<T> listener;
    public Type responseType;
    public Map<String, String> params;
    public ApiContext config;
    /** Support multi-files for the same parameter name. */
    public Map<String, List<File>> files;
    // 二进制数据时的类型
    public String contentType;

    /**
     * An interface with no methods; onProgressChanged casts the target to
     * PublishForumPickListener, so any other implementation fails with a ClassCastException.
     */
    public static interface ProgressHandler {
    }
    public ProgressHandler progressTarget;

    public MultipartRequest(String url, Response.Listener<T> listener, Response.ErrorListener errLis, Map<String, String> params,
            Map<String, List<File>> files, ApiContext config, Type t, ProgressHandler ph) {
        super(Method.POST, url, errLis);
        this.listener = listener;
        this.params = params;
        this.config = config;
        this.responseType = t;
        this.files = files;

        // 60-second timeout with one retry; the backoff multiplier of 1.0 keeps the retry at 60
        // seconds.
        setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));

        this.progressTarget = ph;
    }

    @Override
    public void deliverResponse(T rsp) {
        if (listener != null) {
            listener.onResponse(rsp);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            Charset charset = Charset.forName(getParamsEncoding());
            // A null boundary lets the entity generate its own, and the charset applies to the
            // text parts.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, charset);

            if (params != null && !params.isEmpty()) {
                StringBody body;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body = new StringBody(entry.getValue(), charset);
                    entity.addPart(entry.getKey(), body);
                }
            }
            if (files != null && !files.isEmpty()) {
                FileBody fb;
                for (String key : files.keySet()) {
                    List<File> list = files.get(key);
                    if (list != null && !list.isEmpty()) {
                        // Each file in a list becomes its own part under the same field name.
                        for (File file : list) {
                            fb = new FileBody(file);
                            entity.addPart(key, fb); // 同key不同文件
                        }
                    }
                }
            }
            contentType = entity.getContentType().getValue();
            entity.writeTo(bos);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Signs with the URL alone, without the argument list that ApiRequest passes.
        return config.buildUrlHeaders(getUrl());
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // The default Volley body would use this map, but the getBody override builds the body
        // from params itself.
        return params;
    }

    @Override
    public void onProgressChanged(float percent) {
        if (progressTarget != null) {
            PublishForumActivity activity = ((PublishForumPickListener) progressTarget).activity;
            if (activity.progressHandler != null) {
                // upload progress update for the publish screen
                Message msg = activity.progressHandler.obtainMessage();
                msg.what = 258;
                // The percent is boxed as a Float into obj for the publish screen's handler.
                msg.obj = percent;
                activity.progressHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {

        String parsed;
        try {
            // With no charset in the headers, Volley falls back to ISO-8859-1 here, not UTF-8.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        try {
            // There is no empty-body check, and the plain Volley cache entry is used, so
            // ignoreCacheExpired has no effect here.
            return Response.success(this.buildGson().fromJson(parsed, responseType), HttpHeaderParser.parseCacheHeaders(response)); 
        } catch (JsonSyntaxException e) {
            if (DebugFlags.debug) {
                Log.w(TAG, "syntax error: url =" + getUrl());
            }
            e.printStackTrace();
            ParseError error = new ParseError(e);
            return Response.error(error);
        }
    }
}
