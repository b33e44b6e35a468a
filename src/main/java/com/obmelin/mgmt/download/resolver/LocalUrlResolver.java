package com.obmelin.mgmt.download.resolver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.api2.ApiContext;
import app.geetest.UiHelper;

/**
 * An encrypted URL from the app's API: decrypted with the API sign key, and given f=digua when it
 * has no f parameter of its own (as the download engine does).
 */
public class LocalUrlResolver implements UrlResolver {

    private final Context context;

    public LocalUrlResolver(Context context) {
        this.context = context;
    }

    @Override
    public String resolve(String url) {
        String signKey = ApiContext.getInstance(context).signKey;
        String plain = UiHelper.decrypt3DES(signKey, url);
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        Uri uri = Uri.parse(plain);
        if (TextUtils.isEmpty(uri.getQueryParameter("f"))) {
            uri = uri.buildUpon().appendQueryParameter("f", "digua").build();
        }
        return uri.toString();
    }
}
