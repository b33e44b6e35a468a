/*
 * View controller for the lower part of a resource detail screen. It manages a horizontal tag
 * strip, a horizontal list of related resources ending in a more footer, a recommend list, and a
 * comments block capped at three items. The constructor finds the views and gives each horizontal
 * list its own layout manager and start-aligning snap helper. setTags, showResources and
 * showComments then fill these views and can be called again to refresh them. Clicks are handled
 * by small listener classes that receive this panel, and the tag adapter reads currentKey from the
 * panel to highlight the selected tag.
 */
package app.ui.detail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.list.PageAdapter;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.EllipsizeCommentTextView;
import com.obmelin.ui.widget.NumTextView;
import com.obmelin.ui.widget.ResDetailTitleItem;

import java.util.ArrayList;
import java.util.List;

public class ResDetailPanel {

    public ResourceAdapter resourceAdapter;
    public ResourceAdapter relatedAdapter;
    public RecyclerView resourceList;
    public View resourceListTitle;
    public View bannerHeader;
    public ResDetailTitleItem commentTitle;
    public View moreButton;
    public LinearLayout moreLayout;
    public RecyclerView tagList;
    public RecyclerView recommendList;
    public Context context;
    public View tagsHeader;
    public TagAdapter tagAdapter;
    public OnTagSelectedListener listener;
    public List<ResourceDetailTO> relatedResources;

    /**
     * When root is null no view is found, and the fill methods must not be called, because they
     * use these fields without null checks.
     */
    public ResDetailPanel(Context context, View root) {
        this.context = context;
        if (root != null) {
            tagsHeader = root.findViewById(R.id.tags_header);
            tagList = root.findViewById(R.id.tag_list);
            resourceList = root.findViewById(R.id.resource_list);
            resourceListTitle = root.findViewById(R.id.resource_list_title);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            tagList.setNestedScrollingEnabled(false);
            tagList.setLayoutManager(layoutManager);
            new CenterSnapHelper().attachToRecyclerView(tagList);


            // A fresh manager is created for each list because a layout manager can be attached to
            // only one RecyclerView at a time.
            layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            resourceList.setNestedScrollingEnabled(false);
            resourceList.setLayoutManager(layoutManager);
            new CenterSnapHelper().attachToRecyclerView(resourceList);


            bannerHeader = root.findViewById(R.id.item_banner);

            commentTitle = root.findViewById(R.id.comment_title);

            moreLayout = root.findViewById(R.id.more_layout);

            moreButton = root.findViewById(R.id.res_detail_more_button);


            recommendList = root.findViewById(R.id.recommend_list);
            layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendList.setNestedScrollingEnabled(false);
            recommendList.setLayoutManager(layoutManager);
            new CenterSnapHelper().attachToRecyclerView(recommendList);


            commentContainer = root.findViewById(R.id.comment_container);
            commentsTitleItem = root.findViewById(R.id.comments_title_item);
            commentsMoreView = root.findViewById(R.id.comments_more_layout);
        }
    }


    /**
     * Shows the liked icon in green when goreded is true, and the plain like icon in grey
     * otherwise.
     */
    public final void updateLikeView(TextView likeView, boolean goreded) {
        UiUtils.applyCompoundDrawables(likeView, 4, goreded ? R.drawable.btn_comment_liked : R.drawable.btn_comment_like, 0);
        likeView.setTextColor((goreded) ? context.getResources().getColor(R.color.text_green) : context.getResources().getColor(R.color.text_grey3));
    }

    /**
     * selectedIndex and selectedKey record the arguments of the last setTags call; currentKey is
     * what TagAdapter compares against when highlighting.
     */
    public int selectedIndex;
    public String selectedKey;
    public String currentKey;

    /**
     * The caller's tags list is modified in place, since the key is moved to its front.
     */
    public void setTags(List<String> tags , int selectedIndex , String key , OnTagSelectedListener listener){
        this.selectedIndex = selectedIndex ;
        this.selectedKey = key ;
        // the selected tag is always shown first
        tags.remove(key);
        tags.add(0 , key);
        currentKey = key;
        // The first call builds the adapter from a copy of the list; later calls replace the
        // adapter's contents and redraw.
        if (tagAdapter == null ){
            tagAdapter = new TagAdapter(tags);
            tagList.setAdapter(tagAdapter);
        } else {
            if (!tags.isEmpty()) {
                tagAdapter.items.clear();
                tagAdapter.items.addAll(tags);
                tagAdapter.notifyDataSetChanged();
            }
        }
        this.listener = listener;
    }

    public static interface OnTagSelectedListener {
        void onSelected(String keyWord);
    }

