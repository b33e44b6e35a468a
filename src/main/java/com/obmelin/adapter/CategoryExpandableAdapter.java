/*
 * Drives an expandable category list whose group kind is chosen by comparing each group's title
 * with fixed strings. Normal groups get one child row per category. The special group gets one
 * combined grid row, or one row per typed group from specialList once setExpanded(true) is set.
 * The most-used group gets one grid row. Each child row hosts a RecycleColumnLayout whose cells
 * come from one of two shared ViewRecyclers and are filled by the shared itemBinder. All clicks
 * reach categoryClickListener as Bundles keyed "groupTO", "categoryTO" and "key_data".
 */
package com.obmelin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.CategoryTypedGroupTO;
import com.obmelin.fragment.GameCategoryFragment2;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.RecycleColumnLayout;
import com.obmelin.ui.widget.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

public final class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    private List<CategoryGroupTO> groups;

    /**
     * Holds the typed special groups shown one per row while expanded. A null argument to
     * setSpecialList is ignored, so the previous list is kept.
     */
    private List<CategoryTypedGroupTO> specialList;

    /**
     * Switches the special group between one collapsed row showing at most 12 cells and one row
     * per specialList entry. getChildrenCount and getChild read it, so the list must be notified
     * after it changes.
     */
    private boolean expanded = false;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Receives header taps, sub-category cell taps and more/collapse taps from every row. While it
     * is null, every click is ignored.
     */
    RecycleColumnLayout.ItemClickListener categoryClickListener;

    /**
     * Shared by the sub-category grids of all normal rows, so cell views move between rows instead
     * of being inflated per row.
     */
    private ViewRecycler normalPool;

    /**
     * Shared by the special rows and the most-used row.
     */
    private ViewRecycler specialPool;

    public void setGroups(List<CategoryGroupTO> groups) {
        this.groups = groups;
    }

    public void setSpecialList(List<CategoryTypedGroupTO> specialList) {
        if (null != specialList) {
            this.specialList = specialList;
        }
    }

    /**
     * Sizes the cell pools from the initial groups only. normalPool gets the total category count
     * of normal-titled groups; specialPool gets one more than the special-titled group's count.
     * For example, normal lists of 5 and 7 and a special list of 10 give pools of 12 and 11.
     * Groups passed later through setGroups do not resize the pools, and groups must be non-null
     * here.
     */
    public CategoryExpandableAdapter(Context context, List<CategoryGroupTO> groups) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);

        int normalSize = 0, specialSize = 0;
        for (CategoryGroupTO t : groups) {
            // A group without a category list adds nothing to either pool.
            if (t.getCategoryList() == null) {
                continue;
            }
            if ("\u666e\u901a\u5206\u7c7b".equals(t.getTitle())) {
                normalSize += t.getCategoryList().size();
            } else if ("\u7279\u8272\u5206\u7c7b".equals(t.getTitle())) {
                specialSize += t.getCategoryList().size();
            }
        }

        normalPool = new ViewRecycler(normalSize);
        specialPool = new ViewRecycler(specialSize + 1);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CategoryGroupTO t = getGroupAt(groupPosition);

        if ("\u666e\u901a\u5206\u7c7b".equals(t.getTitle())) {
            // A normal group shows one row per category, or no rows when its list is null.
            return t.getCategoryList() == null ? 0 : t.getCategoryList().size();
        } else if (expanded && "\u7279\u8272\u5206\u7c7b".equals(t.getTitle())) {
            // Reading specialList.size() here means setSpecialList must have been called before
            // setExpanded(true).
            return specialList.size();
        } else {
            // The collapsed special group, the most-used group and any other title each get
            // exactly one row.
            return 1;
        }

    }

    private CategoryGroupTO getGroupAt(int index) {
        return groups.get(index);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.getGroupAt(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CategoryGroupTO t = getGroupAt(groupPosition);
        // The most-used row renders the whole group, so the group itself is returned as the child.
        if ("\u6700\u8fd1\u5e38\u7528".equals(t.getTitle())) {
            return t;
        }

        // While collapsed, the special group's single row is the group itself. While expanded,
        // each row is a typed group from specialList, which buildSpecialChildView later casts to
        // CategoryTypedGroupTO.
        if ("\u7279\u8272\u5206\u7c7b".equals(t.getTitle())) {
            if (expanded) {
                return specialList.get(childPosition);
            } else {
                return t;
            }
        }
        return t.getCategoryList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every header uses the same layout, and the title and left icon are rewritten on each
            // call, so a recycled header never keeps another group's look.
            convertView = inflater.inflate(R.layout.category_group_title, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.title);
        CategoryGroupTO t = this.getGroupAt(groupPosition);
        tv.setText(t.getTitle());

        if ("\u7279\u8272\u5206\u7c7b".equals(t.getTitle())) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_special, 0, 0, 0);
            // The special header replaces the group's own title with a string resource.
            tv.setText(R.string.special_category_title);
        } else if ("\u6700\u8fd1\u5e38\u7528".equals(t.getTitle())) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_most_used, 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_category_normal, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // ExpandableListView only passes back a convertView of the same child type, so each
        // builder receives a view it inflated itself, or null.
        switch (getChildType(groupPosition, childPosition)) {
            case 0:
                convertView = buildSpecialChildView(groupPosition, childPosition, isLastChild, convertView);
                break;
            case 1:
                convertView = buildNormalChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
            case 2:
                convertView = buildMostUsedChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                break;
        }
        return convertView;
    }

    private View buildNormalChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View row = convertView;

        // A view without a tag was never built by this method, so a fresh row is inflated.
        if (null == convertView || null == convertView.getTag()) {
            row = inflater.inflate(R.layout.category_child_item, null);
        } else {
            // the tag holds the row count of the recycled view; re-inflate when it differs
            int rowCount = (Integer) convertView.getTag();
            CategoryTO t = (CategoryTO) getChild(groupPosition, childPosition);
            int cnt = t.getSubCategoryList() == null ? 0 : t.getSubCategoryList().size();
            // The row count uses three columns, rounded up: 7 sub-categories give (7 + 2) / 3 = 3
            // rows.
            int curCount = (cnt + 3 - 1) / 3;
            if (curCount != rowCount) {
                row = inflater.inflate(R.layout.category_child_item, null);
            }
        }

        View llCategory = row.findViewById(R.id.ll_category);
        View line = row.findViewById(R.id.line);
        RecycleColumnLayout subCategoryLayout = (RecycleColumnLayout) row.findViewById(R.id.sub_category);
        DGImageView icon = (DGImageView) llCategory.findViewById(R.id.icon);
        TextView title = (TextView) llCategory.findViewById(R.id.title);
        TextView num = (TextView) llCategory.findViewById(R.id.num);

        // 物理重用
        subCategoryLayout.setItemClickListener(categoryClickListener);
        // The pool, binder and listener are set before setItems so that the cells come from
        // normalPool and are bound by itemBinder.
        subCategoryLayout.setViewRecycler(normalPool);
        subCategoryLayout.setItemBinder(itemBinder);

        // data
        final CategoryGroupTO group = getGroupAt(groupPosition);
        final CategoryTO category = (CategoryTO) getChild(groupPosition, childPosition);

        // A new listener is set on every bind, so a recycled row reports the group and category it
        // currently shows.
        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != categoryClickListener) {
                    Bundle b = new Bundle();
                    b.putParcelable("groupTO", group);
                    b.putParcelable("categoryTO", category);
                    categoryClickListener.onItemClick(b);
                }
            }
        });

        llCategory.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        llCategory.setTag(category);

        title.setText(category.getName());
        num.setText(context.getResources().getString(R.string.category_game_count, category.getItemCnt()));
        ImageLoadUtils.loadImage(context, icon, category.getIconUrl());

        List<CategoryTO> subCategoryList = category.getSubCategoryList();
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupTO", group);
        bundle.putParcelable("categoryTO", category);
        subCategoryLayout.useMinRows();
        subCategoryLayout.setItems(subCategoryList, bundle);

        // Tags the row with the number of rows it was just laid out for; the reuse check above
        // compares against this tag.
        row.setTag(((null == subCategoryList ? 0 : subCategoryList.size()) + 3 - 1) / 3);
        return row;
    }

    private View buildSpecialChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView) {
        View row = convertView;
        if (null == convertView || null == convertView.getTag()) {
            row = inflater.inflate(R.layout.category_child_item_special, null);
        } else {
            int rowCount = (Integer) convertView.getTag();
            CategoryGroupTO t = (CategoryGroupTO) getChild(groupPosition, childPosition);
            int cnt = t.getCategoryList() == null ? 0 : t.getCategoryList().size();
            // Same reuse check as for normal rows, but with four columns: 10 categories give (10 +
            // 3) / 4 = 3 rows.
            int curCount = (cnt + 4 - 1) / 4;

            if (curCount != rowCount) {
                row = inflater.inflate(R.layout.category_child_item_special, null);
            }
        }

        RecycleColumnLayout subCategoryLayout = (RecycleColumnLayout) row.findViewById(R.id.sub_category);
        ImageView specialIcon = (ImageView) row.findViewById(R.id.img_corner);
        LinearLayout llMore = (LinearLayout) row.findViewById(R.id.ll_more);
        TextView tvMore = (TextView) row.findViewById(R.id.tv_more);
        ImageView imgMore = (ImageView) row.findViewById(R.id.img_more);

        subCategoryLayout.setItemClickListener(categoryClickListener);
        subCategoryLayout.setViewRecycler(specialPool);
        subCategoryLayout.setItemBinder(itemBinder);
        // Special and most-used grids are four columns wide, which is why row counts here divide
        // by 4.
        subCategoryLayout.setColumnCount(4);

        Bundle bundle = new Bundle();
        CategoryGroupTO data = (CategoryGroupTO) getChild(groupPosition, childPosition);
        bundle.putParcelable("groupTO", data);

        if (!expanded) {
            tvMore.setText(R.string.category_more);
            imgMore.setImageResource(R.drawable.icon_category_more);

            // collapsed: show at most 12 items
            List<CategoryTO> allSpecialList = data.getCategoryList() == null
                    ? new ArrayList<CategoryTO>() : data.getCategoryList();
            List<CategoryTO> subList = new ArrayList<CategoryTO>();
            // The cap of 12 equals three full rows of four columns.
            int i = 0;
            for (CategoryTO to : allSpecialList) {
                if (i++ < 12) {
                    subList.add(to);
                } else {
                    break;
                }
            }
            subCategoryLayout.setItems(subList, bundle);
            row.setTag((allSpecialList.size() + 4 - 1) / 4);
            specialIcon.setVisibility(View.GONE);
        } else {
            tvMore.setText(R.string.category_collapse);
            imgMore.setImageResource(R.drawable.icon_category_collapse);

            // An expanded row shows every category of its typed group, copied into a new list for
            // setItems.
            List<CategoryTO> allSpecialList = data.getCategoryList();
            List<CategoryTO> subList = new ArrayList<CategoryTO>();
            subList.addAll(allSpecialList);
            subCategoryLayout.setItems(subList, bundle);
            row.setTag((subList.size() + 4 - 1) / 4);
            specialIcon.setVisibility(View.VISIBLE);
            int resId;
            // Types 1, 2 and 3 each pick their own corner label; any other type falls back to the
            // first label.
            switch (((CategoryTypedGroupTO) data).getType()) {
                case 1:
                    resId = R.drawable.icon_category_lable_1;
                    break;
                case 2:
                    resId = R.drawable.icon_category_lable_2;
                    break;
                case 3:
                    resId = R.drawable.icon_category_lable_3;
                    break;
                default:
                    resId = R.drawable.icon_category_lable_1;
                    break;
            }
            specialIcon.setImageResource(resId);
        }

        // The more/collapse button sends a MoreCategoryTO under key_data, with isExpanded carrying
        // the current state, together with the group.
        GameCategoryFragment2.MoreCategoryTO more = new GameCategoryFragment2.MoreCategoryTO();
        more.setName(context.getResources().getString(R.string.category_collapse));
        more.isExpanded = expanded;

        final Bundle moreBundle = new Bundle();
        moreBundle.putParcelable("groupTO", data);
        moreBundle.putParcelable("key_data", more);
        llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != categoryClickListener) {
                    categoryClickListener.onItemClick(moreBundle);
                }
            }
        });
        // Only the last child row shows the button, so when expanded it appears once, under the
        // final typed group.
        if (isLastChild) {
            llMore.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.GONE);
        }
        return row;
    }

    private View buildMostUsedChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        View row = convertView;

        // Any given view is reused here, without the row-count tag check that the other builders
        // use.
        if (null == row) {
            row = inflater.inflate(R.layout.category_child_item_special, null);
        }

        RecycleColumnLayout subCategoryLayout = (RecycleColumnLayout) row.findViewById(R.id.sub_category);
        subCategoryLayout.setItemClickListener(categoryClickListener);
        subCategoryLayout.setViewRecycler(specialPool);
        subCategoryLayout.setItemBinder(itemBinder);
        subCategoryLayout.setColumnCount(4);

        GameCategoryFragment2.MostUsedCategoryGroupTO mostData =
                (GameCategoryFragment2.MostUsedCategoryGroupTO) getChild(groupPosition, childPosition);

        Bundle bundle = new Bundle();
        // Cells in this row report the group from getNormalGroupTO as groupTO, not the most-used
        // group.
        bundle.putParcelable("groupTO", mostData.getNormalGroupTO());

        subCategoryLayout.setItems(mostData.getCategoryList(), bundle);

        return row;
    }

    // 装饰器
    private RecycleColumnLayout.ItemBinder itemBinder = new RecycleColumnLayout.ItemBinder() {
        // Cells are plain TextViews. Each cell's Bundle carries its item under key_data and the
        // row's category under categoryTO.
        @Override
        public void bindView(View convertView, Bundle b) {
            final CategoryTO item = (CategoryTO) b.get("key_data");
            b.get("groupTO");
            CategoryTO data = (CategoryTO) b.get("categoryTO");
            final TextView tv = (TextView) convertView;

            if (item instanceof GameCategoryFragment2.MoreCategoryTO) {
                // measured after layout so the text and arrow can be centred
                tv.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(item.getName());
                        tv.setTextColor(tv.getContext().getResources().getColor(R.color.text_grey));

                        int resId = ((GameCategoryFragment2.MoreCategoryTO) item).isExpanded
                                ? R.drawable.icon_category_collapse
                                : R.drawable.icon_category_more;

                        int width = tv.getWidth();
                        int txtWidth = (int) tv.getPaint().measureText(item.getName());
                        Drawable drawable = tv.getContext().getResources().getDrawable(resId);
                        int imgWidth = drawable.getIntrinsicWidth();
                        int drawablePadding = 8;
                        tv.setCompoundDrawablePadding(drawablePadding);
                        // Equal side padding centres the text plus the arrow. For example, a 300
                        // px cell with 100 px of text and a 30 px icon gets (300 - 100 - 30 - 8) /
                        // 2 = 81 px on each side.
                        int padding = (width - txtWidth - imgWidth - drawablePadding) / 2;
                        tv.setPadding(padding, 0, padding, 0);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    }

                });
            } else {
                // A cell without key_data falls back to the row's category name.
                if (null == item) {
                    tv.setText(data.getName());
                } else {
                    tv.setText(item.getName());
                }
            }
        }
    };

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; clicks are handled by listeners inside each row.
        return false;
    }

    /*
     * 0: special categories, 1: normal categories, 2: most used
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        CategoryGroupTO t = getGroupAt(groupPosition);
        if ("\u7279\u8272\u5206\u7c7b".equals(t.getTitle())) {
            return 0;
        } else if ("\u6700\u8fd1\u5e38\u7528".equals(t.getTitle())) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must match the three values getChildType returns (0 to 2), so recycled views are kept
        // apart by type.
        return 3;
    }

    public void setCategoryClickListener(RecycleColumnLayout.ItemClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

}
