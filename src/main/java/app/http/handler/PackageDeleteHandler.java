/*
 * Handles a request to uninstall a package. GET runs the same code as POST, a non-empty
 * packageName opens the uninstall screen through UninstallQueue, and the reply is a JSON success
 * flag, wrapped in a JSONP call when a valid callback is given.
 */
package app.http.handler;

import android.content.Context;
import android.text.TextUtils;

import app.install.UninstallQueue;
import app.ui.AppUtils;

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

public class PackageDeleteHandler extends BaseRequestHandler {

    /**
     * Matches only dotted identifiers such as cb or app.onDone. A callback containing other
     * characters is ignored and plain JSON is sent.
     */
    private static final Pattern CALLBACK_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public Gson gson = new Gson();

    public PackageDeleteHandler(Context context) {
        super(context);
    }

    @Override
    public void handleGet(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        handlePost(req, rsp, arg);
    }

    @Override
    public void handlePost(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        HttpParams params = req.getParams();
        String pkg = this.getParam(params, "packageName");
        HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        // success true means only that the screen was requested; an empty or missing packageName
        // gives {"success":false}.
        if ( !TextUtils.isEmpty(pkg) ) {
            UninstallQueue.openUninstallScreen(context, pkg);
            result.put("success", true);
        } else {
            result.put("success", false);
        }
        String json;
        String callback = this.getParam(params, "callback");
        String contentType;
        if (TextUtils.isEmpty(callback) || !CALLBACK_PATTERN.matcher(callback).matches()) {
            contentType = "text/json;charset=utf-8";
            json = gson.toJson(result);
        } else {
            contentType = "text/plain;charset=utf-8";
            // With callback cb, the body becomes cb({"success":true}) and is served as text/plain.
            json = String.format("%s(%s)", callback, gson.toJson(result));
        }
        rsp.addHeader("Content-Type", contentType);
        rsp.setEntity(new StringEntity(json, "utf-8"));
        // The status is 200 even when success is false.
        rsp.setStatusCode(HttpStatus.SC_OK);
    }

}
