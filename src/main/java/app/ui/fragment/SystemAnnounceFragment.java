/*
 * Shows system announcements as a paged list, which the base list fragment builds from the
 * adapter, paging helper and request created here. The request's callback appends each page's
 * items to the adapter and updates the helper's currentPage, and the helper uses that value to
 * build the next pageNo.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.data.api.to.message.SystemAnnounceItem;
import com.obmelin.data.api.to.message.SystemAnnounceTO;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.account.SystemAnnounceAdapter;
import app.api2.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;

public class SystemAnnounceFragment extends BaseListFragment {

    public View rootView;
    public SystemAnnounceAdapter announceAdapter;
    public AnnouncePagingHelper pagingHelper;

    public final int pageSize;

    public SystemAnnounceFragment() {
        // Throws NullPointerException when the application instance is not set. The page size is
        // fixed at 20.
        Objects.requireNonNull(DiguaApp.instance);
        pageSize = 20;
    }

    @Override
    public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
        // mContext is read as it stands; this method does not assign it.
        announceAdapter = new SystemAnnounceAdapter(mContext);
        return announceAdapter;
    }

    public class AnnouncePagingHelper implements PageParamsProvider {

        public int currentPage;

        @Override
        public Map<String, String> firstPageParams() {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("pageNo", String.valueOf(1));

            return map;
        }

        @Override
        public boolean isFirstPage(Map requestParams) {
            // True for a null map or for a pageNo of exactly "1".
            return requestParams == null
                    || (!TextUtils.isEmpty((String) requestParams.get("pageNo"))
                    && "1".equals(requestParams.get("pageNo")));
        }

        @Override
        public Map nextPageParams(Object result) {
            // A null result ends paging; otherwise the next page number is currentPage + 1.
            if ((PullSystemMessageTO) result == null) {
                return null;
            }

            HashMap<String, String> pager = new HashMap<String, String>();
            pager.put("pageNo", String.valueOf(currentPage + 1));

            return pager;
        }
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
        pagingHelper = new AnnouncePagingHelper();
        return pagingHelper;
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // The request always starts at page 1 with a page size of 20, and it also sends the source
        // key, channel 2 and business 113.
        String url = StringUtils.concat(ApiUrls.messageServerUri, ApiUrls.announceListUri);

        Map<String, String> param = StringUtils.mapOf("sourceKey", "YOUR_SOURCE_KEY", //
                "channel", "2");

        param.put("business", String.valueOf(113));
        param.put("pageNo", "1");
        param.put("pageSize", String.valueOf(pageSize));

        PagedRequest<SystemAnnounceTO, SystemAnnounceItem> request = //
                new PagedRequest<SystemAnnounceTO, SystemAnnounceItem>(mContext, url, param, SystemAnnounceTO.class);

        request.addListener(new ResponseCallback<SystemAnnounceTO>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the status view in place of the list.
                listLayout.statusView.showStatus(0);
            }

            @Override
            public void onResponse(SystemAnnounceTO resp) {
                if (!isAdded() || resp == null) {
                    return;
                }
                // An empty or missing data list shows the status view and leaves both the adapter
                // and currentPage unchanged.
                if (resp.getRes() == null || resp.getRes().getDatas() == null || resp.getRes().getDatas().size() <= 0) {
                    listLayout.statusView.showStatus(0);
                    return;
                }
                // Items are appended on every response; nothing here clears the adapter first.
                announceAdapter.announceItems.addAll(resp.getRes().getDatas());
                announceAdapter.notifyDataSetChanged();

                // A page shorter than 20 sets currentPage to 1, while a full page adds one.
                // Starting from 0, a full first page gives 1 and a full second page gives 2.
                int size = resp.getRes().getDatas().size();
                Objects.requireNonNull(DiguaApp.instance);
                if (size < 20) {
                    pagingHelper.currentPage = 1;
                } else {
                    pagingHelper.currentPage += 1;
                }

            }
        });
        return request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once through the base class and then reused, so init and the divider
        // and pull settings run only on that first build.
        if (rootView == null) {

            rootView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.init();
            listLayout.setDividerHeight(getActivity().getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height));
            listLayout.setPullEnable(false);
        }
        listLayout.statusView.showLoading();
        // The cached view is removed from any previous parent before it is returned, because a
        // view cannot be added to a second parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

}