    /**
     * Rebuilds the comments block on every call: comment views after the header are removed, then
     * up to three new item views are inflated and bound. A null or empty list hides the whole
     * container.
     */
    public void showComments(Context context, final ResourceDetailTO resourceDetailTO, List<CommentTO> comments) {
        if (comments != null && !comments.isEmpty()) {
            commentContainer.setVisibility(View.VISIBLE);
            // keep the first child (the header), drop previously added comment items
            if (1 < commentContainer.getChildCount()) {
                commentContainer.removeViews(1, commentContainer.getChildCount() - 1);
            }
            // Only the first three comments are shown; five comments give items 0 to 2.
            int COUNT = 3 ;
            for (int i = 0; i < comments.size() && i < COUNT; i++) {
                final CommentTO comment = comments.get(i);
                // Inflated without a parent and then added, so the container's default layout
                // params apply to each item.
                View commentItem = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
                commentContainer.addView(commentItem);
                // The last shown item hides its divider. With five comments that is index 2
                // because of the cap; with two comments it is index 1.
                boolean last = (i == (comments.size() - 1)) || i == COUNT - 1;
                ImageView avatar = (ImageView) UiHelper.findViewCached(commentItem, R.id.comment_item_avatar);
                UiHelper.loadImage(DiguaApp.instance, avatar, comment.getAvatar(), R.drawable.default_icon);
                TextView userName = (TextView) UiHelper.findViewCached(commentItem, R.id.comment_item_name);
                // Without a nickname, the name and avatar get a default label, no click handler
                // and no tag, so no user page can be opened from them.
                if (TextUtils.isEmpty(comment.getNickName())) {
                    userName.setText(R.string.default_user_name);
                    userName.setOnClickListener(null);
                    userName.setTag(null);
                    avatar.setOnClickListener(null);
                    avatar.setTag(null);
                } else {
                    userName.setText(comment.getNickName());
                    userName.setTag(comment);
                    userName.setOnClickListener(new CommentUserClickListener(this, comment));
                    avatar.setOnClickListener(new CommentUserClickListener2(this, comment));
                    avatar.setTag(comment);
                }

                ImageView vip = (ImageView) UiHelper.findViewCached(commentItem, R.id.comment_item_vip);
                UiUtils.setIcon(vip, comment.getIdentType(), comment.isVip());

                NumTextView good = (NumTextView) UiHelper.findViewCached(commentItem, R.id.comment_item_good);
                // The shown like count is the larger of the locally stored count and the server
                // count; local 6 and server 4 shows 6.
                int goodRatingCount = UiHelper.getGoredCount(this.context, comment.getId().longValue());
                int defaultGoodCount = comment.getGoodRatingCnt();
                int goodCount = Math.max(goodRatingCount, defaultGoodCount);
                good.setDefaultText(this.context.getResources().getString(R.string.good_rate));
                good.setNum(goodCount);
                updateLikeView(good, UiHelper.isGored(comment.getId()));
                good.setOnClickListener(new CommentActionClickListener(this, resourceDetailTO));
                good.setTag(comment);


                final View actionView = UiHelper.findViewCached(commentItem, R.id.comment_item_reply);
                actionView.setOnClickListener(new ExpandButtonListener(this));
                EllipsizeCommentTextView ellipsizeCommentTextView = (EllipsizeCommentTextView) UiHelper.findViewCached(commentItem, R.id.comment_item_content);
                ellipsizeCommentTextView.setMovementMethod(LinkMovementHelper.getInstance());
                ellipsizeCommentTextView.setIndicatorView(actionView);

                // the parsed comment text is cached on the comment
                SpannableString s = comment.getSpannableComment();
                if (s == null) {
                    s = CommentSpanFactory.create(this.context, comment.getComment());
                    comment.setSpannableComment(s);
                }
                ellipsizeCommentTextView.setText(s);
                ellipsizeCommentTextView.setOnClickListener(CommentTextClickListener.INSTANCE);
                TextView followButton = (TextView) UiHelper.findViewCached(commentItem, R.id.comment_item_focus);
                // For the user's own comments, the follow button has no handler and is INVISIBLE,
                // which keeps its space in the row.
                if (!AccountManager.isCurrentUser(comment.getUserId())) {
                    followButton.setOnClickListener(new CommentLoginClickListener(this, comment));
                } else {
                    followButton.setOnClickListener(null);
                }
                followButton.setVisibility(AccountManager.isCurrentUser(comment.getUserId())?
                        View.INVISIBLE : View.VISIBLE);
                TextView score = (TextView) UiHelper.findViewCached(commentItem, R.id.comment_item_score);
                // A grade of zero or less hides the score view. A positive grade is formatted into
                // score_value and styled bold in the fixed color, except for the last character,
                // because the span ends at length - 1.
                if (comment.getGrade() > 0) {
                    String temp = String.format(this.context.getResources().getString(R.string.score_value), String.valueOf(comment
                            .getGrade()));
                    SpannableStringBuilder style = new SpannableStringBuilder(temp);
                    ColorStateList csl = ColorStateList.valueOf(0xFFFFA10E);
                    TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, 0, csl, null);
                    style.setSpan(span, 0, temp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    score.setText(style);
                } else {
                    score.setVisibility(View.GONE);
                }
                TextView share = (TextView) UiHelper.findViewCached(commentItem, R.id.comment_item_share);
                share.setOnClickListener(new ShareClickListener(this, comment, resourceDetailTO));
                TextView time = (TextView) UiHelper.findViewCached(commentItem, R.id.time);
                time.setText(UiHelper.formatTimeAgo(comment.getCreatedDate()));
                TextView collect = (TextView) UiHelper.findViewCached(commentItem, R.id.comment_item_save);
                collect.setOnClickListener(new FavoriteClickListener(this, comment, resourceDetailTO));
                View divider = UiHelper.findViewCached(commentItem, R.id.comment_divider);
                divider.setVisibility(last ? View.GONE : View.VISIBLE);


                commentItem.setTag(R.id.comment_obj, comment);
                commentItem.setTag(R.id.resource_detail_res, resourceDetailTO);
            }
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the related-resource list to the given items. Null hides the list; anything else
     * scrolls back to the first item and replaces the adapter contents. The title view is hidden
     * on every call.
     */
    public void showResources(List<ResourceTO> items) {
        resourceListTitle.setVisibility(View.GONE);
        if (items == null) {
            resourceList.setVisibility(View.GONE);
            return;
        }
        resourceList.scrollToPosition(0);
        resourceList.setVisibility(View.VISIBLE);
        // The adapter and its footer are created once, on the first non-null call. The footer key
        // is footerViews.size() + 512, which is 512 for this single footer.
        if(resourceAdapter == null) {
            resourceAdapter = new ResourceAdapter(context);
            resourceList.setAdapter(resourceAdapter);

            View view = View.inflate(context, R.layout.item_resource_play, null);
            view.setOnClickListener(new MoreResourcesClickListener(this));
            resourceAdapter.footerViews.put(resourceAdapter.footerViews.size() + 512, view);
        }

        resourceAdapter.items.clear();
        resourceAdapter.items.addAll(items);
        resourceAdapter.notifyDataSetChanged();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ResDetailPanel panel = ResDetailPanel.this;

        public TagViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.res_tag_item_title);
        }
    }

