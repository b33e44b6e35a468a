/*
 * Runs a paged search for the key delivered by sticky SearchKeySticky events and shows the results
 * in a ListView with a count header, a match header and a loading footer. Each search cancels the
 * previous request, installs a fresh adapter and attaches a ResponseHandler that appends each
 * page, updates the headers and decides whether more pages exist. The base class observer calls
 * onStatusChanged when download state changes, which refreshes the rows and the header's download
 * button. Clicks open resource or banner targets and send one search report per response.
 */
package app.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.util.StringUtils;
import app.api.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.event.IdName;
import app.event.RangeLabel;
import app.ui.list.AdvGameAdapter;
import app.ui.list.ResourceListAdapter3;
import app.ui.EventTracker;
import app.ui.detail.HeaderImageListener;
import app.geetest.UiHelper;

import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvBannerTO;
import com.obmelin.data.api.to.AdvGameTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SearchKeySticky;
import com.obmelin.data.api.to.SearchResultTO;
import com.obmelin.ui.widget.FooterLoadingView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.SearchCountHeader;
import com.obmelin.ui.widget.SearchMatchHeader;
import com.obmelin.ui.widget.item.ResListItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseStatusFragment implements AdapterView.OnItemClickListener {

    public View rootView;
    public FooterLoadingView footerView;
    public LoadingView loadingView;
    public LinearLayout emptyView;
    public ListView listView;
    public SearchCountHeader countHeader;
    public SearchMatchHeader matchHeader;
    public ImageView scrollToTopButton;

    /**
     * Key of the last accepted SearchKeySticky event; the sticky delivery in onCreate may set it
     * before any view exists.
     */
    public String searchKey;
    public ResourceListAdapter3 resultAdapter;
    /**
     * The paged search in progress; search cancels and replaces it, and SearchRetryClickListener
     * loads it again.
     */
    public PagedRequest<DGPageableTO<SearchResultTO, ResourceTO>, ResourceTO> currentRequest;
    public boolean hasMore;
    /**
     * Set when a click report is sent and cleared by each search response, so at most one report
     * goes out per response.
     */
    public boolean reportPending;

    @Override
    public Uri getStatusUri() {
        // Points the base class observer at the management list status URI, so changes there call
        // onStatusChanged.
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerSticky may deliver the latest SearchKeySticky at once, which is why onCreateView
        // checks searchKey.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once and returned again on later calls, so listeners, headers and the
        // footer are not added twice.
        if (rootView == null) {
            View rootView = inflater.inflate(R.layout.activity_manager_main_fragment2, container, false);
            this.rootView = rootView;

            listView = (ListView) rootView.findViewById(R.id.list_view);
            footerView = new FooterLoadingView(getActivity());
            footerView.setRetryOnClick(new SearchRetryClickListener(this));
            loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
            loadingView.setBtnOnClick(new RetryClickListener2(this));
            listView.setOnScrollListener(new ScrollToggleListener(this));
            listView.addFooterView(footerView);
            listView.setDividerHeight(0);
            listView.setOnItemClickListener(this);
            emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);

            // The guard keeps the count and match headers from being added a second time; both
            // stay hidden until a response shows them.
            if (listView.getHeaderViewsCount() < 2) {
                countHeader = new SearchCountHeader(getActivity());
                matchHeader = new SearchMatchHeader(getActivity());
                listView.addHeaderView(countHeader);
                listView.addHeaderView(matchHeader);
                countHeader.setVisibility(View.GONE);
                matchHeader.setVisibility(View.GONE);
            }
            scrollToTopButton = (ImageView) rootView.findViewById(R.id.scroll_to_top_button);
            scrollToTopButton.setOnClickListener(new EmbodyClickListener(this));
            // The scroll-to-top button starts 100 dp below its place; a short first page moves it
            // back to 0.
            scrollToTopButton.setTranslationY(DiguaApp.dpToPx(100.0F));

            if (!TextUtils.isEmpty(searchKey)) {
                search(searchKey);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SearchKeySticky event) {
        // Repeating the current key does nothing, so the same search is not restarted; before the
        // view exists the key is only stored.
        if (event.getSearchKey().equals(searchKey)) {
            return;
        }
        searchKey = event.getSearchKey();
        if (rootView != null) {
            search(searchKey);
        }
    }

    /**
     * Needs the views from onCreateView; empty keys are ignored. Hides the headers and the empty
     * view, then starts a new paged request for the key.
     */
    public final void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        loadingView.showLoading();
        countHeader.setVisibility(View.GONE);
        matchHeader.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (currentRequest != null) {
            // The previous request is cancelled and dropped, so only the newest search is tracked
            // and retried.
            currentRequest.cancel();
            currentRequest = null;
        }

        getActivity();
        Map<String, String> params = ApiUrls.getOptionalPagedParams(true);
        params.put("key", key);
        Type type = new TypeToken<DGPageableTO<SearchResultTO, ResourceTO>>() {
        }.getType();
        FragmentActivity activity = getActivity();
        currentRequest = new PagedRequest<>(activity,
                StringUtils.joinPath(app.api2.ApiUrls.SEARCH_PRECISE, app.api2.ApiUrls.encryptedApiUri), params, type);
        currentRequest.paramProvider = new PageableParams<>();
        // A fresh adapter for each search, so the results of the old key are discarded rather than
        // added to.
        resultAdapter = new ResourceListAdapter3(getActivity());
        listView.setAdapter(resultAdapter);
        footerView.startLoading();

        hasMore = true;

        currentRequest.addListener(new ResponseHandler<DGPageableTO<SearchResultTO, ResourceTO>>(activity) {

            @Override
            public void onResponse(DGPageableTO<SearchResultTO, ResourceTO> response) {
                super.onResponse(response);
                // Skips all view updates if the fragment was detached while the request was
                // running.
                if (!isAdded()) return;

                reportPending = false;
                SearchResultTO result = response == null ? null : response.getData();
                if (result != null) {
                    List<ResourceTO> lst = result.getList();
                    // Only page 1 with an empty or missing list shows the empty view and stops
                    // paging.
                    if ((lst == null || lst.isEmpty()) && result.getCurrentPage() == 1) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        hasMore = false;
                    } else if (lst != null) {
                        countHeader.setVisibility(View.VISIBLE);
                        // More pages exist when this page is not the last and is full: page 2 of 3
                        // with 20 of 20 items gives true, page 3 of 3 gives false.
                        hasMore = result.getCurrentPage() != result.getTotalPage()
                                && lst.size() >= result.getPageSize();

                        // Example: 1 page of 7 items shows 7, and 3 pages of 20 shows 60. The
                        // count is taken before the first item may move to the match header, so
                        // that item is counted.
                        int count = result.getTotalPage() <= 1 ? lst.size() : result.getTotalPage() * result.getPageSize();
                        countHeader.setCount(count);
                        // Without both promoted games and banner URLs, the match header is hidden
                        // on page 1 and left as it is on later pages.
                        if (result.getGameList() == null || result.getGameList().isEmpty()
                                || result.getUrls() == null || result.getUrls().isEmpty()) {
                            if (result.getCurrentPage() == 1) {
                                matchHeader.setVisibility(View.GONE);
                            }
                        } else if (result.getCurrentPage() == 1 && lst.size() > 0) {
                            // The top result is moved out of the list into the match header, which
                            // binds it together with the banner from the first URL and the
                            // promoted games.
                            ResourceTO resource = lst.remove(0);
                            matchHeader.setVisibility(View.VISIBLE);
                            SearchMatchHeader header = matchHeader;
                            List<AdvGameTO> gameList = result.getGameList();
                            List<String> urls = result.getUrls();
                            ResListItem item = header.resourceItem;
                            if (item != null && resource != null) {
                                header.resource = resource;
                                item.bindResource(resource, -1);
                                header.urls = urls;
                                if (urls != null && urls.size() > 0) {
                                    String url = header.urls.get(0);
                                    Glide.with(header.mContext).load(url).asBitmap()
                                            .listener(new HeaderImageListener(header))
                                            .into(SearchMatchHeader.BANNER_WIDTH, SearchMatchHeader.BANNER_HEIGHT);
                                } else {
                                    header.setBannerRatio(0.0F);
                                }
                                header.advGames = gameList;
                                AdvGameAdapter gameAdapter = header.advAdapter;
                                gameAdapter.items = gameList;
                                gameAdapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                    // Page 1 with fewer than 5 items, or with none, brings the scroll-to-top
                    // button into view.
                    if (result.getCurrentPage() == 1 && (lst == null || lst.size() < 5)) {
                        scrollToTopButton.setTranslationY(0);
                        scrollToTopButton.setVisibility(View.VISIBLE);
                    }
                    if (lst != null && !lst.isEmpty()) {
                        resultAdapter.resources.addAll(lst);
                    }
                    resultAdapter.notifyDataSetChanged();
                    // The footer finishes only when the server reports no next page; otherwise it
                    // stays ready for the next page.
                    if (!result.hasNextPage()) {
                        footerView.finishLoading(true);
                    }
                } else {
                    footerView.finishLoading(true);
                }
                loadingView.hideDelayed(0);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (!isAdded()) return;

                // An error stops paging and shows in both the footer and the loading view, whose
                // retry listeners are set in onCreateView.
                hasMore = false;
                footerView.showError(error);
                loadingView.showError(error);
            }
        });
        currentRequest.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the result list count, and rapid repeated clicks are dropped.
        if (parent.getId() != R.id.list_view) return;
        if (AppUtils.isFastRepeatClick()) return;

        // The list's adapter also covers the header and footer rows, so position maps straight to
        // the item; those rows yield neither a ResourceTO nor an AdvBannerTO and do nothing.
        Object item = listView.getAdapter().getItem(position);
        if (item instanceof ResourceTO) {
            ResourceTO resource = (ResourceTO) item;
            UiHelper.openResourceDetail(getActivity(), resource);
            // Called directly, not through EventBus, to report the click, with the id and the type
            // in the RangeLabel's first two fields.
            onEventMainThread(new RangeLabel(resource.getId(), resource.getResourceType(), resource.getName()));
        } else if (item instanceof AdvBannerTO) {
            AdvBannerTO banner = (AdvBannerTO) item;
            // A positive resource id opens the game detail; otherwise a non-empty forward URL
            // opens as a web page, and a banner with neither does nothing.
            if (banner.getResourceId() > 0) {
                UiHelper.openGameDetail(getActivity(), banner.getResourceType(), banner.getResourceId(), false, true);
                EventTracker.logAdEvent("view", "searchPage", "gameDetail", "bannerAD", banner.getResourceId(),
                        banner.getResourceType(), true);
                onEventMainThread(new RangeLabel(banner.getResourceId(), banner.getResourceType(), banner.getResourceName()));
            } else if (!TextUtils.isEmpty(banner.getForwardUrl())) { //外链
                UiHelper.openWebPage(getActivity(), "", banner.getForwardUrl());
                EventTracker.logAdEventWithLink("view", "searchPage", "", "bannerAD", 0L, 0L, banner.getForwardUrl(), true);
            }
        }
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // The rows and the match header's download button are refreshed so they show the new
        // download state.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        if (matchHeader != null) {
            ResListItem item = matchHeader.resourceItem;
            if (item != null && matchHeader.resource != null) {
                AppUtils.refreshDownloadButton(matchHeader.mContext, matchHeader.resource, item.getListBtn());
            }
            BaseAdapter gameAdapter = matchHeader.advAdapter;
            if (gameAdapter != null) {
                gameAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(IdName pair) {
        // Events without a name are ignored; the match header's resource, which may be null, is
        // passed to syncAppointState.
        if (pair == null || pair.name == null) {
            return;
        }
        if (matchHeader != null) {
            UiHelper.syncAppointState(pair, matchHeader.resource);
        }
    }

    public void onEventMainThread(RangeLabel event) {
        if (reportPending) return;

        reportPending = true;
        // RangeLabel carries the resource id in startTime and the resource type in endTime, as
        // onItemClick builds it.
        String resourceId = String.valueOf(event.startTime);
        String resourceType = String.valueOf(event.endTime);
        String resourceName = event.label;
        String url = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "search/report_search").toString();
        Map<String, String> params = StringUtils.mapOf("resourceId", resourceId,
                "resourceType", resourceType);
        params.put("resourceName", resourceName);
        Type type = new DGBaseTypeToken(this).getType();
        TypedRequest request = new TypedRequest(getActivity(), url, params, type);
        request.reload();
    }
}
