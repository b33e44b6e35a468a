/*
 * Loads a resource list page by page through DfeApi, picks a JSON parser by a type code, and keeps
 * an optional FooterView's loading, retry and end states in step with the loading. The start
 * methods choose whether to use the cache and which indicator to show, then hand off to the
 * inherited loader. makeRequest passes this object to DfeApi as the response and error listener.
 * The response and error overrides then update the footer, a per-URL "loaded before" flag and a
 * last-refresh timestamp. Parcelling keeps only the URL/offset list, count and auto-load flag.
 */
package com.obmelin.data.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.ApiUrls;
import com.obmelin.data.api.DfeApi;
import com.obmelin.data.parser.JsonParser;
import com.obmelin.data.to.AutoSearchTO;
import com.obmelin.data.to.EditorTopicTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.moyoyo.GoodsListTO;
import com.obmelin.data.to.moyoyo.OrderGoodsListTO;
import com.obmelin.ui.widget.FooterView;
import com.obmelin.mgmt.apps.ArchiveHelper;
import com.obmelin.util.DialogHelper;
import com.obmelin.util.TimeHelper;
import app.ui.ToastHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ResourcePaginatedList extends PaginatedList<ResourceTO> implements Parcelable {

    /**
     * Values for jsonParserType, chosen through the constructors that take a type. The normal,
     * activity group, activity list and activity detail codes, and any unknown code, all use the
     * plain resource parser.
     */
    public static final int JSON_PARSER_TYPE_NORMAL = 0;
    public static final int JSON_PARSER_TYPE_GROUP = 1;
    public static final int JSON_PARSER_TYPE_SUBCOMMENT = 2;
    public static final int JSON_PARSER_TYPE_ACTIVITY_GROUP = 3;
    public static final int JSON_PARSER_TYPE_ACTIVITY_LIST = 4;
    public static final int JSON_PARSER_TYPE_ACTIVITY_DETAIL = 5;
    public static final int JSON_PARSER_TYPE_SPECIAL_EDITOR_LIST = 6;
    public static final int JSON_PARSER_TYPE_GOODS_LIST = 7;
    public static final int JSON_PARSER_TYPE_ORDER_LIST = 8;
    public static final int JSON_PARSER_TYPE_AUTO_SEARCH_MATCH = 9; // 自动完成匹配

    private DfeApi mDfeApi;

    private int jsonParserType = JSON_PARSER_TYPE_NORMAL;
    /**
     * Lets the first non-refresh data notification leave the head loading item visible. Every
     * later one hides it.
     */
    private boolean isFirstLoad = true;
    /**
     * Filled only as a side effect of parsing with the matching parser type, and null until such a
     * page has been parsed. Each new page replaces it.
     */
    private EditorTopicTO topicTO;
    private GoodsListTO goodsListTO;
    private OrderGoodsListTO oderGoodsListTO;

    private AutoSearchTO autoSearchResult;

    private FooterView footView;

    /**
     * When false, showLoadEnd never shows the end marker.
     */
    private boolean shouldShowToast = true;

    public void setShouldShowToast(boolean shouldShowToast) {
        this.shouldShowToast = shouldShowToast;
    }

    /**
     * Set by the first successful showLoadEnd, so the end marker is shown at most once per list
     * object.
     */
    protected boolean hasShowToast = false;
    /**
     * True from a forced network reload until the next data notification, which clears it and
     * records the refresh time.
     */
    protected boolean isRefresh = false;

    public AutoSearchTO getAutoSearchResult() {
        return autoSearchResult;
    }

    public ResourcePaginatedList(DfeApi dfeApi, String url, boolean autoLoadNextPage) {
        super(url, autoLoadNextPage);
        this.mDfeApi = dfeApi;
    }

    public ResourcePaginatedList(DfeApi dfeApi, String url, boolean autoLoadNextPage, int type) {
        super(url, autoLoadNextPage);
        this.mDfeApi = dfeApi;
        jsonParserType = type;
    }

    /**
     * userCache and mIgnoreCacheExpiredTime are inherited fields. makeRequest forwards them to
     * DfeApi with every request.
     */
    public ResourcePaginatedList(DfeApi dfeApi, String url, boolean autoLoadNextPage, boolean userCache,
            boolean ignoreCacheExpiredTime) {
        super(url, autoLoadNextPage);
        this.userCache = userCache;
        this.mIgnoreCacheExpiredTime = ignoreCacheExpiredTime;
        this.mDfeApi = dfeApi;
    }

    public ResourcePaginatedList(DfeApi dfeApi, String url, boolean autoLoadNextPage, boolean userCache,
            boolean ignoreCacheExpiredTime, int type) {
        super(url, autoLoadNextPage);
        this.mDfeApi = dfeApi;
        this.userCache = userCache;
        this.mIgnoreCacheExpiredTime = ignoreCacheExpiredTime;
        jsonParserType = type;
    }

    public ResourcePaginatedList(DfeApi dfeApi, List<UrlOffset> urlOffsetList, int total,
            boolean autoLoadNextPage) {
        super(urlOffsetList, total, autoLoadNextPage);
        this.mDfeApi = dfeApi;
    }

    public int getJsonParseType() {
        return jsonParserType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ResourceTO> parseJsonTextToList(String text) {
        List results;
        // The parser types that wrap the list in a holder object (editor topic, goods, orders,
        // auto-search) store that holder and return its inner list. The getters then expose the
        // holder's extra data.
        switch (jsonParserType) {
            case JSON_PARSER_TYPE_GROUP:
                results = JsonParser.parseGroupList(text);
                break;
            case JSON_PARSER_TYPE_ACTIVITY_DETAIL:
            case JSON_PARSER_TYPE_ACTIVITY_LIST:
            case JSON_PARSER_TYPE_ACTIVITY_GROUP:
            case JSON_PARSER_TYPE_NORMAL:
                results = JsonParser.parseResourceList(text, false);
                break;
            case JSON_PARSER_TYPE_SUBCOMMENT:
                results = JsonParser.parseSubcommentList(text);
                break;
            case JSON_PARSER_TYPE_SPECIAL_EDITOR_LIST:
                topicTO = JsonParser.parseEditorTopic(text);
                results = topicTO.editorApps;
                break;
            case JSON_PARSER_TYPE_GOODS_LIST:
                goodsListTO = JsonParser.parseGoodsList(text);
                results = goodsListTO.goodsList;
                break;
            case JSON_PARSER_TYPE_ORDER_LIST:
                oderGoodsListTO = JsonParser.parseOrderGoodsList(text);
                results = oderGoodsListTO.goodsList;
                break;
            case JSON_PARSER_TYPE_AUTO_SEARCH_MATCH:
                autoSearchResult = JsonParser.parseAutoSearch(text);
                results = autoSearchResult.resources;
                break;
            default:
                results = JsonParser.parseResourceList(text, false);
                break;
        }
        return results;
    }

    @Override
    protected String getNextPageUrl(String prevPageUrl) {

        // Reads the page number from the previous URL and builds the same URL for the next page. A
        // URL for page 2 yields one for page 3.
        Uri prevPageUri = Uri.parse(prevPageUrl);
        Uri nextPageUri = ApiUrls.buildPageUrl(prevPageUri, ApiUrls.getPageNumber(prevPageUri) + 1);

        return nextPageUri.toString();
    }

    @Override
    protected Request<?> makeRequest(String url) {
        // This list is passed as both the response and the error listener, so results come back
        // through onPaginatedResponse and failures through the error path.
        Request<?> request = mDfeApi.createRequest(url, this, this, userCache, mIgnoreCacheExpiredTime);
        historyRequests.add(request);
        return request;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the URL count, each offset and
     * URL pair, the total, then the auto-load flag as 1 or 0.
     */
    public static final Creator<ResourcePaginatedList> CREATOR =
            new Creator<ResourcePaginatedList>() {
                public final ResourcePaginatedList createFromParcel(Parcel in) {
                    int urLSize = in.readInt();
                    List<UrlOffset> urls = new ArrayList<UrlOffset>();
                    for (int i = 0; i < urLSize; i++) {
                        UrlOffset url = new UrlOffset(in.readInt(), in.readString());
                        urls.add(url);
                    }
                    int total = in.readInt();
                    boolean more = in.readInt() == 1;
                    // Uses the application-wide DfeApi and the constructor without a type, so a
                    // restored list always parses with the normal parser. Toast and footer
                    // settings are not restored either.
                    return new ResourcePaginatedList(DiguaApp.getInstance().getDfeApi(), urls,
                            total, more);
                }

                public final ResourcePaginatedList[] newArray(int size) {
                    return new ResourcePaginatedList[size];
                }

            };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStackTraceString(Throwable tr) {
        // Returns an empty string for null rather than throwing.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getCount is written as the total so that the restored list starts with the same item
        // count.
        dest.writeInt(mUrlOffsetList.size());
        for (UrlOffset urlOffset : mUrlOffsetList) {
            dest.writeInt(urlOffset.offset);
            dest.writeString(urlOffset.url);
        }
        dest.writeInt(getCount());
        dest.writeInt(mAutoLoadNextPage
                ? 1
                : 0);

    }

    /**
     * Every request built by makeRequest is appended here and is never removed in this class.
     */
    private ArrayList<Request<?>> historyRequests = new ArrayList<Request<?>>();

    public void setListView(FooterView footView) {
        this.footView = footView;
        // The footer's retry button defaults to mRetryClickListener. setRetryOnClick can replace
        // it later, but only after a footer is set.
        footView.setRetryListener(mRetryClickListener);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("mAutoLoadNextPage:").append(mAutoLoadNextPage).append(", ");
        builder.append("mMoreAvailable:").append(hasMore()).append("\t");
        builder.append("urloffset:").append(mUrlOffsetList.toString());
        builder.append(" }");
        return builder.toString();
    }

    public View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            // Without a connection, the listener shows a toast and the network error dialog and
            // does not retry.
            if (!DiguaApp.getInstance().isNetworkAvailable()) {
                ToastHelper.getToast(DiguaApp.getInstance().getContext()).showMessage(
                        R.string.no_data_connection);
                DialogHelper.showNetworkError();
                return;
            }
            startLoadonConnectChange();
        }
    };

    private void showHeadLoadingItem() {
        if (footView != null) {
            footView.showHeadLoading();
        }
    }

    private void showListLoadingItem() {
        if (footView != null) {
            footView.showListLoading();
        }
    }

    private void showRetryItem() {
        if (footView != null) {
            footView.showRetry();
        }
    }

    public void showLoadEnd() {
        if (footView != null && !hasShowToast && shouldShowToast) {
            hasShowToast = true;
            footView.showEnd();
            footView.hideListLoading();
        }
    }

    private void dimissHeadLoadingItem() {
        if (footView != null) {
            footView.hideHeadLoading();
        }
    }

    private void dimissListLoadingItem() {
        if (footView != null) {
            footView.hideListLoading();
        }
    }

    public void setReLoadOnClick(View.OnClickListener reloadListener) {
        if (footView != null) {
            footView.setReloadListener(reloadListener);
        }
    }

    public void setRetryOnClick(View.OnClickListener retryListener) {
        if (footView != null) {
            footView.setRetryListener(retryListener);
        }
    }

    private void setRefreshingText(String text) {
        if (footView != null) {
            footView.setRefreshingText(text);
        }
    }

    public void startLoadOnCreate() {
        // The flag for this page URL is set by notifyDataSetChanged after data has been shown
        // once. When it is set, the cache is used. If online, the head loading item also shows how
        // long ago the last refresh was.
        if (ArchiveHelper.get(DiguaApp.getInstance()).getBoolean(getPageUrl(), false)) {
            userCache = true;
            if (DiguaApp.getInstance().isNetworkAvailable()) {
                long lastRefreshTime = ArchiveHelper.get(DiguaApp.getInstance().getPreferenceContext())
                        .getLong(getFirstRequestUrl(), System.currentTimeMillis());
                setRefreshingText(String.format(DiguaApp.getInstance().getString(
                        R.string.refresh_time_hint), TimeHelper.format(lastRefreshTime,
                        System.currentTimeMillis())));
                showHeadLoadingItem();

            } else {
                showListLoadingItem();
            }
        } else {
            showListLoadingItem();
        }
        startLoadItems(userCache);
    }

    public void startLoadOnFirstShow() {
        if (DiguaApp.getInstance().isNetworkAvailable()) {
            // Online, forces a network load and marks it as a refresh, so notifyDataSetChanged
            // later hides the head item and stores the refresh time. Offline, only the head item
            // is hidden.
            userCache = false;
            isRefresh = true;
            onReloadPre();
            startLoadItems(userCache);
        } else {
            dimissHeadLoadingItem();
        }
    }

    public void startLoadOnReLoad() {
        if (DiguaApp.getInstance().isNetworkAvailable()) {
            userCache = false;
            isRefresh = true;
            onReloadPre();
            startLoadItems(userCache);
        } else {
            dimissHeadLoadingItem();
            // Unlike startLoadOnFirstShow, an offline reload also hides the list loading item and
            // tells the user there is no connection.
            dimissListLoadingItem();
            ToastHelper.getToast(DiguaApp.getInstance()).showMessage(R.string.no_data_connection);
        }
    }

    public void startLoadOnSimple() {
        // Uses the cache only when offline, so some data can still appear without a connection.
        if (DiguaApp.getInstance().isNetworkAvailable()) {
            userCache = false;
        } else {
            userCache = true;
        }
        dimissHeadLoadingItem();
        showListLoadingItem();
        startLoadItems(userCache);
    }

    public void startLoadonConnectChange() {
        showListLoadingItem();
        // Shows list loading before retrying, so the footer leaves its retry state.
        retryLoadItems();
    }

    @Override
    public void onPaginatedResponse(List<ResourceTO> text) {
        // The reload-completed hook runs before the parent handles the page, while isRefresh is
        // still true.
        if (isRefresh) {
            onReloadCompleted();
        }
        super.onPaginatedResponse(text);
    }

    @Override
    protected void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Records that this page URL has loaded data, which startLoadOnCreate checks on later
        // creations.
        ArchiveHelper.get(DiguaApp.getInstance()).putBoolean(getPageUrl(), true);
        if (isRefresh) {
            isRefresh = false;
            dimissHeadLoadingItem();
            ArchiveHelper.get(DiguaApp.getInstance().getPreferenceContext()).putLong(
                    getFirstRequestUrl(), System.currentTimeMillis());
        } else if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            dimissHeadLoadingItem();
        }

        // The list loading footer stays only while auto-loading is on and more pages remain.
        // Otherwise it is hidden.
        if (mAutoLoadNextPage && hasMore()) {
            showListLoadingItem();
        } else {
            dimissListLoadingItem();
        }

    }

    @Override
    protected void notifyErrorOccured(VolleyError error) {
        super.notifyErrorOccured(error);
        dimissHeadLoadingItem();
        // Retry is offered only when items are already shown. For an empty list, only the head
        // loading item is hidden.
        if (getCount() > 0) {
            showRetryItem();
        }
    }

    public EditorTopicTO getEditorTopicTO() {
        return topicTO;
    }

    public GoodsListTO getGoodsListTO() {
        return goodsListTO;
    }

    public OrderGoodsListTO getOrderGoodsListTO() {
        return oderGoodsListTO;
    }
}
