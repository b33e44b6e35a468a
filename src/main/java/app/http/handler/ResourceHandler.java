/*
 * Handles a request naming a resource by id and rid. When both are positive, it passes them to
 * UiHelper.sendResourceRequest; the reply is a JSON success flag, wrapped in a JSONP call when a
 * valid callback is given.
 */
package app.http.handler;

import android.content.Context;
import android.text.TextUtils;

import app.geetest.UiHelper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ResourceHandler extends BaseRequestHandler {

    private static final Pattern CALLBACK_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public Gson gson = new Gson();

    public ResourceHandler(Context context) {
        super(context);
    }

    @Override
    public void handleGet(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        handlePost(req, rsp, arg);
    }

    @Override
    public void handlePost(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        HttpParams params = req.getParams();
        String param = this.getParam(params, "id");
        // A missing value counts as 0. A non-numeric value makes Long.parseLong throw
        // NumberFormatException out of the handler before any reply is set.
        long id = TextUtils.isEmpty(param) ? 0 : Long.parseLong(param);
        param = this.getParam(params, "rid");
        long resourceTypeId = TextUtils.isEmpty(param) ? 0 : Long.parseLong(param);
        HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        // Both values must be positive: id=5&rid=0 gives success false and sends nothing.
        if ( id > 0 && resourceTypeId > 0 ) {
            // The call takes the rid value first and the id second.
            UiHelper.sendResourceRequest(context, resourceTypeId, id, 0, true, null);
            result.put("success", true);
        } else {
            result.put("success", false);
        }
        String json;
        String callback = this.getParam(params, "callback");
        String contentType;
        // A missing or non-identifier callback falls back to plain JSON served as text/json.
        if (TextUtils.isEmpty(callback) || !CALLBACK_PATTERN.matcher(callback).matches()) {
            contentType = "text/json;charset=utf-8";
            json = gson.toJson(result);
        } else {
            contentType = "text/plain;charset=utf-8";
            json = String.format("%s(%s)", callback, gson.toJson(result));
        }
        rsp.addHeader("Content-Type", contentType);
        rsp.setEntity(new StringEntity(json, "utf-8"));
        rsp.setStatusCode(HttpStatus.SC_OK);
    }

}