    public class TagAdapter extends RecyclerView.Adapter {
        public List<String> items = new ArrayList<>();

        public TagAdapter(List<String> tags) {
            items.addAll(tags);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_res_detail_tag, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TagViewHolder holder = (TagViewHolder) viewHolder;
            final String item = items.get(position);
            holder.title.setText(item);
            // Highlights the tag equal to currentKey; TextUtils.equals also treats two nulls as
            // equal.
            if (TextUtils.equals(currentKey, item)) {
                holder.title.setTextColor(0xFFFFFFFF);
                holder.title.setBackgroundResource(R.drawable.res_detail_tag_selected);
            } else {
                holder.title.setTextColor(DiguaApp.instance.getResources().getColor(R.color.text_grey6));
                holder.title.setBackgroundResource(R.drawable.shape_res_tag_item);
            }
            holder.title.setOnClickListener(new TabSelectListener(holder, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Binds each ResourceTO into item_resource with its name and icon. Only the icon, not the
     * whole row, opens the resource when clicked.
     */
    public class ResourceAdapter extends PageAdapter {
        public ResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutRes(int viewType) {
            return R.layout.item_resource;
        }

        @Override
        public void bindDataItem(ItemViewHolder holder, Object item, int position) {
            bindResource(holder, (ResourceTO) item);
        }

        public void bindResource(ItemViewHolder holder, ResourceTO resource) {
            ImageView icon = (ImageView) holder.findView(R.id.item_image);
            TextView title = (TextView) holder.findView(R.id.title);
            title.setText(resource.getName());
            Context c = holder.itemView.getContext();
            UiHelper.loadImageDefault(c, icon, resource.getIconUrl());
            icon.setOnClickListener(new ResourceClickListener(c, resource));
        }
    }

    /**
     * Found in the constructor. Of these three, only commentContainer is filled by showComments.
     */
    public LinearLayout commentContainer;
    public ResDetailTitleItem commentsTitleItem;
    public View commentsMoreView;
}
