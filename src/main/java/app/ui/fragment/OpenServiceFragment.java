/*
 * Shows a paged list of game resources grouped into today, upcoming and past sections, as either
 * an open-service list or an open-test list. The request URL, the mode flag and optional query
 * params come from the fragment arguments and feed one PagedRequest. That request's responses go
 * to OpenServiceAdapter. The adapter drops invalid items, sorts by activity date with
 * ActivityDateComparator and builds a SectionCounts indexer that drives the sticky group headers.
 * The list layout is built once and reused across view recreation.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.SectionIndexImpl;
import app.ui.ToastHelper;
import app.ui.list.PageableAdapter;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.NgOpenItem;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OpenServiceFragment extends PagedListFragment {
    /**
     * Root view returned by onCreateView; built on the first call and returned again on later
     * calls so the list state survives.
     */
    public View        headerView;
    public int         headerPadding = 0;
    public String      requestUrl;
    /**
     * Set from the isOpenServer argument; it picks the statistic page name and every section
     * label.
     */
    public boolean     openService;
    /**
     * Query params for the paged request; either passed in by the caller or the default optional
     * paged params.
     */
    public Map<String, String> params;

    @Override
    public String getStatisticPageName() {
        return this.openService ? "ng_homePage_openService" : "ng_homePage_openTest";
    }

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public PageableAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new OpenServiceAdapter(mContext);
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createDataManager() {
        // Arguments must have been set; requestUrl and isOpenServer are read without a fallback,
        // only the params map has one.
        Bundle data = getArguments();
        this.requestUrl = data.getString("requestUrl");
        this.openService = data.getBoolean("isOpenServer");
        ParcelableMap parcelableParams = data.getParcelable("map");
        if (parcelableParams != null) {
            this.params = parcelableParams.getMap();
        } else {
            this.params = ApiUrls.getOptionalPagedParams(true);
        }
        // An anonymous TypeToken subclass keeps the full generic type, which plain class literals
        // lose to erasure, so the response can be parsed into DGPageableTO<ResourceListTO,
        // ResourceTO>.
        Type type = new TypeToken<DGPageableTO<ResourceListTO, ResourceTO>>() {}.getType();
        PagedRequest mDataManager = new PagedRequest(mContext, requestUrl, this.params, type);
        mDataManager.addListener(new ResponseHandler<DGPageableTO<ResourceListTO, ResourceTO>>(this.mContext) {
            @Override
            public void onResponse(DGPageableTO<ResourceListTO, ResourceTO> dgPageableTO) {
                super.onResponse(dgPageableTO);
                // Runs after the base handling, so when a page arrives and the adapter still holds
                // no rows, the loading view is switched to status 0.
                if (adapter.getCount() <= 0) {
                    listLayout.loadingView.setStatus(0);
                }
            }
        });
        return mDataManager;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createRepository() {
        return new PageableParams<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configure the list only on the first call; later calls reuse headerView and its
        // listeners.
        if (headerView == null) {
            headerView = super.onCreateView(inflater, container, savedInstanceState);
            listLayout.setFadingEdgeLength(0);
            // A fully transparent cache hint, alpha 0, lets the list background show through while
            // scrolling.
            listLayout.setCacheColorHint(Color.argb(0, 0, 0, 0));
            headerPadding = getResources().getDimensionPixelSize(R.dimen.group_test_separator);
            listLayout.setDividerHeight(headerPadding);
            listLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry only when the network is up and the request exists; otherwise a toast
                    // says the network is not connected.
                    if (UiHelper.isNetworkConnected(mContext) && dataManager != null) {
                        dataManager.load();
                    } else {
                        ToastHelper.getInstance(mContext).showToast(R.string.network_not_connected, Toast.LENGTH_SHORT);
                    }
                }
            });
            listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows without an item, such as headers, give null and are ignored.
                    ResourceTO r = (ResourceTO) parent.getItemAtPosition(position);
                    if (r != null) {
                        UiHelper.openResourceDetail(getActivity(), r);
                    }
                }
            });
        }

        // A view can have only one parent, so the cached view is detached from its old container
        // before it is handed back to be added again.
        ViewGroup parentContainer = (ViewGroup) this.headerView.getParent();
        if (null != parentContainer) {
            parentContainer.removeView(this.headerView);
        }

        return this.headerView;
    }

    @Override
    public void onStatusChanged() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns paged responses into sectioned rows. sectionIndexer is rebuilt on each response and is
     * null when there are no items.
     */
    public class OpenServiceAdapter extends PageableAdapter<DGPageableTO<ResourceListTO, ResourceTO>, ResourceTO> {

        public LayoutInflater inflater;
        public SectionIndexer sectionIndexer;

        public OpenServiceAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public long getHeaderId(int position) {
            // Rows in the same section share an id, so they share one header; every row gets 0
            // when no indexer exists.
            return sectionIndexer == null ? 0 : sectionIndexer.getSectionForPosition(position);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ng_open_home_group_header, null);
            }
            TextView tvHeader = UiHelper.findViewCached(convertView, R.id.header);
            // getHeaderView expects a non-null indexer, which onResponse sets whenever there are
            // items.
            int section = sectionIndexer.getSectionForPosition(position);
            String sectionTitle = (String) sectionIndexer.getSections()[section];
            // Every section except the last gets its item count in the title through
            // open_service_label; the last one shows the bare label.
            if(section != sectionIndexer.getSections().length - 1) {
                SectionIndexImpl sectionCounts = (SectionCounts) sectionIndexer;
                // Falls back to -1 when the section index is outside the indexer's sections array.
                int count = section >= 0 && section < sectionCounts.sections.length ? sectionCounts.counts[section] : -1;
                sectionTitle = context.getString(R.string.open_service_label,
                        sectionTitle,
                        Integer.valueOf(count));
            }
            tvHeader.setText(sectionTitle);
            {
                // The section index picks the tab color: 0 is green, 1 is blue, anything else
                // pink.
                int sec = sectionIndexer.getSectionForPosition(position);
                tvHeader.setBackgroundResource(sec == 0 ? R.drawable.ng_tab_green :
                        sec == 1 ? R.drawable.ng_tab_blue : R.drawable.ng_tab_pink);
            }
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemHolder;
            ResourceTO resource = getItemAt(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ng_group_test_detail_item_l, null);
                itemHolder = new ItemViewHolder();
                itemHolder.item = convertView.findViewById(R.id.item);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemViewHolder) convertView.getTag();
            }
            NgOpenItem item = itemHolder.item;
            // When the inflated layout has no R.id.item, a detached NgOpenItem is created so the
            // setters below still have a target.
            if (item == null) {
                item = new NgOpenItem(context);
            }
            item.setName(resource.getName());
            // keep at most the first two words of the category
            String categoryName = resource.getCategoryName();
            if (!TextUtils.isEmpty(categoryName)) {
                // Split on spaces; for example "Role Playing Strategy Online" becomes "Role
                // Playing", while one or two words are kept as they are.
                String[] words = categoryName.split(" ");
                if (words.length > 2) {
                    categoryName = words[0] + " " + words[1];
                }
            }
            item.setCategory(categoryName);
            List<PackageTO> packages = resource.getPackages();
            // Size comes from the first package only; with no packages the size shows as 0.
            if (packages != null && packages.size() > 0) {
                item.setFileSize(packages.get(0).getFileSize());
            } else {
                item.setFileSize(0L);
            }
            // The time format depends on dayDiff: 0 gives "HH:mm", a positive value gives "MM-dd
            // HH:mm", and a negative value gives the full date "yyyy-MM-dd".
            long days = UiHelper.dayDiff(resource.getActivityDate());
            item.setTime(days == 0L ? UiHelper.formatDate(resource.getActivityDate(), "HH:mm")
                    : days > 0L ? UiHelper.formatDate(resource.getActivityDate(), "MM-dd HH:mm")
                    : UiHelper.formatDate(resource.getActivityDate(), "yyyy-MM-dd"));
            item.setCornerText(resource.getOperationStatus());
            item.setTaskInfo(UiHelper.buildGamePayLabels(context, resource.getNetGameWelfareList()));
            item.setMaskType(resource.getMaskType());
            AppUtils.bindDownloadButton(context, resource, item.getListBtn());
            UiHelper.loadIconWithCorner(context, item.getImageView(), resource.getIconUrl(), resource.getCornerIconType());
            return convertView;
        }

        public class ItemViewHolder {
            public NgOpenItem item;
        }

        @Override
        public void onResponse(DGPageableTO<ResourceListTO, ResourceTO> response) {
            // The response is ignored once the fragment is no longer added, which avoids getString
            // and view updates on a detached fragment.
            if (!isAdded()) {
                return;
            }
            // Refreshes replace the list, while paged loads append to it.
            if (shouldClearOnResponse()) {
                items.clear();
            }

            // Set items to adapter.
            ResourceListTO data = response.getData();
            if (data != null) {
                List<ResourceTO> resourceList = data.getList();
                if (resourceList != null && !resourceList.isEmpty()) {

                    for (ResourceTO resourceTO : resourceList) {
                        // Null entries and ids of 0 or less are skipped and never shown.
                        if (resourceTO != null && resourceTO.getId() > 0) {
                            items.add(resourceTO);
                        }
                    }
                }
            }
            if (emptyView != null) {
                // Passes the paging state so the empty or footer view can show whether more pages
                // follow.
                emptyView.onDataLoaded(response.hasNextPage(), keepPaging);
            }

            //排序
            Collections.sort(items, new ActivityDateComparator());
            // After sorting, future items come first in ascending date order, then past items from
            // newest to oldest, which is the order the section scan below relies on.
            if (items != null && items.size() != 0) {
                {
                    /*
                        |today|upcoming|past|
                    */

                    SparseArray<SectionEntry> sections = new SparseArray<>();

                    // Scan in sorted order. Each item counts toward section 0 (dayDiff 0) or
                    // section 1 (positive).
                    for (int i = 0; i < items.size(); i++) {
                        int days = (int) UiHelper.dayDiff(items.get(i).getActivityDate());
                        int sec = (days == 0) ? 0 :
                                (days > 0) ? 1 : 2;
                        // The first past item starts section 2. Every remaining item is counted
                        // into it at once, so with 10 items and the first past one at i = 7 the
                        // count is 3, and the scan stops.
                        if (sec != 2) {
                            if (sections.indexOfKey(sec) < 0) {
                                sections.put(sec, new SectionEntry(getSectionLabel(days), 1));
                            } else {
                                sections.get(sec).count++;
                            }
                        } else {
                            sections.put(sec, new SectionEntry(getSectionLabel(days), items.size() - i));
                            break;
                        }
                    }

                    // SparseArray.valueAt walks keys in ascending order, so labels and counts line
                    // up as today, upcoming, past; absent sections are simply left out.
                    String[] sectionLabels = new String[sections.size()];
                    int[] sectionCounts = new int[sections.size()];
                    for (int i = 0; i < sections.size(); i++) {
                        SectionEntry entry = sections.valueAt(i);
                        sectionLabels[i] = entry.label;
                        sectionCounts[i] = entry.count;
                    }
                    sectionIndexer = new SectionCounts(sectionLabels, sectionCounts);
                }
            } else {
                // With no items, headers fall back to id 0 and no section titles are built.
                sectionIndexer = null;
            }
            notifyDataSetChanged();
        }

        /**
         * Maps dayDiff to a label: 0 is the first-day label, positive is the upcoming label and
         * negative is the finished label, each in its open-service or open-test variant.
         */
        public final String getSectionLabel(int days) {
            return
                    (days == 0) ? getString(openService ? R.string.tab_first_open : R.string.tab_first_test) :
                    (days > 0) ? getString(openService ? R.string.tab_opening    : R.string.tab_testing) :
                    getString(openService ? R.string.tab_opened       : R.string.tab_tested);
        }
    }

    /**
     * Mutable accumulator for one section; count is incremented as items are scanned.
     */
    public class SectionEntry {
        public String label;
        public int    count;
        
        SectionEntry(String label, int count) {
            this.label = label;
            this.count = count;
        }
    }

    /**
     * Passes the per-section counts to the SectionIndexImpl constructor. getHeaderView casts the
     * indexer to this type to read the counts back.
     */
    public class SectionCounts extends SectionIndexImpl {
        public SectionCounts(String[] labels, int[] positions) {
            super(labels, positions);
        }
    }

    /**
     * 预约测试时间排序
     * {@code </br>}
     * 今天 > 明天 > 以后 > 已开测(不包括今天和明天)
     */
    public class ActivityDateComparator implements Comparator<ResourceTO> {

        /**
         * Midnight of the current day, found by formatting now as yyyy-MM-dd and parsing it back;
         * fixed when the comparator is created.
         */
        public final long   today;
        public       String dateKey;

        public ActivityDateComparator() {
            this.dateKey = UiHelper.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
            today = UiHelper.parseDate(dateKey, "yyyy-MM-dd").getTime();
        }

        @Override
        public int compare(ResourceTO lhs, ResourceTO rhs) {
            long lDate = lhs.getActivityDate();
            long rDate = rhs.getActivityDate();
            // When both dates are today or later the order is ascending; otherwise it is
            // descending, so a future item sorts before a past one. Examples: tomorrow against
            // next week gives a negative result (tomorrow first); yesterday against last month
            // gives yesterday first; tomorrow against yesterday gives tomorrow first.
            float compare = (rDate >= today && lDate >= today) ? lDate - rDate : rDate - lDate;
            return (int) Math.signum(compare);
        }
    }
}
