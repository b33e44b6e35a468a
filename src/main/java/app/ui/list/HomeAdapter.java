/*
 * Builds the home feed, where each row is an IndexModuleTO and its moduleTypeId (1 to 9) picks
 * both a layout in getItemLayoutRes and a branch in bindDataItem; any other id gets a blank layout
 * and no binding. Rows of types 1, 2, 6, 7 and 9 hold a horizontal RecyclerView. Their inner
 * adapter is cached per moduleId, so a rebind reuses it and only swaps its list, and one
 * CenterSnapHelper per row type is created lazily and shared by all rows of that type. When
 * randomMode is above 1, resource lists are shuffled and combinations are picked at random.
 * indexOfItem and incrementLikeCount change module data in place after outside events, then report
 * or refresh the affected row.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.api.to.GameVideoTo;
import com.obmelin.data.api.to.IndexCombinationTO;
import com.obmelin.data.api.to.IndexModuleTO;
import com.obmelin.data.api.to.OriginalRecommendTo;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.IJKPlayer;
import com.obmelin.ui.widget.item.ListProgressBtn;
import com.obmelin.R;

import app.list.PageAdapter;
import app.event.IdName;
import app.ui.glide.AdjustableRoundTransformation.AdjustableRoundHolder;
import app.ui.detail.CenterSnapHelper;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The base adapter supplies items, getItemAt, getHeaderCount and the row holder type. This class
 * chooses the layout and binding for each module and keeps the state that must outlive a single
 * row view: the inner adapter caches, the snap helpers, scrollPosition and likePosition.
 */
public class HomeAdapter extends PageAdapter {
    // 详情卡片视图
    public androidx.collection.SparseArrayCompat<ResourceCardAdapter> cardAdapters = new androidx.collection.SparseArrayCompat<>();
    // 详情列表视图
    public androidx.collection.SparseArrayCompat<ResourceListAdapter> resourceAdapters = new androidx.collection.SparseArrayCompat<>();
    // 开测卡片视图
    public androidx.collection.SparseArrayCompat<NoticeAdapter> noticeAdapters = new androidx.collection.SparseArrayCompat<>();
    // 专属点评视图
    public androidx.collection.SparseArrayCompat<CommentAdapter> commentAdapters = new androidx.collection.SparseArrayCompat<>();
    // 话题视图
    public androidx.collection.SparseArrayCompat<TopicListAdapter> topicAdapters = new androidx.collection.SparseArrayCompat<>();

    // 随机模式
    public int randomMode;

    /**
     * Reset to 0 whenever a type-2 card row is bound, at the same moment its inner list scrolls
     * back to the start. The ScrollAlphaListener created there receives this adapter, which is how
     * it can reach this field.
     */
    public int scrollPosition = 0;

    // 详情卡片滑动定位器
    public CenterSnapHelper cardSnapHelper;
    // 详情列表滑动定位器
    public CenterSnapHelper recommendSnapHelper;
    // 开测卡片滑动定位器
    public CenterSnapHelper noticeSnapHelper;
    // 专属点评滑动定位器
    public CenterSnapHelper commentSnapHelper;
    // 话题滑动定位器
    public CenterSnapHelper topicSnapHelper;

    /** Drops every module, e.g. before a full reload. */
    public void clear() {
        // Only the module list is emptied. The per-module adapter caches, the snap helpers and
        // likePosition keep their values.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the base state is set up here; the caches and snap helpers start empty or null and
     * bindDataItem fills them lazily.
     */
    public HomeAdapter(Context context) {
        super(context);
    }

    /**
     * Holder for one card in a type-2 row. ResourceClickListener2 receives the whole holder, and
     * with it moduleTitle, the title of the module that created the inner adapter.
     */
    public static class ResourceViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView icon;

        public View root;
        public String moduleTitle;

        public ResourceViewHolder(View view, String title) {
            super(view);
            root = view;
            moduleTitle = title;
            name = view.findViewById(R.id.game_name);
            icon = view.findViewById(R.id.game_icon);
        }
    }

    /**
     * Holder for one entry in a type-1 row; the resource outline is shown in the view with id
     * beta.
     */
    public static class ResourceDetailViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView outline;
        public final ImageView icon;

        public View root;
        public String moduleTitle;

