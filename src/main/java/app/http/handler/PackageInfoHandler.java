/*
 * Answers a query about installed packages. packageNames is a comma-separated list; each name
 * found on the device becomes a LiteApp with label, package name and version codes, and the list
 * is returned as JSON, or as a JSONP call when a valid callback is given. GET and POST share the
 * same code.
 */
package app.http.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.ui.AppUtils;

import com.obmelin.mgmt.domain.LiteApp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class PackageInfoHandler extends BaseRequestHandler {

    /**
     * Same dotted-identifier rule as the other handlers: anything else is ignored and plain JSON
     * is returned.
     */
    private static final Pattern CALLBACK_PATTERN =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public Gson gson = new Gson();

    public PackageInfoHandler(Context context) {
        super(context);
    }

    @Override
    public void handleGet(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        handlePost(req, rsp, arg);
    }

    @Override
    public void handlePost(HttpRequest req, HttpResponse rsp, HttpContext arg) throws HttpException, IOException {
        HttpParams params = req.getParams();
        String packageNames = getParam(params, "packageNames");
        // The status and the text/json content type are set before the body and stay the same even
        // for a JSONP reply.
        rsp.setStatusCode(HttpStatus.SC_OK);
        rsp.addHeader("Content-Type", "text/json;charset=utf-8");
        // An empty or missing packageNames returns [] and ignores any callback.
        if (TextUtils.isEmpty(packageNames)) {
            List<LiteApp> infos = new ArrayList<LiteApp>();
            rsp.setEntity(new StringEntity(gson.toJson(infos), "utf-8"));
            return;
        }
        // Names are not trimmed, so "a, b" looks up " b" with its leading space.
        String[] pkgs = packageNames.split(",");
        Context ctx = context;
        PackageManager pm = ctx.getPackageManager();
        List<LiteApp> infos = new ArrayList<LiteApp>();
        // Packages that are not installed are left out, and order follows the request. For
        // example, "a,b" with only a installed yields one entry.
        for (String pkg : pkgs) {
            try {
                PackageInfo info = AppUtils.getPackageInfoOrNull(ctx, pkg);
                if ( info != null ) {
                    long versionCode = AppUtils.getVersionCodeOf(info);
                    String verionName = info.versionName;
                    String label = info.applicationInfo.loadLabel(pm).toString();
                    LiteApp app = new LiteApp();
                    app.setName(label);
                    app.setPackageName(pkg);
                    app.setVersionCode(versionCode);
                    app.setVersionName(verionName);
                    infos.add(app);
                }
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }
        String callback = getParam(params, "callback");
        String json;
        if (TextUtils.isEmpty(callback) || !CALLBACK_PATTERN.matcher(callback).matches()) {
            json = gson.toJson(infos);
        } else {
            json = String.format("%s(%s)", callback, gson.toJson(infos));
        }
        rsp.setEntity(new StringEntity(json, "utf-8"));
    }

}
