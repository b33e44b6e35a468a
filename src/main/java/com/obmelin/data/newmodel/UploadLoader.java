/*
 * An ObjectLoader that sends its params together with files as a multipart request. The page index
 * and the refresh and offline flags are not applied, so load and reload build the same request.
 */
package com.obmelin.data.newmodel;

import android.content.Context;

import com.android.volley.Request;
import com.obmelin.data.api.request.MultipartRequest;

import java.io.File;
import java.util.Map;

public final class UploadLoader<T> extends ObjectLoader<T> {

    /**
     * Handed to every multipart request this loader builds.
     */
    private Map<String, File> files;

    public UploadLoader(Context context, String url, Map<String, String> params,
            Map<String, File> files, Class<T> responseClass) {
        super(context, url, params, responseClass);

        this.files = files;
    }

    @Override
    protected final Request<T> createRequest(Map params, boolean reload) {
        return new MultipartRequest<T>(url, this, this, params, files, requestManager
                .getApiContext(), responseClass);
    }

}
