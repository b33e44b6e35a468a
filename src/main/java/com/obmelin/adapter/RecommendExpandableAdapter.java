/*
 * Binds a list of recommendation blocks, loaded through a ListLoader, into an ExpandableListView.
 * Each RecommendTO becomes one group, and getGroupType maps its recommendType code to one of five
 * group layouts: title, comment flipper, three-item topic, single image or two-item topic. Only
 * recommendType 4 groups report children, one app row per entry of their resource list.
 * getGroupView switches on the group type to inflate or reuse a layout and attach click handlers
 * that route through Navigator by recommend type, while getChildView fills an IndexRmdChildItem
 * per resource. isLastRow decides which row shows the trailing bottom margin, and the comment
 * flipper gets its rows from the inner RecommendCommentAdapter, cached per recommend type.
 */
package com.obmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.comment.CommentRankingActivity;
import app.comment.CommentSpanFactory;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.recommend.RecommendTO;
import com.obmelin.data.api.to.recommend.RmdAppResTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.fragment.OriginalListFragment;
import com.obmelin.ui.widget.CommentViewFlipper;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.item.IndexRmdChildItem;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.Navigator;
import com.obmelin.util.StatParams;
import com.obmelin.util.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载分组ExpandableListView
 */
public final class RecommendExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Three comment item heights in pixels, read from the dimension resource in the constructor;
     * e.g. a 60px item dimension gives 180.
     */
    int maxCommentHeight;

    /**
     * Height in pixels of one flipper comment row, measured once by
     * RecommendCommentAdapter.getView on the first row it builds; it stays 0 until then.
     */
    int commentItemHeight;

    /**
     * Source of the groups: getCount gives the group count and getData/getItem give the
     * RecommendTO entries, so group positions index straight into it.
     */
    ListLoader<RecommendTO> recommendData;

    Context context;

    /**
     * Flipper adapters keyed by recommendType, so every comment group of the same type shares one
     * adapter that getGroupView repoints at the current RecommendTO.
     */
    Map<Long, RecommendCommentAdapter> commentAdapterCache = new HashMap<Long, RecommendExpandableAdapter.RecommendCommentAdapter>();

    public RecommendExpandableAdapter(Context c, ListLoader<RecommendTO> recommendData) {
        this.recommendData = recommendData;
        this.context = c;
        Resources res = context.getResources();
        // The per-row dimension is converted to whole pixels before being tripled.
        maxCommentHeight = res.getDimensionPixelOffset(R.dimen.height_rmd_comment_item) * 3;
    }

    @Override
    public int getGroupCount() {
        return recommendData.getCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 rather than failing when no data is loaded, the position is past the loaded
        // list, or the entry is null.
        ArrayList<RecommendTO> recommendGroup = recommendData.getData();
        // 没有数据
        if (recommendGroup == null || recommendGroup.isEmpty()) {
            return 0;
        }
        if (groupPosition >= recommendGroup.size()) {
            return 0;
        }
        RecommendTO data = recommendGroup.get(groupPosition);
        if (data == null) {
            return 0;
        }

        // 只有类型是资源列表时返回
        if (data.getRecommendType().longValue() == 4L) {
            // Only recommendType 4, a plain resource list, expands into child rows, one per
            // resource; every other type draws all its content in the group view, so it has none.
            // Type 4 maps to group type 0, the title layout, which makes the title the header
            // above its app rows.
            return data.getResList().size();
        }
        return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupRecommend(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildResource(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 3, child 7 gives 307.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private RecommendTO getGroupRecommend(int position) {
        return recommendData.getItem(position);
    }
    
    private RmdAppResTO getChildResource(int groupPosition, int childPosition) {
        // Expects the group to exist and its resource list to reach childPosition; the list only
        // asks for children within getChildrenCount.
        return getGroupRecommend(groupPosition).getResList().get(childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The group type picks the layout; the list hands back a convertView only for the same
        // type, so each case can look up its own child views without checking.
        int viewType = getGroupType(groupPosition);
        // Groups pass child 0; for non-title group types only the group position matters.
        final boolean isLastRow = isLastRow(groupPosition, 0);
        switch (viewType) {
            // 单个图片
            case 3: {
                final RecommendTO to = getGroupRecommend(groupPosition);

                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_rmd_type_image, null);
                }

                DGImageView image = (DGImageView) ViewFinder.find(convertView, R.id.image);
                // Sizes the banner at 2:1 from the current screen width, e.g. 1080px wide gives
                // 1080x540, re-applied on every bind so orientation changes take effect.
                if (DiguaApp.getInstance().isLandscape()) {
                    image.setLayoutParams(new LinearLayout.LayoutParams(DiguaApp.landscapeWidth,
                            DiguaApp.landscapeWidth / 2));
                } else {
                    image.setLayoutParams(new LinearLayout.LayoutParams(DiguaApp.portraitWidth,
                            DiguaApp.portraitWidth / 2));
                }

                View bottomMargin = ViewFinder.find(convertView, R.id.bottom_margin);
                // Only the very last group shows the bottom spacer, so the list ends with a margin
                // without one between rows.
                if (isLastRow) {
                    bottomMargin.setVisibility(View.VISIBLE);
                } else {
                    bottomMargin.setVisibility(View.GONE);
                }

                ImageLoadUtils.loadImageFitXY(context, image, to.getIconUrl(),
                        R.drawable.bg_rmd_comment);

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap route depends on the raw recommend type: 64 opens the web URL, 8
                        // a game, 32 a gift, 16 an original article; 8, 32 and 16 use only the
                        // first resource and do nothing if the list is empty.
                        if (to.getRecommendType().longValue() == 64L) {
                            Navigator.openWeb(context, to.getTitle(), to.getWebUrl());
                        } else if (to.getRecommendType().longValue() == 8L) {
                            if (to.getResList().size() > 0) {
                                RmdAppResTO resTO = to.getResList().get(0);
                                // Stats record the singleGame source together with the group's
                                // order.
                                Navigator.openResourceWithStats(context, resTO, StatParams.build(
                                        "singleGame", to
                                                .getGroupOrder().longValue()));
                            }
                        } else if (to.getRecommendType().longValue() == 32L) {
                            if (to.getResList().size() > 0) {
                                RmdAppResTO resTO = to.getResList().get(0);
                                Navigator.openGiftDetail(context, resTO.getId());
                            }
                        } else if (to.getRecommendType().longValue() == 16L) {
                            if (to.getResList().size() > 0) {
                                RmdAppResTO resTO = to.getResList().get(0);
                                // Builds a minimal OriginalTO from the group title and the first
                                // resource's id and original type, which is all openOriginal
                                // receives.
                                OriginalTO original = new OriginalTO();
                                original.setTitle(to.getTitle());
                                original.setId(resTO.getId());
                                original.setResTypeId(resTO.getOriginalType());
                                Navigator.openOriginal(context, original);
                            }
                        }
                    }
                });
            }
                break;
            // 评论
            case 1: {
                final RecommendTO to = getGroupRecommend(groupPosition);
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_rmd_type_comment, null);
                }

                ((ViewGroup) ViewFinder.find(convertView, R.id.layout)).setBackgroundResource(
                        R.drawable.bg_rmd_comment);
                // The more link always opens the ranking screen at its first fragment; tempContext
                // just aliases the adapter's context.
                TextView titleMore = (TextView) ViewFinder.find(convertView, R.id.title_more);
                titleMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int fragmentPostion = 0;
                        Context tempContext = context;
                        Intent i = new Intent(tempContext, CommentRankingActivity.class);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                        // non-Activity context; CLEAR_TOP then brings an existing ranking screen
                        // forward by finishing the activities above it.
                        if (!(tempContext instanceof Activity)) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        i.putExtra("fragmentPosition", fragmentPostion);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        tempContext.startActivity(i);
                    }
                });

                // Reuses the cached adapter for this recommend type and refreshes its data and
                // count in place, so the flipper keeps one adapter object across rebinds instead
                // of a new one per scroll.
                RecommendCommentAdapter adapter = commentAdapterCache
                        .get(to.getRecommendType());
                if (adapter == null) {
                    adapter = new RecommendCommentAdapter(to);
                    commentAdapterCache.put(to.getRecommendType(), adapter);
                } else {
                    adapter.recommend = to;
                    if (to != null) {
                        adapter.count = to.getResList().size();
                    }
                }

                CommentViewFlipper view_flipper = (CommentViewFlipper) ViewFinder
                        .find(convertView, R.id.view_flipper);
                // The adapter is set and the flipper restarted on every bind, so a recycled row
                // shows the current group's comments.
                view_flipper.setAdapter(adapter);
                view_flipper.start();

                TextView title = (TextView) ViewFinder.find(convertView, R.id.title);
                // The heading is a fixed string resource, not the group's own title.
                title.setText(context.getString(R.string.title_rmd_comment));
            }
                break;
            // 标题
            default: {
                // Group type 0, including resource-list groups, lands in this default branch; its
                // position among the cases has no effect since every case ends in break.
                RecommendTO rmd = getGroupRecommend(groupPosition);
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_rmd_type_title, null);
                }
                TextView title = (TextView) ViewFinder.find(convertView, R.id.title);
                // A null or empty title hides the header view entirely instead of leaving a blank
                // line.
                if (TextUtils.isEmpty(rmd.getTitle())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(rmd.getTitle());
                }
            }
                break;
            // 专题或资源(3个)
            case 2: {
                final RecommendTO to = getGroupRecommend(groupPosition);
                // Recommend type 1: background image with up to three items.
                convertView = bindTopicWithThreeResources(convertView, to, isLastRow);
            }
                break;
            // 专题(2个)
            case 4: {
                final RecommendTO to = getGroupRecommend(groupPosition);
                // Recommend type 2: the same topic layout with up to two items.
                convertView = bindTopicWithTwoResources(convertView, to, isLastRow);
            }
                break;
        }
        return convertView;
    }

    /**
     * Tells whether a row is the final one in the list. Title groups (type 0) can have child rows,
     * so there the last row is their last child, e.g. 4 groups with 3 children under the last:
     * group 3, child 2 is last. Other group types never have children, so being the last group is
     * enough. For a title group with no children the check compares against -1 and is never true.
     */
    private boolean isLastRow(final int groupPosition, final int childPosition) {
        boolean isLastRow;
        if (getGroupType(groupPosition) == 0) {
            isLastRow = groupPosition == getGroupCount() - 1
                    && childPosition == getChildrenCount(groupPosition) - 1;
        } else {
            isLastRow = groupPosition == getGroupCount() - 1;
        }
        return isLastRow;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Worked out per child so only the final child of the final group shows the bottom margin.
        final boolean isLastRow = isLastRow(groupPosition, childPosition);

        final int gp = groupPosition;
        Context context = this.context;
        final ResourceTO resource = getChildResource(groupPosition, childPosition);
        // Stats tag gameList with the group's order, captured for the click handler below.
        final HashMap<String, String> stats = StatParams.build(
                "gameList", getGroupRecommend(gp).getGroupOrder());

        IndexRmdChildItem retView;
        // Child rows are always IndexRmdChildItem instances built in code, so a recycled view can
        // be cast directly.
        if (convertView == null) {
            retView = new IndexRmdChildItem(context);
        } else {
            retView = (IndexRmdChildItem) convertView;
        }

        retView.setBottomMarginVisible(isLastRow);
        retView.setName(resource.getName());

        retView.setStar(resource.getStars());
        retView.setCategory(resource.getCategoryName());
        String.format(context.getString(R.string.format_hot_cnt),
                resource.getHotCnt());
        retView.setCommentCnt(ResourceItemBinder.formatCommentCount(context, resource
                .getCommentCnt()));
        retView.setTagType(resource.getSecondCornerIconType());

        // The corner icon type is turned into a drawable resource that is passed to the icon load
        // below as its default image.
        int defTagType = FileSizeFormatter.cornerIconToDrawable(resource.getCornerIconType());

        List<PackageTO> packageList = resource.getPackages();
        // The size comes from the first package only; nothing is set when there are no packages.
        if (packageList != null && packageList.size() > 0) {
            PackageTO packageTO = packageList.get(0);
            retView.setSize(packageTO.getFileSize());
        }

        retView.setOutline(resource.getOutline());

        // Hands the row's button and icon view to the shared download-button binder for this
        // resource.
        DownloadButtonHelper.bindListButton(context, resource, retView.getButton(), retView
                .getIcon());

        ImageLoadUtils.loadImageFitXY(context, retView.getIcon(), resource.getIconUrl(),
                defTagType);

        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceWithStats(context, resource, stats);
            }
        });

        return retView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows handle taps through their own click listeners, so the list treats children as
        // unselectable.
        return false;
    }

    /**
     * Feeds a CommentViewFlipper from one RecommendTO, each resource in its list being one comment
     * row. count is a snapshot of the list size, taken at construction and refreshed by
     * getGroupView whenever the cached adapter is repointed.
     */
    private final class RecommendCommentAdapter implements CommentViewFlipper.FlipperAdapter {

        RecommendTO recommend;

        /**
         * Stays 0 when built with a null recommend, so the flipper then has no rows.
         */
        int count = 0;

        public RecommendCommentAdapter(RecommendTO recommend) {
            this.recommend = recommend;
            if (this.recommend != null) {
                this.count = recommend.getResList().size();
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(View convertView, int position) {
            // Recycled rows are rebound in full; only inflation is skipped.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_rmd_comment,
                        null);
            }
            final RmdAppResTO resource = recommend.getResList().get(position);

            ((ViewGroup) ViewFinder.find(convertView, R.id.layout)).setBackgroundResource(
                    R.drawable.bg_rmd_comment_item_dark);

            // The styled comment text is built once per resource and stored back on it, so later
            // flips reuse the span instead of rebuilding it from the raw content.
            SpannableString comment = resource.getCommentText();
            if (comment == null) {
                comment = CommentSpanFactory.create(context, resource.getCommentContent());
                resource.setCommentText(comment);
            }

            DGImageView icon = (DGImageView) ViewFinder.find(convertView, R.id.icon);
            TextView commentTV = (TextView) ViewFinder.find(convertView, R.id.comment);
            TextView goreCnt = (TextView) ViewFinder.find(convertView, R.id.gore_cnt);

            // Caps the comment width at 275dp converted to pixels for this screen density.
            commentTV.setMaxWidth(DiguaApp.dpToPx(275));
            commentTV.setText(comment);
            // The good-rating count is formatted for display by FileSizeFormatter.
            goreCnt.setText(FileSizeFormatter.format(context, resource.getCommentGoodrate()));

            ImageLoadUtils.loadImageWithStyle(context, icon, resource.getCommentAvatarUrl(),
                    R.drawable.account_head_default);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebuilds a CommentTO from the comment fields flattened onto the resource, so
                    // the comment screen receives id, author, avatar, device, address and time.
                    CommentTO commentDetail = new CommentTO();
                    commentDetail.setAvatar(resource.getCommentAvatarUrl());
                    commentDetail.setComment(resource.getCommentContent());
                    commentDetail.setCreatedBy(String.valueOf(resource.getCommentUserId()));
                    commentDetail.setGoodRatingCnt(resource.getCommentGoodrate());
                    commentDetail.setNickName(resource.getCommentUserName());
                    commentDetail.setResourceID(resource.getId());
                    commentDetail.setResourceType(resource.getResourceType());
                    commentDetail.setCreatedDate(resource.getCommentPublishTime());
                    commentDetail.setDevice(resource.getCommentDevice());
                    commentDetail.setId(resource.getCommentId());
                    commentDetail.setIpAddress(resource.getCommentIpAddress());
                    // Resources of type 8 open the comment view for that resource with this
                    // comment passed along; any other type opens the resource itself.
                    if (resource.getResourceType().longValue() == 8L) {
                        Navigator.openCommentWithData(context, resource.getId(), resource
                                .getResourceType(), resource.getName(), commentDetail);
                    } else {
                        Navigator.openResource(context, resource);
                    }

                }
            });

            // Measures the first row with unspecified constraints (MeasureSpec value 0) and keeps
            // its height; later rows skip this because the field is then non-zero.
            if (commentItemHeight == 0) {
                convertView.measure(0, 0);
                commentItemHeight = convertView.getMeasuredHeight();

            }

            return convertView;
        }

    }

    @Override
    public int getGroupType(int groupPosition) {
        // Maps the recommend type to a view type: 2 gives 4 (two-item topic); 64, 8, 16 and 32
        // give 3 (single image); 1 gives 2 (three-item topic); 128 gives 1 (comments); anything
        // else, including 4, gives 0 (title). Unboxing expects a non-null type.
        long type = getGroupRecommend(groupPosition).getRecommendType();
        // 专题(2个)
        if (type == 2L) {
            return 4;
        }
        // 单个图片
        if (type == 64L || type == 8L
                || type == 16L || type == 32L) {
            return 3;
        } else if (type == 1L) {
            // 专题或资源(3个)
            return 2;
        } else if (type == 128L) {
            // 评论
            return 1;
        }
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        // Must cover every value getGroupType returns, 0 through 4, so the list keeps a separate
        // recycle pool per layout.
        return 5;
    }

    /**
     * Binds a topic card with a 2:1 background, title and a row of three equal item slots, then
     * sizes the background to the whole card. Slot views are created once per card view and kept
     * across recycling; each bind fills the first slots from the resource list and hides the rest.
     */
    private View bindTopicWithThreeResources(View convertView, final RecommendTO recommend,
            boolean isLastRow) {

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rmd_type_topic,
                    null);
        }
        DGImageView bgImage = (DGImageView) ViewFinder.find(convertView, R.id.bg_image);
        // The background starts at half the screen width tall, so the measurement further down has
        // a base height to include.
        if (DiguaApp.getInstance().isLandscape()) {
            bgImage.setLayoutParams(new RelativeLayout.LayoutParams(DiguaApp.landscapeWidth, DiguaApp.landscapeWidth / 2));
        } else {
            bgImage.setLayoutParams(new RelativeLayout.LayoutParams(DiguaApp.portraitWidth, DiguaApp.portraitWidth / 2));
        }

        View bottomMargin = ViewFinder.find(convertView, R.id.bottom_margin);
        if (isLastRow) {
            bottomMargin.setVisibility(View.VISIBLE);
        } else {
            bottomMargin.setVisibility(View.GONE);
        }

        final TextView title = (TextView) ViewFinder.find(convertView, R.id.title);
        title.setText(recommend.getTitle());

        final LinearLayout itemLayout = (LinearLayout) ViewFinder.find(convertView, R.id.item_layout);

        // Slots are added only when the row is empty, i.e. on a freshly inflated card; width 0
        // with weight 1 splits the row into equal thirds.
        if (itemLayout.getChildCount() == 0) {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.weight = 1;
            for (int i = 0; i < 3; i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.layout_index_rmd_topic,
                        null);
                // Hidden until filled, so an empty slot still holds its third of the width.
                v.setVisibility(View.INVISIBLE);
                itemLayout.addView(v, l);
            }
        }
        int resourceTOSize = recommend.getResList().size();
        List<RmdAppResTO> resourceTOList = recommend.getResList();
        // Slots past the resource count turn INVISIBLE rather than GONE, e.g. with 2 resources
        // slot 2 stays blank and the first two keep their places; resources beyond the third are
        // not shown.
        for (int k = 0; k < 3; k++) {
            View v = itemLayout.getChildAt(k);
            if (k < resourceTOSize) {
                final RmdAppResTO resource = resourceTOList.get(k);
                DGImageView image = (DGImageView) ViewFinder.find(v, R.id.image);
                TextView name = (TextView) ViewFinder.find(v, R.id.name);

                ImageLoadUtils.loadImage(context, image, resource.getIconUrl());

                name.setText(resource.getName());
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item taps follow the group's type: 2 opens the original's detail, 1
                        // opens the game with gameSpecial stats and the group order.
                        if (recommend.getRecommendType().longValue() == 2L) {

                            Navigator.openOriginalDetail(context, resource.getId());
                        } else if (recommend.getRecommendType().longValue() == 1L) {

                            Navigator.openResourceWithStats(context, resource, StatParams.build(
                                    "gameSpecial", recommend
                                            .getGroupOrder().longValue()));
                        }
                    }
                });

            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }

        // Tapping elsewhere on the card opens the full list: type 2 opens OriginalListFragment
        // with first-page params plus originalId, type 1 opens the notice list with aid, page size
        // ps and page number pn set to 1.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recommend.getRecommendType().longValue() == 2L) {
                    ParcelableMap map = new ParcelableMap();
                    Map<String, String> params = ApiRequests.buildFirstPageParams();
                    params.put("originalId", String.valueOf(recommend.getId()));
                    map.setMap(params);
                    Bundle b = new Bundle();
                    b.putParcelable("map", map);
                    b.putString("requestUrl", ApiRequests.getNewsRecommendUrl());
                    Navigator.openFragment(context, recommend.getTitle(), OriginalListFragment.class
                            .getName(), b);
                } else if (recommend.getRecommendType().longValue() == 1L) {
                    String requestUrl = ApiRequests.getNoticeUrl();

                    HashMap<String, String> paramData = new HashMap<String, String>();
                    paramData.put("aid", String.valueOf(recommend.getId()));
                    paramData.put("ps", String.valueOf(DiguaApp.getPageSize()));
                    paramData.put("pn", "1");

                    ParcelableMap params = new ParcelableMap();
                    params.setMap(paramData);
                    Navigator.openList(context, requestUrl, recommend.getTitle(), recommend
                            .getGroupDescription(), params);
                }
            }
        });
        // Measures the bound card with unspecified constraints, then stretches the background to
        // that height at full width so it spans the title and items.
        convertView.measure(0, 0);
        int height = convertView.getMeasuredHeight();
        bgImage.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

        ImageLoadUtils.loadImageFitXY(context, bgImage, recommend.getIconUrl(),
                R.drawable.bg_rmd_topic);

        return convertView;
    }

    /**
     * Same card as the three-item version, but with two slots from a different slot layout, a
     * default icon for item images, and different tap targets.
     */
    private View bindTopicWithTwoResources(View convertView, final RecommendTO recommend,
            boolean isLastRow) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rmd_type_topic,
                    null);
        }
        DGImageView bgImage = (DGImageView) ViewFinder.find(convertView, R.id.bg_image);
        if (DiguaApp.getInstance().isLandscape()) {
            bgImage.setLayoutParams(new RelativeLayout.LayoutParams(DiguaApp.landscapeWidth, DiguaApp.landscapeWidth / 2));
        } else {
            bgImage.setLayoutParams(new RelativeLayout.LayoutParams(DiguaApp.portraitWidth, DiguaApp.portraitWidth / 2));
        }

        View bottomMargin = ViewFinder.find(convertView, R.id.bottom_margin);
        if (isLastRow) {
            bottomMargin.setVisibility(View.VISIBLE);
        } else {
            bottomMargin.setVisibility(View.GONE);
        }

        final TextView title = (TextView) ViewFinder.find(convertView, R.id.title);
        title.setText(recommend.getTitle());

        final LinearLayout itemLayout = (LinearLayout) ViewFinder.find(convertView, R.id.item_layout);

        if (itemLayout.getChildCount() == 0) {
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.weight = 1;
            // Two equal halves here, created only when the row is empty.
            for (int i = 0; i < 2; i++) {
                View v = LayoutInflater.from(context).inflate(
                        R.layout.layout_index_rmd_topic_original, null);
                v.setVisibility(View.INVISIBLE);
                itemLayout.addView(v, l);
            }
        }
        int resourceTOSize = recommend.getResList().size();
        List<RmdAppResTO> resourceTOList = recommend.getResList();
        // As in the three-item card, slots past the resource count stay invisible, e.g. one
        // resource leaves the right half blank.
        for (int k = 0; k < 2; k++) {
            View v = itemLayout.getChildAt(k);
            if (k < resourceTOSize) {
                final RmdAppResTO resource = resourceTOList.get(k);
                DGImageView image = (DGImageView) ViewFinder.find(v, R.id.image);
                TextView name = (TextView) ViewFinder.find(v, R.id.name);

                ImageLoadUtils.loadImageWithPlaceholder(context, image, resource.getIconUrl(),
                        false, R.drawable.default_activity_icon);

                name.setText(resource.getName());
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 opens the original's detail and type 1 the resource detail, with
                        // no stats attached.
                        if (recommend.getRecommendType().longValue() == 2L) {

                            Navigator.openOriginalDetail(context, resource.getId());
                        } else if (recommend.getRecommendType().longValue() == 1L) {

                            Navigator.openResourceDetail(context, resource);
                        }
                    }
                });

            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the three-item card, the fragment also gets the group description under
                // desc, and the type-1 list params carry only aid and ps.
                if (recommend.getRecommendType().longValue() == 2L) {
                    ParcelableMap map = new ParcelableMap();
                    Map<String, String> params = ApiRequests.buildFirstPageParams();
                    params.put("originalId", String.valueOf(recommend.getId()));
                    map.setMap(params);
                    Bundle b = new Bundle();
                    b.putParcelable("map", map);

                    b.putString("desc", recommend.getGroupDescription());
                    b.putString("requestUrl", ApiRequests.getNewsRecommendUrl());
                    Navigator.openFragment(context, recommend.getTitle(), OriginalListFragment.class
                            .getName(), b);
                } else if (recommend.getRecommendType().longValue() == 1L) {
                    String requestUrl = ApiRequests.getNoticeUrl();

                    HashMap<String, String> paramData = new HashMap<String, String>();
                    paramData.put("aid", String.valueOf(recommend.getId()));
                    paramData.put("ps", String.valueOf(DiguaApp.getPageSize()));

                    ParcelableMap params = new ParcelableMap();
                    params.setMap(paramData);
                    Navigator.openList(context, requestUrl, recommend.getTitle(), recommend
                            .getGroupDescription(), params);
                }
            }
        });
        // The background is stretched to the measured card height, as in the three-item version.
        convertView.measure(0, 0);
        int height = convertView.getMeasuredHeight();
        bgImage.setLayoutParams(new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

        ImageLoadUtils.loadImageFitXY(context, bgImage, recommend.getIconUrl(),
                R.drawable.bg_rmd_topic);

        return convertView;
    }
}
