/*
 * Shows a paged list of resources grouped into day sections, and keeps a section header pinned at
 * the top of the list while scrolling. onActivityCreated builds a ResourcePager from the
 * arguments. The pager merges each delivered page into its item list, drops entries without a
 * positive id and re-sorts the items by activity date. Two callbacks on that pager then run: one
 * toggles the loading view and stores the refresh time, the other rebuilds the
 * GroupedResourceAdapter's section index. The adapter draws an inline header on each section's
 * first row, drives the list's pinned header through getPinnedState and configurePinnedView, and
 * also serves as the list's scroll and touch listener.
 */
package com.obmelin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.PagerTO;
import com.obmelin.data.api.to.ResourceListTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.DGLoading;
import com.obmelin.ui.widget.DragPinnedHeaderListView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.item.NgOpenItem;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.Navigator;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ResourceNewGameFragment extends BaseFragment {

    // Cached across view recreation: onCreateView inflates only while this is null and otherwise
    // returns the same view tree.
    private View rootView;

    private DragPinnedHeaderListView listView;
    private LoadingView loadingView;

    private String requestUrl;
    private Map<String, String> params;

    private boolean openServer;

    // Created once in onActivityCreated. While it is non-null, a later onActivityCreated call does
    // not build a second loader and adapter.
    private ResourcePager<ResourceListTO, ResourceTO> pager;
    private GroupedResourceAdapter adapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            View v = inflater.inflate(R.layout.ng_new_game, null);

            listView = (DragPinnedHeaderListView) v.findViewById(R.id.list);
            listView = (DragPinnedHeaderListView) v.findViewById(R.id.listView);
            listView.setSelector(R.drawable.selector_none);

            loadingView = (LoadingView) v.findViewById(R.id.loading);

            listView.setFadingEdgeLength(0);
            listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
            listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
            // Also kept in the dividerHeight field, because getPinnedState adds it to the pinned
            // header height when deciding whether the header is being pushed.
            dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
            listView.setDividerHeight(dividerHeight);
            listView.setBackgroundColor(mContext.getResources().getColor(R.color.content_bg));
            View headerView = inflater.inflate(R.layout.section_ng_newgame, listView, false);
            // The pinned header is a separate view; configurePinnedView fills it with the current
            // section's title and background.
            listView.setPinnedHeaderView(headerView);
            // Pull-to-refresh on the list re-requests through the pager, and does nothing before
            // onActivityCreated has created the pager.
            listView.reloadListener = new Reloadable() {
                @Override
                public final void reload() {
                    if (pager != null) {
                        pager.pullRefresh();
                    }
                }
            };
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ResourceTO item = (ResourceTO) parent.getItemAtPosition(position);

                    if (item != null) {
                        Navigator.openResourceDetail(getActivity(), item);
                    }
                }
            });
            rootView = v;
        }
        // A view can have only one parent, so the cached tree is detached from its previous
        // container before it is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    // Shows the given millisecond time as the list's last refresh time.
    protected final void updateRefreshTime(long time) {
        listView.setRefreshTime(time);
    }


    int dividerHeight = 0;


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returning early when the pager already exists keeps the loaded items, callbacks and
        // adapter if onActivityCreated runs again.
        if (pager != null) {
            return;
        }

        Bundle bd = this.getArguments();
        requestUrl = bd.getString("requestUrl");
        openServer = bd.getBoolean("isOpenServer");
        ParcelableMap pm = bd.getParcelable("map");
        // A "map" argument replaces the default device parameters entirely; without it, the
        // request carries ApiRequests.buildDeviceParams(mContext, true).
        if (pm != null)
            params = pm.getMap();
        else
            params = ApiRequests.buildDeviceParams(mContext, true);

        pager = new ResourcePager<ResourceListTO, ResourceTO>(mContext, requestUrl, params, ResourceListTO.class);
        pager.addCallback(new DataCallback<ResourceListTO>() {
            @Override
            public final void onSuccess(ResourceListTO ResourceListTO) {
                // An empty successful result is shown as error type 0 on the loading view instead
                // of as an empty list. The refresh time is stored only when at least one item is
                // loaded.
                if (pager.getCount() > 0) {
                    loadingView.setVisibility(View.GONE);
                    //更新刷新时间
                    long time = System.currentTimeMillis();
                    PreferenceUtil.getInstance(mContext).putLong(getRefreshTimeKey(), System.currentTimeMillis());
                    updateRefreshTime(time);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showErrorType(0);
                }
            }

            @Override
            public final void onError(VolleyError volleyError) {
                // Errors are shown only while nothing is loaded, so a failed later page leaves the
                // rows already on screen.
                if (pager.getCount() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showVolleyError(volleyError);
                }
            }
        });

        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setRetryListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Retry reloads from the start only when a network is reported. Otherwise only a
                // toast appears and the error view stays.
                if (NetworkUtil.isNetworkAvailable(mContext) && pager != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();

                    pager.pullRefresh();
                } else {
                    ToastHelper.getInstance(mContext).show(R.string.toast_no_network);
                }
            }
        });

        //获取之前的刷新时间
        long oldTime = PreferenceUtil.getInstance(mContext).getLong(getRefreshTimeKey(), System.currentTimeMillis());
        //显示之前的刷新时间
        updateRefreshTime(oldTime);

        // The adapter registers its own pager callback in its constructor, after the fragment's
        // callback above, so the section index is rebuilt on every successful load.
        adapter = new GroupedResourceAdapter(getActivity(), pager);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new com.obmelin.adapter.PauseOnScrollListener(adapter, ImageLoadUtils.getImageLoader(mContext)));

        DGLoading loading = new DGLoading(getActivity());
        // Tapping the load-more view requests the next page through loadData.
        listView.setLoadMoreView(loading);
        listView.setOnLoadMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.loadData();
            }
        });

        pager.setListStateListener(listView);
        // The adapter is set as the scroll and touch listener, so every scroll or touch
        // reconfigures the pinned header.
        listView.setOnScrollListener(adapter);
        listView.setOnTouchListener(adapter);
        // fetch starts the first request; its result reaches both callbacks registered above.
        pager.fetch();
    }


    @Override
    public void onConnectChange() {

    }

    // Each request URL gets its own stored refresh time. For a URL u, the key is u followed by
    // "LastRefreshTimeKey".
    private String getRefreshTimeKey() {
        return requestUrl.concat("LastRefreshTimeKey");
    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        // Redraws the rows when the status URI reports a change; adapter stays null until
        // onActivityCreated has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // A PagedLoader that controls how each delivered page is merged into items and keeps the items
    // sorted by activity date.
    private final class ResourcePager<T extends PagerTO, E> extends PagedLoader {
        public ResourcePager(Context context, String url, Map<String, String> params, Class<T> clz) {
            super(context, url, params, clz);
        }

        /**
         * Called after every merge in deliverPager, so the items are sorted in place before the
         * result is delivered.
         */
        @Override
        protected final void onItemsUpdated(List data) {
            //按活动时间排序
            Collections.sort(data, new ActivityDateComparator());
        }

        @Override
        public final void deliverPager(PagerTO data) {
            // Keeps the received page object. A null page skips the merge but still re-sorts the
            // current items and delivers null.
            pager = data;
            if (pager != null) {
                // The item list is emptied when a refresh is pending or when the request
                // parameters name the first page. A new first page therefore replaces the old rows
                // instead of being appended to them.
                if (refreshing) {
                    refreshing = false;
                    items.clear();
                }
                if (ApiRequests.isFirstPage(params)) {
                    items.clear();
                }
                ResourceListTO resourceList = (ResourceListTO) data;
                if (resourceList != null) {
                    List<ResourceTO> resourceSrc = resourceList.getResList();
                    if (resourceSrc != null && !resourceSrc.isEmpty()) {
                        for (ResourceTO resourceTO : resourceSrc) {
                            // Entries that are null or whose id is not positive are dropped; the
                            // rest are appended in the order the server sent them, then sorted.
                            if (resourceTO != null && resourceTO.getId() > 0) {
                                items.add(resourceTO);
                            }
                        }
                    }
                }
            }
            onItemsUpdated(items);
            deliverResult(data);
        }
    }

    // Orders items by activity date relative to the start of the current day, which is computed
    // once when the comparator is created.
    private final class ActivityDateComparator implements Comparator {

        String todayDate = DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd");

        /**
         * Formatting the current time to a day string and parsing it back gives the millisecond
         * value at the start of that day.
         */
        final long todayStartMillis = DateFormatter.parse(todayDate, "yyyy-MM-dd").getTime();

        public final int compare(Object lhs, Object rhs) {
            ResourceTO left = (ResourceTO) lhs;
            ResourceTO right = (ResourceTO) rhs;

            long a = left.getActivityDate();
            long b = right.getActivityDate();

            // If either date falls before today, the pair is ordered newest first; only when both
            // are today or later is it ordered oldest first. Example: with today starting at T,
            // dates T+5 and T+9 give -1, so T+5 comes first; dates T-9 and T+5 give 1, so T+5
            // again comes first.
            if (b < todayStartMillis || a < todayStartMillis) {
                return b < a ? -1 : (b == a ? 0 : 1);
            }

            return a < b ? -1 : (a == b ? 0 : 1);
        }
    }

    // Draws one row per resource, with an inline day header on each section's first row. It also
    // tells DragPinnedHeaderListView which state the pinned header should take.
    final class GroupedResourceAdapter extends ModelListAdapter implements View.OnTouchListener, AbsListView.OnScrollListener, DragPinnedHeaderListView.PinnedHeaderAdapter {

        /**
         * The row view last bound for position 0. Until it exists, onTouch consumes every touch
         * and onScrollStateChanged leaves the header alone.
         */
        private View firstItemView;


        /**
         * Built by the pager callback in the constructor and null before the first successful
         * load. createItemView and the section helpers require it to be set.
         */
        SectionIndexer sectionIndexer;

        // 0: header hidden, 1: header pinned, 2: header pushed up by the next section
        int pinnedState = 0;
        /**
         * The section of the position last passed to getPinnedState; while a header is pinned,
         * createItemView hides this section's inline header.
         */
        int lastPinnedSection = -1;


        private LayoutInflater inflater;

        public GroupedResourceAdapter(Context ctx, final PagedLoader pager) {
            super(ctx, pager);

            inflater = LayoutInflater.from(ctx);

            // Every successful load rebuilds the index from all the items the pager currently
            // holds.
            pager.addCallback(new DataCallback<ResourceListTO>() {

                @Override
                public void onSuccess(ResourceListTO data) {
                    // Rebuilds the section index, one section per activity day
                    List<SectionEntry> entries = new ArrayList<SectionEntry>();
                    // Consecutive items with the same day label share one entry, so the grouping
                    // depends on the items already being sorted. Example: items whose days format
                    // as D1, D1, D2 give labels {D1, D2} and counts {2, 1}.
                    SectionEntry entry = null;
                    for (int i = 0; i < pager.getCount(); i++) {
                        ResourceTO resource = (ResourceTO) pager.getItem(i);
                        String label = DateFormatter.format(resource.getActivityDate(), "yyyy-MM-dd");
                        if (entry == null || !entry.label.equals(label)) {
                            entry = new SectionEntry();
                            entry.label = label;
                            entries.add(entry);
                        }
                        entry.count++;
                    }
                    // The entries are copied into parallel arrays, where labels[i] and counts[i]
                    // describe section i.
                    String[] labels = new String[entries.size()];
                    int[] counts = new int[entries.size()];
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = entries.get(i).label;
                        counts[i] = entries.get(i).count;
                    }
                    sectionIndexer = new SectionOffsetAdapter(labels, counts);
                }

                @Override
                public void onError(VolleyError volleyError) {
                }
            });
        }

        @Override
        protected final View createItemView(int position, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            ResourceTO rt = (ResourceTO) dataModel.getItem(position);
            // Each newly inflated row gets a holder for both the header text and the item view, so
            // recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ng_open_item, null);

                headerHolder = new HeaderHolder();
                headerHolder.headerText = (TextView) convertView.findViewById(R.id.header);
                headerHolder.item = (NgOpenItem) convertView.findViewById(R.id.item);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }

            // Serves as the sign that the list has laid out its top row; onTouch and
            // onScrollStateChanged check it.
            if (position == 0) {
                firstItemView = convertView;
            }

            ResourceItemBinder.bindNgOpenItem(context, headerHolder.item, rt);

            // A row starts a section when the indexer maps its section back to this same position.
            // If that section is the one currently pinned, its inline header is made INVISIBLE
            // rather than GONE. INVISIBLE keeps the header's space, so row heights stay the same
            // while the pinned copy is shown.
            int section = sectionIndexer.getSectionForPosition(position);
            if (sectionIndexer.getPositionForSection(section) == position) {
                // First item of its section, show the section header.
                if (pinnedState != 0 && section == lastPinnedSection) {
                    // pinned section header view, hide the header item's view
                    headerHolder.headerText.setVisibility(View.INVISIBLE);
                } else {
                    // Otherwise the inline header gets the same title and background that
                    // configurePinnedView gives the pinned header.
                    headerHolder.headerText.setText(getSectionTitle(position));
                    headerHolder.headerText.setBackgroundResource(getSectionBackground(position));
                    headerHolder.headerText.setVisibility(View.VISIBLE);
                }
            } else {
                // Not the first item of its section, hide the header item's view
                headerHolder.headerText.setVisibility(View.GONE);
            }


            return convertView;
        }


        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the list comes to rest at the top, the pinned header is reconfigured for
            // position 0.
            if (firstItemView != null && view.getFirstVisiblePosition() == 0) {
                ((DragPinnedHeaderListView) view).configureHeaderView(0);
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll step reconfigures the pinned header for the first visible position.
            if (view instanceof DragPinnedHeaderListView) {
                ((DragPinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }

        }

        /**
         * Returns 0 for no pinned header, 1 for a pinned header, and 2 for a header being pushed
         * up by the next section, as listed above pinnedState.
         */
        @Override
        public final int getPinnedState(int position) {
            int ret = 0;
            if (sectionIndexer != null && position >= 0) {
                int curSection = sectionIndexer.getSectionForPosition(position);
                int curStartPos = sectionIndexer.getPositionForSection(curSection);
                // nextStartPos is the last position of the current section, one before the start
                // of the next section.
                int nextStartPos = sectionIndexer.getPositionForSection(curSection + 1) - 1;
                // start is pinned header height plus one divider; the first row's bottom is
                // compared against it.
                int start = listView.getPinnedHeaderHeight();

                start += dividerHeight;

                int top = listView.getChildAt(0).getTop();
                int bottom = listView.getChildAt(0).getBottom();

                // On the last row of a section, the header is pushed (2) once that row's bottom is
                // less than start, and pinned (1) otherwise. Example: header height 40 and divider
                // 8 give start 48, so a bottom of 30 gives 2 and a bottom of 60 gives 1. Rows
                // after the section start are pinned; the start row itself is pinned only once its
                // top is at dividerHeight or less.
                if (nextStartPos != -1 && position == nextStartPos) {
                    ret = bottom < start ? 2 : 1;
                } else if (curStartPos < position || curStartPos == position && top <= dividerHeight) {
                    ret = 1;
                }
            }

            if (sectionIndexer != null) {
                lastPinnedSection = sectionIndexer.getSectionForPosition(position);
            }
            int oldState = pinnedState;
            pinnedState = ret;

            // A state change re-renders the rows so that createItemView can hide or show the
            // inline header of lastPinnedSection.
            if (ret != oldState) {
                notifyDataSetChanged();
            }
            return ret;
        }

        @Override
        public final void configurePinnedView(View header, int position) {

            // The pinned header shows the same title and background as the inline header of the
            // section that contains position.
            TextView textView = (TextView) header.findViewById(R.id.header_text);
            textView.setText(getSectionTitle(position));
            textView.setBackgroundResource(getSectionBackground(position));
        }

        private int getSectionBackground(int position) {
            int section = sectionIndexer.getSectionForPosition(position);
            int resourceId = R.drawable.ng_section_3;
            // Sections 0 and 1 each have their own background; section 2 and every later section
            // use the third.
            switch (section) {
                case 0:
                    resourceId = R.drawable.ng_section_1;
                    break;
                case 1:
                    resourceId = R.drawable.ng_section_2;
                    break;
                case 2:
                default:
                    resourceId = R.drawable.ng_section_3;
            }
            return resourceId;
        }

        private String getSectionTitle(int position) {
            int section = sectionIndexer.getSectionForPosition(position);

            String title = (String) sectionIndexer.getSections()[section];
            // Every section except the last gets its label and count formatted through
            // R.string.ng_section_title; the last section shows only its label. Example: with
            // three sections, section 1 holding 4 items gets the formatted title, while section 2
            // shows its label alone.
            if (section != sectionIndexer.getSections().length - 1) {
                // The cast holds because sectionIndexer is only ever assigned a
                // SectionOffsetAdapter.
                int count = ((SectionOffsetAdapter) sectionIndexer).getSectionCount(section);
                title = context.getString(R.string.ng_section_title, title, count);
            }
            return title;
        }


        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Until position 0 has been bound, the touch is consumed by returning true, so the
            // list ignores it. Afterwards, returning false lets the list handle the touch.
            if (null == firstItemView) {
                return true;
            } else {
                int firstVisibleItem;
                if (v instanceof DragPinnedHeaderListView) {
                    firstVisibleItem = ((DragPinnedHeaderListView) v).getFirstVisiblePosition();
                } else {
                    firstVisibleItem = 0;
                }
                // At the top of the list, the pinned header is reconfigured for position 0 on
                // every touch.
                if (firstVisibleItem == 0) {
                    ((DragPinnedHeaderListView) v).configureHeaderView(0);
                }

            }
            return false;
        }

        private final class HeaderHolder {
            TextView headerText;
            NgOpenItem item;
        }

    }

    // Accumulator used only while the index is rebuilt: a day label and how many consecutive items
    // share it.
    final class SectionEntry {
        public String label;
        public int count;
    }

    // Adds a per-section count lookup on top of SectionCountIndexer, reading that class's sections
    // and counts arrays.
    final class SectionOffsetAdapter extends com.obmelin.util.SectionCountIndexer {


        public SectionOffsetAdapter(String[] sections, int[] counts) {
            super(sections, counts);
        }

        public final int getSectionCount(int sectionId) {
            // A section id out of range gives -1 instead of throwing. With counts {2, 1}, id 1
            // gives 1 and id 2 gives -1.
            return sectionId < 0 || sectionId >= sections.length ? -1 : counts[sectionId];
        }
    }


}
