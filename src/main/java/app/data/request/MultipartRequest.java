/*
 * A TypedRequest whose sent request is a multipart upload. It carries the form params plus files
 * grouped by field name, the shared config manager, the response type, and the optional progress
 * handler in partType.
 */
package app.data.request;

import android.content.Context;

import com.android.volley.Request;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据传入参数，结合配置，创建请求并响应
 */
public class MultipartRequest<T> extends TypedRequest<T> {

    public Map<String, List<File>> files = new HashMap<String, List<File>>();

    public app.net.request.MultipartRequest.ProgressHandler partType;

    public MultipartRequest(Context context, String url, Map<String, String> params,
            Type responseType) {
        super(context, url, params, responseType);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Request<T> createRequest(Map<String, String> params, boolean shouldCache) {
        // Any files and partType set after this call do not affect the request already built.
        return new app.net.request.MultipartRequest(url, this,
                this, params, files, configUrls.configManager, responseType, partType);
    }

    /**
     * Files under the same key accumulate in insertion order; the key's list is created on first
     * use.
     */
    public void addFile(String key, File file) {
        List<File> list = files.get(key);
        if (list == null) {
            list = new ArrayList<File>();
            files.put(key, list);
        }
        list.add(file);
    }
}
