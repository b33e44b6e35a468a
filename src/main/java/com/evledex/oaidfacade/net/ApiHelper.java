package com.evledex.oaidfacade.net;

import android.content.Context;

import com.dorrevik.db.DatabaseUtil;

import java.util.HashMap;
import java.util.Map;

/** The certificate-update request on the app's API server (app.api2.ApiUrls.encryptedApiUri). */
public class ApiHelper {

    public static ApiEntity getUpdateCertApi(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", DatabaseUtil.encryptBody("pkg=" + context.getPackageName()));
        return new ApiEntity(app.api2.ApiUrls.encryptedApiUri.buildUpon().appendEncodedPath("oaid/updateCert")
                .build().toString(), params);
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return headers;
    }
}
