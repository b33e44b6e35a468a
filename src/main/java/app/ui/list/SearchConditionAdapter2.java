package app.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.SearchConditionsTO;

import java.util.List;

import app.ui.fragment.TabCallbackAdapter;

/**
 * Options popup of the category filter: one row per option group, its choices side by side. The
 * group titles are shown only when expanded (more than one group). Picking a choice selects it
 * alone in its group and applies the filters at once.
 */
public class SearchConditionAdapter2 extends RecyclerView.Adapter<SearchConditionAdapter2.GroupHolder> {

    public final TabCallbackAdapter callback;
    public List<SearchConditionsTO> conditions;
    public boolean expanded;

    public SearchConditionAdapter2(TabCallbackAdapter callback) {
        this.callback = callback;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = DiguaApp.dpToPx(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        row.addView(title);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(options);
        row.addView(scroll);
        return new GroupHolder(row, title, options);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final SearchConditionsTO group = conditions.get(position);
        holder.title.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.title.setText(group.getLabel());
        holder.options.removeAllViews();
        List<SearchConditionsTO> choices = group.getListSearchTo();
        if (choices == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        int padding = DiguaApp.dpToPx(8);
        for (final SearchConditionsTO choice : choices) {
            TextView option = new TextView(context);
            option.setPadding(padding, padding, padding, padding);
            option.setText(choice.getLabel());
            option.setTextColor(choice.selected ? Color.parseColor("#FF2196F3") : Color.parseColor("#FF333333"));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SearchConditionsTO other : group.getListSearchTo()) {
                        other.selected = other == choice;
                    }
                    notifyDataSetChanged();
                    callback.target.applyFilters();
                }
            });
            holder.options.addView(option);
        }
    }

    @Override
    public int getItemCount() {
        return conditions == null ? 0 : conditions.size();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final LinearLayout options;

        public GroupHolder(View itemView, TextView title, LinearLayout options) {
            super(itemView);
            this.title = title;
            this.options = options;
        }
    }
}
