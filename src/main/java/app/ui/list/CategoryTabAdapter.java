/*
 * Drives a horizontal row of category tabs in a RecyclerView, showing each VideoCategoryTo as a
 * text label. Binding spaces the tabs, disables the label of the selected category and attaches a
 * VideoCategoryClickListener that receives the holder, the category and its position. The selected
 * state lives in each VideoCategoryTo's own flag, so changing the selection means updating those
 * flags and rebinding the rows.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.VideoCategoryTo;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<VideoCategoryTo> categories;
    /** The selected tab's position, kept by VideoCategoryClickListener. */
    public int selectedIndex;
    public OnCategorySelectListener listener;

    /**
     * Seeds the list with a default category of id 0 and a fixed name, already marked selected, so
     * a fresh adapter shows one selected tab.
     */
    public CategoryTabAdapter(OnCategorySelectListener listener) {
        this.listener = listener;
        categories = new ArrayList<>();
        VideoCategoryTo defaultCategory = new VideoCategoryTo();
        defaultCategory.setId(0);
        defaultCategory.setName("推荐");
        defaultCategory.setSelected(true);
        categories.add(defaultCategory);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryTabHolder viewHolder = (CategoryTabHolder) holder;
        VideoCategoryTo category = categories.get(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.label.getLayoutParams();
        // The first tab gets a 10dp left margin and every other tab 8dp. Layout is requested only
        // when a recycled holder's margin differs; for example, a holder moving from position 0 to
        // position 3 changes from 10dp to 8dp. The cast above relies on onCreateViewHolder having
        // set RecyclerView params.
        int margin = DiguaApp.dpToPxWithContext(viewHolder.label.getContext(), position == 0 ? 10 : 8);
        if (layoutParams.leftMargin != margin) {
            layoutParams.leftMargin = margin;
            viewHolder.label.requestLayout();
        }
        viewHolder.label.setText(category.getName());
        // A selected tab is disabled, so it can be styled differently. Because Android does not
        // dispatch clicks to disabled views, tapping the tab that is already selected does
        // nothing.
        viewHolder.label.setEnabled(!category.isSelected());
        viewHolder.label.setOnClickListener(new VideoCategoryClickListener(viewHolder, category, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The view is inflated without a parent, so the layout root's own params are not applied.
        // The WRAP_CONTENT params set next are the ones the margin code in onBindViewHolder casts
        // and edits. The root must be a TextView for the holder's cast.
        View rootView = LayoutInflater.from(context).inflate(R.layout.category_tab_adapter, null);
        rootView.setLayoutParams(layoutParams);
        return new CategoryTabHolder(rootView);
    }

    public class CategoryTabHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public final CategoryTabAdapter adapter = CategoryTabAdapter.this;

        public CategoryTabHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }
    }

    public interface OnCategorySelectListener {
        boolean isCategoryEnabled();

        void onCategoryChanged(String name);
    }

}
