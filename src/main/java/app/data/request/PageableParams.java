/*
 * Plain page-number paging. The first page is pn=1, and the next page is the current page of the
 * last result plus one. Null params, or a pn of exactly "1", mark the first page.
 */
package app.data.request;

import android.text.TextUtils;

import com.obmelin.data.api.to.Pageable;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页参数
 */
public class PageableParams<T extends Pageable<E>, E> implements PageParamsProvider<T> {

    @Override
    public Map<String, String> firstPageParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        return params;
    }

    @Override
    public boolean isFirstPage(Map<String, String> params) {
        if (params == null) {
            return true;
        }
        String pn = params.get("pn");
        // A missing or empty pn, or a value like "01", is not the first page.
        return !TextUtils.isEmpty(pn) && "1".equals(pn);
    }

    @Override
    public Map<String, String> nextPageParams(T pageData) {
        // Null page data gives null, so PagedRequest merges nothing and resends the same page.
        if (pageData == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        // For example, currentPage 2 gives pn "3".
        params.put("pn", String.valueOf(pageData.getCurrentPage() + 1));
        return params;
    }
}
