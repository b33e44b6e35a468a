/*
 * Page-number paging that behaves the same as PageableParams. It gives pn=1 for the first page and
 * the current page plus one for the next, and returns null next-page params when there is no page
 * data.
 */
package app.data.request;

import android.text.TextUtils;

import com.obmelin.data.api.to.Pageable;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页参数
 */
public class RawPageableParams<T extends Pageable<E>, E> implements PageParamsProvider<T> {

    public Map<String, String> firstPageParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        return params;
    }

    public boolean isFirstPage(Map<String, String> params) {
        if (params == null) {
            return true;
        }
        String pn = params.get("pn");
        // Only the exact string "1" marks a first page; a missing pn does not.
        return !TextUtils.isEmpty(pn) && "1".equals(pn);
    }

    public Map<String, String> nextPageParams(T pageData) {
        if (pageData == null) {
            // Returning null leaves the caller's params unchanged.
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        // For example, currentPage 4 gives pn "5".
        params.put("pn", String.valueOf(pageData.getCurrentPage() + 1));
        return params;
    }

}