        public ResourceDetailViewHolder(View view, String title) {
            super(view);
            root = view;
            moduleTitle = title;
            name = view.findViewById(R.id.game_name);
            icon = view.findViewById(R.id.game_icon);
            outline = view.findViewById(R.id.beta);
        }
    }

    /**
     * Holder for one entry in a type-7 row; it carries the module title just as the resource
     * holders do.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final ImageView icon;

        public View root;
        public String moduleTitle;

        public NoticeViewHolder(View view, String title) {
            super(view);
            root = view;
            moduleTitle = title;
            name = view.findViewById(R.id.game_name);
            icon = view.findViewById(R.id.game_icon);
        }
    }

    /**
     * Holder for one comment card in a type-6 row. It has no module title, and the content and
     * author listeners receive only this holder, not the comment.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView icon;
        public TextView content;
        public TextView resName;
        public ImageView authorAvatar;
        public TextView author;
        public ImageView gradeBadge;
        public ImageView identBadge;


        public CommentViewHolder(View view) {
            super(view);
            root = view;
            icon = view.findViewById(R.id.icon);
            content = view.findViewById(com.obmelin.R.id.content);
            resName = view.findViewById(R.id.res_name);
            authorAvatar = view.findViewById(R.id.author_avatar);
            author = view.findViewById(R.id.author);
            identBadge = view.findViewById(R.id.ident_badge);
            gradeBadge = view.findViewById(R.id.grade_badge);

        }
    }

    /**
     * Inner adapter for a type-2 row. The outer adapter keeps one per moduleId and swaps resources
     * directly before calling notifyDataSetChanged, so resources can change between binds and can
     * be null.
     */
    public static class ResourceCardAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<ResourceTO> resources;

        public String title;

        public ResourceCardAdapter(Context con, List<ResourceTO> res, String title) {
            context = con;
            resources = res;

            this.title = title;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because the parent is null, the layout_width and layout_height in the XML root are
            // dropped. RecyclerView then gives the item the layout manager's default params, which
            // are wrap_content for a LinearLayoutManager.
            return new ResourceViewHolder(View.inflate(context, R.layout.gn_list_item_home_res_card, null), title);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The list is read on every bind rather than copied, so the entry shown always comes
            // from the list the outer adapter assigned most recently.
            ResourceTO resourceTO = resources.get(position);
            ResourceViewHolder h = (ResourceViewHolder) holder;
            // A null root or a null entry returns before anything is set, and the holder keeps
            // whatever it showed before.
            if (h.root == null || resourceTO == null) {
                return;
            }
            Context con = h.root.getContext();
            h.name.setText(resourceTO.getName());

            UiHelper.loadGameIcon(con, h.icon, resourceTO.getIconUrl(), resourceTO.getCornerIconType());

            // Only the icon is clickable on a card. The listener is rebuilt on each bind, so it
            // always refers to the resource at this position.
            h.icon.setOnClickListener(new ResourceClickListener2(h, con, resourceTO));
        }

        @Override
        public int getItemCount() {
            // Null is allowed here because type 2 builds this adapter even when the module has no
            // resList.
            return resources == null ? 0 : resources.size();
        }
    }

    /**
     * Inner adapter for a type-1 row. The outer adapter creates it or gives it a new list only
     * when resList is non-empty, so getItemCount can count directly on resources.
     */
    public static class ResourceListAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<ResourceTO> resources;

        public String title;

        public ResourceListAdapter(Context con, List<ResourceTO> res, String title) {
            context = con;
            resources = res;

            this.title = title;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResourceDetailViewHolder(View.inflate(context, R.layout.gn_list_item_home_res_detail, null), title);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ResourceTO resourceTO = resources.get(position);
            ResourceDetailViewHolder h = (ResourceDetailViewHolder) holder;
            if (h.root == null || resourceTO == null) {
                return;
            }
            Context con = h.root.getContext();
            h.name.setText(resourceTO.getName());
            h.outline.setText(resourceTO.getOutline());
            // Loading is skipped when the URL is null, and in that case no other image is set on
            // the icon.
            if (resourceTO.getIconUrl() != null) {
                UiHelper.loadGameIcon(con, h.icon, resourceTO.getIconUrl(), resourceTO.getCornerIconType());
            }

            // Unlike the card adapter, the whole row is the click target here, not just the icon.
            h.root.setOnClickListener(new ResourceClickListener3(h, con, resourceTO));
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }

    /**
     * Inner adapter for a type-7 row. The outer adapter creates it or swaps notices only when
     * trailers is non-empty.
     */
    public static class NoticeAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<GameNoticeTO> notices;
        public String title;

        public NoticeAdapter(Context con, List<GameNoticeTO> notices, String title) {
            context = con;
            this.notices = notices;
            this.title = title;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeViewHolder(View.inflate(context, R.layout.gn_list_item_home_res_notice, null), title);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NoticeViewHolder h = (NoticeViewHolder) holder;
            GameNoticeTO notice = notices.get(position);
            if (h.root == null || notice == null) {
                return;
            }
            Context con = h.root.getContext();
            h.name.setText(notice.getGameName());

            // Uses the plain icon loader, so no corner icon type is applied, unlike the resource
            // adapters.
            UiHelper.loadIcon(con, h.icon, notice.getIconUrl());

            // The whole row is the click target, and the listener is rebuilt with this position's
            // notice on every bind.
            h.root.setOnClickListener(new GameNoticeClickListener2(h, con, notice));
        }

        @Override
        public int getItemCount() {
            return notices.size();
        }
    }

    /**
     * Inner adapter for a type-6 row. The outer adapter creates it or swaps comments only when the
     * module's list is non-empty.
     */
    public static class CommentAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<OriginalRecommendTo> comments;

        public CommentAdapter(Context con, List<OriginalRecommendTo> res) {
            context = con;
            comments = res;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.gn_list_item_home_comment, null);

            // Each card is nine tenths of the screen's short side. The multiplication runs first,
            // so a short side of 1080 px gives 1080 * 9 / 10 = 972 px; 9 / 10 alone would be 0 in
            // int arithmetic.
            final int width = DiguaApp.screenShortSide * 9 / 10;

            // The width is set in code because inflating with a null parent drops the XML size;
            // the height still wraps the content.
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OriginalRecommendTo comment = comments.get(position);
            CommentViewHolder h = (CommentViewHolder) holder;
            Objects.requireNonNull(h);
            if (comment == null) {
                return;
            }
            Context con = h.root.getContext();
            h.content.setText(comment.getComment());
            h.resName.setText(comment.getResName());
            h.author.setText(comment.getAuthor());

            UiHelper.loadIcon(con, h.icon, comment.getResIcon());
            UiHelper.loadImageWithDefault(con, h.authorAvatar, comment.getAuthorIcon(), R.drawable.gn_discover_author_default_icon);

            // The cast binds tighter than the division, so any fraction is dropped before halving
            // with integer division. For example 7.9 becomes 7 and then 3, the three-star badge,
            // while 9 gives 4.
            final int grade = (int) comment.getGrade() / 2;

            // grade =1 1星  2为2星  3为三星  4为4星  其他为5星

            switch (grade) {
                case 1:
                    h.gradeBadge.setBackgroundResource(R.drawable.gn_grade_one);
                    break;
                case 2:
                    h.gradeBadge.setBackgroundResource(R.drawable.gn_grade_two);
                    break;
                case 3:
                    h.gradeBadge.setBackgroundResource(R.drawable.gn_grade_three);
                    break;
                case 4:
                    h.gradeBadge.setBackgroundResource(R.drawable.gn_grade_four);
                    break;

                default:
                    h.gradeBadge.setBackgroundResource(R.drawable.gn_grade_five);
                    break;
            }

            // Only ident types 1 to 4 choose an image; any other value leaves identBadge unchanged
            // by this call.
            switch (comment.getIdentType()) {
                case 1:
                    h.identBadge.setImageResource(R.drawable.gn_grade_ident_show);
                    break;

                case 2:
                    h.identBadge.setImageResource(R.drawable.gn_grade_ident_recommend);
                    break;

                case 3:
                    h.identBadge.setImageResource(R.drawable.gn_grade_ident_play);
                    break;

                case 4:
                    h.identBadge.setImageResource(R.drawable.gn_grade_ident_try);
                    break;
            }

            // The icon and avatar listeners are built from the comment itself. The content and
            // author listeners receive only the holder.
            h.icon.setOnClickListener(new RecommendClickListener(con, comment));
            h.content.setOnClickListener(new PerformClickListener(h));
            h.author.setOnClickListener(new ViewClickForwarder(h));
            h.authorAvatar.setOnClickListener(new OriginalRecommendClickListener(con, comment));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }

    /**
     * Fills one feed row. The type is read from the item at this position through getItemAt, and
     * every field comes from bean. A row view is reused only for rows of the same view type, and
     * the view type equals moduleTypeId. Each branch can therefore find the views of its own
     * layout, but it has to set text, visibility and listeners again because the view may have
     * shown another module before.
     */
    @Override
    public void bindDataItem(ItemViewHolder holder, Object bean, int position) {
        IndexModuleTO moduleTO = (IndexModuleTO) bean;
        IndexModuleTO currentData = (IndexModuleTO) getItemAt(position);

        // A null item maps to 0, which has no case, so the row is left as inflated or as last
        // bound.
        switch ((currentData != null) ? currentData.moduleTypeId : 0) {
            case 1: // 详情列表视图
                TextView name = (TextView) holder.findView(R.id.name);
                name.setText(moduleTO.title);

                List<ResourceTO> normalList = moduleTO.resList;
                // A null or empty list returns after setting only the title; the more link and the
                // inner list are left as they were.
                if (normalList != null && !normalList.isEmpty()) {
                    TextView more = (TextView) holder.findView(R.id.more);
                    // The more link needs at least seven resources: a list of 6 hides it and a
                    // list of 7 shows it.
                    if (7 <= moduleTO.resList.size()) {
                        more.setVisibility(View.VISIBLE);
                        more.setOnClickListener(new ModuleClickListener2(moduleTO));
                    } else {
                        more.setVisibility(View.GONE);
                    }

                    // A new horizontal LinearLayoutManager is set on every bind. With nested
                    // scrolling off, the inner list does not pass nested scroll events to the
                    // outer feed.
                    RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.resources);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    ResourceListAdapter resAdapter = resourceAdapters.get(moduleTO.moduleId);
                    // The shuffle reorders moduleTO.resList in place, before the list is handed to
                    // the adapter, so the adapter shows the new order. Each rebind in this mode
                    // shuffles the same stored list again.
                    if (randomMode > 1) {
                        Collections.shuffle(moduleTO.resList);
                    }
                    // The first bind of a moduleId creates and caches the adapter. Later binds
                    // point the cached adapter at the module's current list and redraw it, so a
                    // module whose data was replaced still shows its new list.
                    if (resAdapter == null) {
                        resAdapter = new ResourceListAdapter(context, moduleTO.resList, moduleTO.title);
                        resourceAdapters.put(moduleTO.moduleId, resAdapter);
                    } else {
                        resAdapter.resources = moduleTO.resList;
                        resAdapter.notifyDataSetChanged();
                    }

                    // One helper is shared by every type-1 row and attached again to whichever
                    // inner list is being bound, after its adapter is set.
                    if (recommendSnapHelper == null) {
                        recommendSnapHelper = new CenterSnapHelper();
                    }
                    recyclerView.setAdapter(resAdapter);

                    recommendSnapHelper.attachToRecyclerView(recyclerView);
                }
                break;
            case 2: // 详情卡片视图
                final ImageView bKImage = (ImageView) holder.findView(R.id.bg_image);
                // When the module has no usable background URL, the loader is given the default
                // top background resource.
                UiHelper.loadImage(context, bKImage, moduleTO.bgImgUrl, false, R.drawable.gn_home_top_bg);
                TextView title = (TextView) holder.findView(R.id.desp);
                title.setText(moduleTO.title);
                TextView more = (TextView) holder.findView(R.id.more);
                List<ResourceTO> list = moduleTO.resList;
                if (list != null && !list.isEmpty()) {
                    // The threshold is the same as in type 1, but the more link opens through
                    // IndexModuleClickListener instead.
                    if (7 <= moduleTO.resList.size()) {
                        more.setVisibility(View.VISIBLE);
                        more.setOnClickListener(new IndexModuleClickListener(moduleTO));
                    } else {
                        more.setVisibility(View.GONE);
                    }
                }

                // The layout manager is replaced and nested scrolling is turned off here even when
                // the list is empty, because this branch always builds an adapter.
                RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.visit_recommend);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                // Unlike the list row, this row builds its adapter even when resList is null or
                // empty; a null resList is not shuffled and the adapter then counts no items.
                ResourceCardAdapter resAdapter = cardAdapters.get(moduleTO.moduleId);
                if (randomMode > 1 && list != null) {
                    Collections.shuffle(moduleTO.resList);
                }

                if (resAdapter == null) {
                    resAdapter = new ResourceCardAdapter(context, moduleTO.resList, moduleTO.title);
                    // Keyed by moduleId as in type 1, so later binds of the same module reuse this
                    // card adapter.
                    cardAdapters.put(moduleTO.moduleId, resAdapter);
                } else {
                    resAdapter.resources = moduleTO.resList;
                    resAdapter.notifyDataSetChanged();
                }

                // Shared by all type-2 rows and attached again on each bind, after setAdapter.
                if (cardSnapHelper == null) {
                    cardSnapHelper = new CenterSnapHelper();
                }
                recyclerView.setAdapter(resAdapter);
                cardSnapHelper.attachToRecyclerView(recyclerView);
                // This background view is handed to the scroll listener below together with this
                // adapter.
                final View opView = holder.findView(R.id.recommend_bg_image);

                //每次进入页面把位置归零
                scrollPosition = 0;
                // Both resets run on every bind, so a recycled row never starts at the offset of
                // the module it showed before.
                recyclerView.scrollToPosition(0);
                //监听滚动
                Object oldListener = recyclerView.getTag(R.id.visit_recommend);
                // The previous scroll listener is stored in the view's tag under
                // R.id.visit_recommend so this bind can find and remove it. Without that step,
                // every rebind of a recycled view would stack one more listener on the same list.
                if (oldListener instanceof RecyclerView.OnScrollListener) {
                    recyclerView.removeOnScrollListener((RecyclerView.OnScrollListener) oldListener);
                }
                // A new listener is created on every bind and stored in the tag so the next bind
                // can remove it.
                ScrollAlphaListener scrollListener = new ScrollAlphaListener(this, opView);
                recyclerView.setTag(R.id.visit_recommend, scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
                break;

            case 3: // 单游戏广告视图
                TextView gameTitle = (TextView) holder.findView(R.id.name);
                gameTitle.setText(moduleTO.title);

                ImageView bgImage2 = (ImageView) holder.findView(R.id.promotion_image);
                // Keeps a 16:9 ratio across the short side minus 32 dp. At density 3.0 with a 1080
                // px short side, this gives (1080 - 96) * 9 / 16 = 553 px, with the .5 dropped by
                // integer division.
                int height1 = (DiguaApp.screenShortSide - DiguaApp.dpToPx(DiguaApp.instance, 32.0F)) * 9 / 16;
                bgImage2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1));
                // The radius holder is one shared instance, so the radius is set right before each
                // load; type 8 sets the same instance to 10.
                UiHelper.loadRoundedImage(context, bgImage2, moduleTO.bgImgUrl, R.drawable.gn_default, AdjustableRoundHolder.instance.setRadius(8));

                TextView desp1 = (TextView) holder.findView(R.id.desp);
                desp1.setText(moduleTO.description);
                // The listener receives this adapter, the row position, the module and both views.
                bgImage2.setOnClickListener(new TopicModuleClickListener(this, position, moduleTO, bgImage2, desp1));

                // Shows the stored likeCnt; incrementLikeCount raises this value and rebinds the
                // row, so the new count appears here.
                int count1 = moduleTO.likeCnt;
                TextView like1 = (TextView) holder.findView(R.id.like);
                like1.setText(String.valueOf(count1));

                holder.findView(R.id.more).setOnClickListener(new ActionClickListener(this));
                break;

            case 4: // 单游戏广告+详情卡片视图
                List<IndexCombinationTO> combinationList = moduleTO.combinationList;
                // A missing or empty combination list returns before any view of this row is
                // touched.
                if (combinationList == null || combinationList.isEmpty()) {
                    return;
                }

                IndexCombinationTO combination2;
                // When randomMode is above 1, one combination is picked on every bind, so
                // scrolling the row away and back can show a different one. For three
                // combinations, nextInt(3) yields 0, 1 or 2. randomIndex records the index shown,
                // 0 in the fixed mode.
                if (randomMode > 1) {
                    final int nextInt = new Random().nextInt(combinationList.size());
                    combination2 = combinationList.get(nextInt);
                    moduleTO.randomIndex = nextInt;
                } else {
                    combination2 = combinationList.get(0);
                    moduleTO.randomIndex = 0;
                }
                String moduleTitle = moduleTO.title;
                TextView gameTitle2 = (TextView) holder.findView(R.id.name);
                gameTitle2.setText(moduleTitle);

                ImageView bgImage3 = (ImageView) holder.findView(R.id.promotion_image);
                // Same 16:9 height rule as type 3.
                int height2 = (DiguaApp.screenShortSide - DiguaApp.dpToPx(DiguaApp.instance, 32.0F)) * 9 / 16;
                bgImage3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
                UiHelper.loadRoundedImage(context, bgImage3, combination2.getBgImgUrl(), R.drawable.gn_default, AdjustableRoundHolder.instance.setRadius(8));

                TextView desp2 = (TextView) holder.findView(R.id.desp);
                // An empty or null description hides the text view, so no blank line takes up
                // space.
                if (TextUtils.isEmpty(combination2.getDesc())) {
                    desp2.setVisibility(View.GONE);
                } else {
                    desp2.setVisibility(View.VISIBLE);
                    desp2.setText(combination2.getDesc());
                }

                // 游戏详情
                ResourceTO resourceTO = combination2.getResourceTO();
                View resource = holder.findView(R.id.resource);
                // The resource panel is shown only when the combination holds a resource; a
                // combination may hold only a banner.
                if (resourceTO != null) {
                    resource.setVisibility(View.VISIBLE);
                    ImageView icon = (ImageView) holder.findView(R.id.game_icon);
                    UiHelper.loadGameIcon(context, icon, resourceTO.getIconUrl(), resourceTO.getCornerIconType());

                    TextView resName = (TextView) holder.findView(R.id.game_name);
                    resName.setText(resourceTO.getName());
                    // Adds or clears the end-side mask icon for this resource's mask type.
                    setMaskIcon(resName, resourceTO.getMaskType());
                    TextView outline = (TextView) holder.findView(R.id.outline);
                    outline.setText(resourceTO.getOutline());

                    ListProgressBtn btn = (ListProgressBtn) holder.findView(R.id.list_progress_btn);
                    // The progress button is bound asynchronously from the resource.
                    AppUtils.bindButtonAsync(DiguaApp.instance, resourceTO, btn);

                    // The panel and the promotion image each get a listener built from the same
                    // resource, through different listener classes.
                    resource.setOnClickListener(new GameDetailClickListener2(this, resourceTO));
                    bgImage3.setOnClickListener(new ResourceClickListener(this, resourceTO));
                } else {
                    resource.setVisibility(View.GONE);
                }
                break;

            case 5: // 视频视图
                List<IndexCombinationTO> combinationList1 = moduleTO.combinationList;
                if (combinationList1 == null || combinationList1.isEmpty()) {
                    return;
                }

                IndexCombinationTO combination3;
                if (randomMode > 1) {
                    // Same random pick as type 4; randomIndex records which combination was bound.
                    final int nextInt = new Random().nextInt(combinationList1.size());
                    combination3 = combinationList1.get(nextInt);
                    moduleTO.randomIndex = nextInt;
                } else {
                    combination3 = combinationList1.get(0);
                    moduleTO.randomIndex = 0;
                }
                String moduleTitle1 = moduleTO.title;

                TextView gameTitle4 = (TextView) holder.findView(R.id.name);
                // An empty module title hides the header view instead of showing an empty line.
                if (TextUtils.isEmpty(moduleTitle1)) {
                    gameTitle4.setVisibility(View.GONE);
                } else {
                    gameTitle4.setVisibility(View.VISIBLE);
                    gameTitle4.setText(moduleTitle1);
                }
                GameVideoTo gameVideoTO = combination3.getGameVideoTO();
                // Without a video object, the player and the video name are left as they were and
                // only the resource panel below is updated.
                if (gameVideoTO != null) {
                    IJKPlayer player = (IJKPlayer) holder.findView(R.id.player);
                    player.setThumbImage(gameVideoTO.getSnapshot());
                    // A null videoSource plays from the URL; otherwise the source object is used.
                    // Both calls pass this class's name and the row position.
                    if (gameVideoTO.getVideoSource() == null) {
                        player.playUrl(gameVideoTO.getTitle(), gameVideoTO.getUrl(), HomeAdapter.class.getName(), position);
                    } else {
                        player.playSource(gameVideoTO.getTitle(), gameVideoTO.getVideoSource(), HomeAdapter.class.getName(), position);
                    }
                    player.setCornerSize(DiguaApp.dpToPx(5.0F));
                    player.setTotalDuration(0L);

                    TextView videoName = (TextView) holder.findView(R.id.video_name);
                    // The video name is shown, and gets its click listener, only when the title is
                    // non-empty.
                    if (TextUtils.isEmpty(gameVideoTO.getTitle())) {
                        videoName.setVisibility(View.GONE);
                    } else {
                        videoName.setVisibility(View.VISIBLE);
                        videoName.setText(gameVideoTO.getTitle());
                        videoName.setOnClickListener(new VideoPlayClickListener2(this, gameVideoTO, player));
                    }
                }

                // 游戏详情
                View resource2 = holder.findView(R.id.resource);
                ResourceTO resourceTO2 = combination3.getResourceTO();
                // Only the resource panel gets a click listener in this branch, built with
                // ResourceClickListener.
                if (resourceTO2 != null) {
                    resource2.setVisibility(View.VISIBLE);
                    ImageView icon = (ImageView) holder.findView(R.id.game_icon);
                    UiHelper.loadGameIcon(context, icon, resourceTO2.getIconUrl(), resourceTO2.getCornerIconType());

                    TextView resName = (TextView) holder.findView(R.id.game_name);
                    resName.setText(resourceTO2.getName());
                    setMaskIcon(resName, resourceTO2.getMaskType());
                    TextView outline = (TextView) holder.findView(R.id.outline);
                    outline.setText(resourceTO2.getOutline());

                    ListProgressBtn btn = (ListProgressBtn) holder.findView(R.id.list_progress_btn);
                    AppUtils.bindButtonAsync(DiguaApp.instance, resourceTO2, btn);

                    resource2.setOnClickListener(new ResourceClickListener(this, resourceTO2));
                } else {
                    resource2.setVisibility(View.GONE);
                }
                break;

            case 6: // 专属点评视图
                TextView gameTitle5 = (TextView) holder.findView(R.id.name);
                gameTitle5.setText(moduleTO.title);
                TextView more5 = (TextView) holder.findView(R.id.more);
                // The more link gets its listener on every bind, even when the module has no
                // comments.
                more5.setOnClickListener(new MoreRecommendClickListener(this));
                List<OriginalRecommendTo> comments = moduleTO.comments;
                // A null or empty list leaves the inner list's adapter, position and layout
                // manager untouched.
                if (comments != null && !comments.isEmpty()) {

                    RecyclerView gameRecommend5 = (RecyclerView) holder.findView(R.id.visit_recommend);
                    gameRecommend5.setNestedScrollingEnabled(false);
                    gameRecommend5.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    //每次进入页面把位置归零
                    gameRecommend5.scrollToPosition(0);

                    // Cached per moduleId; later binds swap the comments list into the cached
                    // adapter and redraw it.
                    CommentAdapter recommendAdapter = commentAdapters.get(moduleTO.moduleId);
                    if (recommendAdapter == null) {
                        recommendAdapter = new CommentAdapter(context, moduleTO.comments);
                        commentAdapters.put(moduleTO.moduleId, recommendAdapter);
                    } else {
                        recommendAdapter.comments = moduleTO.comments;
                        recommendAdapter.notifyDataSetChanged();
                    }

                    // Shared by every type-6 row and attached again after setAdapter.
                    if (commentSnapHelper == null) {
                        commentSnapHelper = new CenterSnapHelper();
                    }

                    gameRecommend5.setAdapter(recommendAdapter);
                    commentSnapHelper.attachToRecyclerView(gameRecommend5);
                }
                break;

            case 7: // 开测卡片视图
                TextView gameTitle6 = (TextView) holder.findView(R.id.name);
                gameTitle6.setText(moduleTO.title);

                List<GameNoticeTO> trailers = moduleTO.trailers;
                if (trailers != null && !trailers.isEmpty()) {
                    TextView more6 = (TextView) holder.findView(R.id.more);
                    // The seven-item threshold is counted on trailers here.
                    if (7 <= moduleTO.trailers.size()) {
                        more6.setVisibility(View.VISIBLE);
                        more6.setOnClickListener(new MoreGamesClickListener(this));
                    } else {
                        more6.setVisibility(View.GONE);
                    }

                    RecyclerView noticeRecommend = (RecyclerView) holder.findView(R.id.resources);
                    noticeRecommend.setNestedScrollingEnabled(false);
                    noticeRecommend.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                    // Cached per moduleId; later binds swap trailers into the cached adapter and
                    // redraw it.
                    NoticeAdapter noticeAdapter = noticeAdapters.get(moduleTO.moduleId);
                    if (noticeAdapter == null) {
                        noticeAdapter = new NoticeAdapter(context, moduleTO.trailers, moduleTO.title);
                        noticeAdapters.put(moduleTO.moduleId, noticeAdapter);
                    } else {
                        noticeAdapter.notices = moduleTO.trailers;
                        noticeAdapter.notifyDataSetChanged();
                    }

                    // Shared by every type-7 row and attached again after setAdapter.
                    if (noticeSnapHelper == null) {
                        noticeSnapHelper = new CenterSnapHelper();
                    }

                    noticeRecommend.setAdapter(noticeAdapter);
                    noticeSnapHelper.attachToRecyclerView(noticeRecommend);
                }
                break;

            case 8: // 热门资讯视图
                TextView gameTitle7 = (TextView) holder.findView(R.id.name);
                gameTitle7.setText(moduleTO.title);

                holder.findView(R.id.more).setOnClickListener(new OriginalListClickListener(this));

                final View originalView1 = holder.findView(R.id.rl_original_one);
                final View originalView2 = holder.findView(R.id.rl_original_two);
                List<OriginalTO> originalTOList = moduleTO.originalList;
                // Both article slots appear only when there are at least two articles. A list of
                // one hides both slots, and entries after the second are not shown.
                if (originalTOList != null && 2 <= originalTOList.size()) {
                    originalView1.setVisibility(View.VISIBLE);
                    //原创数据
                    final OriginalTO original1 = moduleTO.originalList.get(0);
                    // The first slot's listener is built from the first article.
                    originalView1.setOnClickListener(new OriginalClickListener(this, original1));
                    ImageView image1 = (ImageView) holder.findView(R.id.image);
                    ImageView tag1 = (ImageView) holder.findView(R.id.tag);
                    TextView title1 = (TextView) holder.findView(R.id.title);
                    TextView date1 = (TextView) holder.findView(R.id.date);
                    title1.setText(original1.getTitle());
                    date1.setText(UiHelper.formatTimeAgo(Long.valueOf(original1.getEditTime())));
                    // The shared radius holder is set to 10 for this layout, so loaders for other
                    // types must set their own radius again.
                    UiHelper.loadRoundedImage(context, image1, original1.getImage(), R.drawable.gn_default, AdjustableRoundHolder.instance.setRadius(10));
                    // The tag view is shown only for articles that report a video.
                    if (original1.isHasVideo()) {
                        tag1.setVisibility(View.VISIBLE);
                    } else {
                        tag1.setVisibility(View.GONE);
                    }

                    originalView2.setVisibility(View.VISIBLE);
                    //原创数据
                    final OriginalTO original2 = moduleTO.originalList.get(1);
                    // The second slot uses a separate listener class, built from the second
                    // article.
                    originalView2.setOnClickListener(new OriginalClickListener2(this, original2));
                    ImageView image2 = (ImageView) holder.findView(R.id.image_two);
                    ImageView tag2 = (ImageView) holder.findView(R.id.tag_two);
                    TextView title2 = (TextView) holder.findView(R.id.title_two);
                    TextView date2 = (TextView) holder.findView(R.id.date_two);
                    title2.setText(original2.getTitle());
                    date2.setText(UiHelper.formatTimeAgo(Long.valueOf(original2.getEditTime())));
                    UiHelper.loadRoundedImage(context, image2, original2.getImage(), R.drawable.gn_default, AdjustableRoundHolder.instance.setRadius(10));
                    if (original2.isHasVideo()) {
                        tag2.setVisibility(View.VISIBLE);
                    } else {
                        tag2.setVisibility(View.GONE);
                    }
                } else {
                    originalView1.setVisibility(View.GONE);
                    originalView2.setVisibility(View.GONE);
                }
                break;
            case 9:
                RecyclerView topicRv = (RecyclerView) holder.findView(R.id.topic_list);
                View topicMoreView = holder.findView(R.id.topic_more);
                // The same listener instance serves every type-9 row.
                topicMoreView.setOnClickListener(TopicMoreClickListener.INSTANCE);
                // Every bind starts the topic list at its first item.
                topicRv.scrollToPosition(0);
                // Unlike the other branches, the layout manager is created only once per view and
                // kept on later binds.
                if (topicRv.getLayoutManager() == null) {
                    topicRv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                }
                // The adapter is created once per moduleId. Its topics field is then replaced on
                // every bind, even with a list that has no entries.
                TopicListAdapter adapter = topicAdapters.get(moduleTO.moduleId);
                if (adapter == null) {
                    adapter = new TopicListAdapter();
                    topicAdapters.put(moduleTO.moduleId, adapter);
                }
                // No notify call follows this assignment; the setAdapter call below is what hands
                // the new list to the view.
                adapter.topics = moduleTO.getTopics();
                // Shared by every type-9 row and attached again after setAdapter.
                if (topicSnapHelper == null) {
                    topicSnapHelper = new CenterSnapHelper();
                }

                topicRv.setAdapter(adapter);
                topicSnapHelper.attachToRecyclerView(topicRv);
        }
    }

    @Override
    public int getDataItemViewType(int index) {
        int type;
        IndexModuleTO itemTO = (IndexModuleTO) getItemAt(index);
        if (itemTO != null) {
            type = itemTO.moduleTypeId;
        } else {
            type = 0;
        }
        return type;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        switch (viewType) {
            case 1:
                return R.layout.gn_list_item_home_res_list;

            case 2:
                return R.layout.gn_list_item_home_res_card_panel;

            case 3:
                return R.layout.gn_list_item_home_promotion;

            case 4:
                return R.layout.gn_list_item_home_promotion_res;

            case 5:
                return R.layout.gn_list_item_home_player;

            case 6:
                return R.layout.gn_list_item_home_comment_panel;

            case 7:
                return R.layout.gn_list_item_home_res_notice_list;

            case 8:
                return R.layout.gn_list_item_home_original;

            case 9:
                return R.layout.gn_list_item_home_topic_list;

            default:
                return R.layout.gn_list_item_blank;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public boolean isResourceList() {
        return true;
    }

    @Override
    public int indexOfItem(IdName idName) {
        List<IndexModuleTO> indexModuleTOS = items;
        for (int i = 0; i < indexModuleTOS.size(); i++) {
            IndexModuleTO itemTO = indexModuleTOS.get(i);
            switch (itemTO.moduleTypeId) {
                case 4:
                case 5:
                    List<IndexCombinationTO> combinationList = itemTO.combinationList;
                    // This break leaves only the switch, so the scan moves on to the next module.
                    if (combinationList == null) {
                        break;
                    }
                    for (IndexCombinationTO combinationTO : combinationList) {
                        // 组合项可能只有视频而没有游戏
                        if (combinationTO.getResourceTO() != null
                                && idName.name.equals(String.valueOf(combinationTO.getResourceTO().getId()))) {
                            if (idName.code == 1) {
                                combinationTO.getResourceTO().setBookStatus(1);
                                return i;
                            } else if (idName.code == 2) {
                                combinationTO.getResourceTO().setBookStatus(0);
                                return i;
                            }
                        }
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * An index into items, without the header offset, of the row whose like count
     * incrementLikeCount raises; -1 means there is no such row.
     */
    public int likePosition = -1;

    /**
     * likePosition indexes items, while notifyItemChanged takes an adapter position, so the header
     * count is added. With one header and likePosition 2, row 3 is rebound, and its type-3 branch
     * then shows the raised likeCnt.
     */
    public void incrementLikeCount() {
        if (likePosition == -1) {
            return;
        }
        IndexModuleTO moduleTO = (IndexModuleTO) getItemAt(likePosition);
        moduleTO.likeCnt++;
        notifyItemChanged(getHeaderCount() + likePosition);
    }

    /**
     * Puts an icon at the right end of the game name for mask types 1 to 5. Type 0 and any other
     * value pass a null drawable, which removes an icon set by an earlier bind. The padding is
     * applied on every call, with or without an icon.
     */
    public final void setMaskIcon(TextView text, int maskType) {
        Drawable drawable = null;
        switch (maskType) {
            case 0:
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.gn_maskicon_yixuan);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.gn_maskicon_guanfang);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.gn_maskicon_xinshou);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.gn_maskicon_tuijian);
                break;
            case 5:
                drawable = context.getResources().getDrawable(R.drawable.gn_maskicon_re);
                break;
        }
        // With intrinsic bounds, the icon is drawn at its own width and height, and the top, left
        // and bottom slots are cleared.
        text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        text.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.gn_maskicon_padding));
    }
}
