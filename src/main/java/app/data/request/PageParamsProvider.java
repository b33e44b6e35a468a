package app.data.request;

import java.util.Map;

/**
 * Strategy used by PagedRequest to build first-page and next-page params and to recognise
 * first-page params.
 */
public interface PageParamsProvider<T> {

    public Map<String, String> firstPageParams();
    
    public boolean isFirstPage(Map<String, String> params);

    public Map<String, String> nextPageParams(T pageData);
}
