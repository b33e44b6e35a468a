/*
 * Lists game resources in one of two row styles inside a list with pull-to-refresh and load-more
 * turned off. When the intent carries a non-empty key_resource_list, the adapter switches to
 * resource-list mode and shows that list at once. Otherwise, if resType is set, a special-detail
 * request is built from resId and resType, and SpecialDetailResponseListener receives its result.
 * Without resource-list mode, each row is drawn as a ranked item: the first three positions get a
 * badge and the mask type picks a marker. Each status change re-binds the visible rows, so their
 * download buttons are bound again.
 */
package com.obmelin.original;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.ui.AppUtils;
import app.download.action.ResourceItemBinder;
import app.api.ApiUrls;
import app.data.request.TypedRequest;
import app.api2.NewsUrls;
import app.original.ActivityRefreshClickListener;
import app.original.SpecialDetailResponseListener;
import app.original.SpecialDetailTypeToken;
import app.geetest.UiHelper;
import app.ui.DebugFlags;

import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.PullableListLayout;
import com.obmelin.ui.widget.item.RankListItem;
import com.obmelin.ui.widget.item.ResListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgGameRankListActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;
    public Map<Long, String> idToName = new HashMap<>();
    public PullableListLayout listLayout;
    /**
     * Read from the intent only when no resource list was passed, with 0 as the default.
     */
    public long resId;
    public ResourceAdapter adapter;

    @Override
    public Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listLayout = new PullableListLayout(this);
        setContentView(this.listLayout);
        this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceTO to = (ResourceTO) parent.getItemAtPosition(position);
                if (to != null) {
                    UiHelper.openResourceDetail(OrgGameRankListActivity.this, to);
                }
            }
        });
        this.listLayout.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.listview_dividerheight));
        // Both off because the screen shows one fixed set of items with no further pages.
        this.listLayout.setPullEnable(false);
        this.listLayout.setLoadMoreEnable(false);
        // Attached before any data is set; getCount returns 0 while resources is null, so the list
        // starts empty.
        this.adapter = new ResourceAdapter(this);
        this.listLayout.setListAdapter(this.adapter);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("KEY_TITLE"));
        ArrayList<ResourceTO> resources = intent.getParcelableArrayListExtra("key_resource_list");
        // An empty list is handled the same way as a missing one, by falling back to the network
        // request.
        if (resources == null || resources.isEmpty()) {
            this.resId = intent.getLongExtra("resId", 0);
            String type = intent.getStringExtra("resType");
            // With no resType nothing is loaded and the list stays empty, in rank mode.
            if (!TextUtils.isEmpty(type)) {
                String url = Uri.withAppendedPath(NewsUrls.baseUri, "SpecialNewsInfoByJson.ashx").toString();
                // Starts from the shared paged platform parameters and adds the news id and type
                // on top.
                Map<String, String> params = ApiUrls.getPagedParamsPlatform();
                params.put("newsid", String.valueOf(this.resId));
                params.put("type", type);
                TypedRequest request = new TypedRequest(this, url, params, new SpecialDetailTypeToken(this).getType());
                request.addListener(new SpecialDetailResponseListener(this));
                // Retry runs the same request again, so a failed load can be repeated from the
                // list's retry control.
                this.listLayout.setOnRetryClickListener(new ActivityRefreshClickListener(this, request));
                // reload starts the request; the return skips the local-list setup below.
                request.reload();
                return;
            }
            return;
        }
        // The mode must be set before notifying, so that getView builds ResListItem rows rather
        // than RankListItem rows.
        this.adapter.resListMode = true;
        this.adapter.resources = resources;
        this.adapter.notifyDataSetChanged();
        this.listLayout.refreshData(false, true);
    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return true;
    }

    @Override
    public void onStatusChanged() {
        super.onStatusChanged();
        // The adapter can still be null if a status change arrives before onCreate assigns it.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Backs the list with a plain List of ResourceTO. resListMode chooses between the two row
     * views for every position.
     */
    public class ResourceAdapter extends BaseAdapter {
        public Context context;
        public List<ResourceTO> resources;
        public boolean resListMode;

        public ResourceAdapter(Context context) {
            this.resources = null;
            this.context = context;
        }

        @Override
        public ResourceTO getItem(int position) {
            // Returns null only when no list is set; an out-of-range position on a set list throws
            // from List.get.
            return this.resources == null ? null : this.resources.get(position);
        }

        @Override
        public int getCount() {
            return this.resources == null ? 0 : this.resources.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The convertView casts depend on every row using the same mode, because a recycled
            // view of the other item class would fail the cast.
            if (this.resListMode) {
                Context context = this.context;
                ResourceTO item = getItem(position);
                int defaultIndex = ResourceItemBinder.DEFAULT_INDEX;
                if (DebugFlags.debug) {
                    Log.i("xxxxxxx", "xxxxxxbindResListItem" + item);
                }
                ResListItem listItem;
                if (convertView == null) {
                    listItem = new ResListItem(context);
                } else {
                    listItem = (ResListItem) convertView;
                }
                // A null item leaves the recycled view's old content in place.
                if (item != null) {
                    // This mode passes -1 as the rank, unlike the rank style below, which badges
                    // positions 0 to 2.
                    listItem.setRankAndMask(-1, item.getMaskType());
                    listItem.setCommentCnt(ResourceItemBinder.formatCommentCount(context, item.getCommentCnt()));
                    listItem.setName(item.getName());
                    listItem.setStars(item.getStars(), true);
                    listItem.setCategory(item.getCategoryName());
                    listItem.setOutLine(item.getOutline());
                    List<PackageTO> packages = item.getPackages();
                    // Only the first package's size is shown; with no packages the size is set to
                    // 0.
                    if (packages != null && packages.size() > 0) {
                        listItem.setFileSize(packages.get(0).getFileSize());
                    } else {
                        listItem.setFileSize(0L);
                    }
                    listItem.setTaskInfo(UiHelper.buildWelfareTaskInfo(context, item.getNetGameWelfareList()));
                    AppUtils.bindDownloadButton(context, item, listItem.getListBtn(), listItem.getImageView());
                    UiHelper.loadIconWithCorner(context, listItem.getImageView(), item.getIconUrl(), item.getCornerIconType());
                }
                return listItem;
            }
            Context context = this.context;
            ResourceTO item = getItem(position);
            int defaultIndex = ResourceItemBinder.DEFAULT_INDEX;
            RankListItem rankItem;
            if (convertView == null) {
                rankItem = new RankListItem(context);
            } else {
                rankItem = (RankListItem) convertView;
            }
            // There is no null check here; getView is only called for positions below getCount,
            // which is 0 while resources is null.
            rankItem.setName(item.getName());
            rankItem.setStar(item.getStars());
            rankItem.setCategory(item.getCategoryName());
            rankItem.setOutLine(item.getOutline());
            rankItem.setCommentCnt(ResourceItemBinder.formatCommentCount(context, item.getCommentCnt()));
            // Counts under 10 hide the whole comment area: a count of 9 is hidden and a count of
            // 10 is shown.
            rankItem.findViewById(R.id.comment_count_layout).setVisibility(item.getCommentCnt() < 10 ? View.GONE : View.VISIBLE);
            rankItem.setTaskInfo(UiHelper.buildWelfareTaskInfo(context, item.getNetGameWelfareList()));
            int maskType = item.getMaskType();
            // The first three positions get a rank badge on the left.
            Drawable rankDrawable;
            // Position 3 and beyond fall through to null, so a recycled row that showed a badge at
            // positions 0 to 2 loses it.
            if (position != -1) {
                if (position == 0) {
                    rankDrawable = rankItem.getResources().getDrawable(R.drawable.rank_badge_first);
                } else if (position == 1) {
                    rankDrawable = rankItem.getResources().getDrawable(R.drawable.rank_badge_second);
                } else if (position == 2) {
                    rankDrawable = rankItem.getResources().getDrawable(R.drawable.rank_badge_third);
                } else {
                    rankDrawable = null;
                }
            } else {
                rankDrawable = null;
            }
            // The mask type picks the marker shown on the right.
            Drawable maskDrawable;
            // Types 1 to 5 each map to their own drawable, and the drawable suffixes do not follow
            // the type order; 0 and any other value clear the marker.
            if (maskType != 0) {
                if (maskType == 1) {
                    maskDrawable = rankItem.getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item);
                } else if (maskType == 2) {
                    maskDrawable = rankItem.getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_5);
                } else if (maskType == 3) {
                    maskDrawable = rankItem.getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_2);
                } else if (maskType == 4) {
                    maskDrawable = rankItem.getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_3);
                } else if (maskType == 5) {
                    maskDrawable = rankItem.getResources().getDrawable(R.drawable.org_game_rank_list_activity_rank_item_4);
                } else {
                    maskDrawable = null;
                }
            } else {
                maskDrawable = null;
            }
            // Both drawables are set on every bind, so a recycled row never keeps the badge or
            // marker of its previous position.
            rankItem.nameView.setCompoundDrawablesWithIntrinsicBounds(rankDrawable, null, maskDrawable, null);
            rankItem.nameView.setCompoundDrawablePadding(rankItem.getResources().getDimensionPixelSize(R.dimen.margin_card));
            List<PackageTO> packages = item.getPackages();
            if (packages != null && packages.size() > 0) {
                rankItem.setFileSize(packages.get(0).getFileSize());
            }
            // Binds the button to this item's download state; onStatusChanged re-runs this through
            // notifyDataSetChanged.
            AppUtils.bindDownloadButton(context, item, rankItem.getListBtn(), rankItem.getImageView());
            UiHelper.loadIconWithCorner(context, rankItem.getImageView(), item.getIconUrl(), item.getCornerIconType());
            return rankItem;
        }
    }
}
