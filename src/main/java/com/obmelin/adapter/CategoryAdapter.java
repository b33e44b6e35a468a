package com.obmelin.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.fragment.GameCategoryFragment2.MostUsedCategoryGroupTO;
import com.obmelin.ui.widget.RecycleColumnLayout;

import java.util.List;

/**
 * Category groups as the cards of GameCategoryFragment2's grid: each card shows the group title
 * over its categories' names; a tap on a name hands the cell's bundle ("key_data" the category,
 * "groupTO" its group) to the item listener.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.GroupHolder> {

    private final Context context;
    private final List<CategoryGroupTO> groups;
    private RecycleColumnLayout.ColumnItemListener itemListener;

    public CategoryAdapter(Context context, List<CategoryGroupTO> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setItemListener(RecycleColumnLayout.ColumnItemListener itemListener) {
        this.itemListener = itemListener;
        notifyDataSetChanged();
    }

    /** Shows the new most-used group in front, in place of the one shown before if any. */
    public void updateMostUsed(MostUsedCategoryGroupTO mostUsed) {
        if (!groups.isEmpty() && groups.get(0) instanceof MostUsedCategoryGroupTO) {
            groups.set(0, mostUsed);
            notifyItemChanged(0);
        } else {
            groups.add(0, mostUsed);
            notifyItemInserted(0);
        }
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.category_group_card, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        CategoryGroupTO group = groups.get(position);
        holder.title.setText(group.getTitle());
        // The most-used group's categories open as members of the normal group they come from.
        CategoryGroupTO owner = group instanceof MostUsedCategoryGroupTO
                ? ((MostUsedCategoryGroupTO) group).getNormalGroupTO() : group;
        Bundle extra = new Bundle();
        extra.putParcelable("groupTO", owner);
        holder.categories.setOnChildItemClick(itemListener);
        holder.categories.setItemBinder(NAME_BINDER);
        holder.categories.setItems(group.getCategoryList(), extra);
    }

    private static final RecycleColumnLayout.ItemBinder NAME_BINDER =
            new RecycleColumnLayout.ItemBinder() {
        @Override
        public void bindView(View view, Bundle extra) {
            CategoryTO category = (CategoryTO) extra.get("key_data");
            ((TextView) view).setText(category.getName());
        }
    };

    static final class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecycleColumnLayout categories;

        GroupHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            categories = (RecycleColumnLayout) itemView.findViewById(R.id.sub_category);
        }
    }
}
