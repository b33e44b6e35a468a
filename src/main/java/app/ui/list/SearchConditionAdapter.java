/*
 * RecyclerView adapter that shows search conditions as a row of tabs. The constructor keeps the
 * list and the listener, and sets selectedIndex to the first condition flagged as selected.
 * selectedIndex stays 0 when no condition is flagged or the list is null. Each bound tab shows its
 * label, is disabled while selected and gets a TabClickListener that carries the holder and the
 * position.
 */
package app.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import com.obmelin.R;
import com.obmelin.data.api.to.SearchConditionsTO;

import java.util.List;

public class SearchConditionAdapter extends RecyclerView.Adapter {

    public OnSearchConditionListener listener;
    public List<SearchConditionsTO> conditions;
    public int selectedIndex = 0;

    public SearchConditionAdapter(List<SearchConditionsTO> conditionsTOList, OnSearchConditionListener listener) {
        conditions = conditionsTOList;
        this.listener = listener;
        if (null != conditionsTOList) {
            for (int i = 0; i < conditionsTOList.size(); i++) {
                if (conditionsTOList.get(i).selected) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        /** The adapter this row belongs to. */
        public final SearchConditionAdapter outer = SearchConditionAdapter.this;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from a null list.
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        SearchConditionsTO conditionsTO = conditions.get(position);
        TextView tab = (TextView) viewHolder.itemView.findViewById(R.id.search_condition_tab);
        tab.setText(conditionsTO.getLabel());
        // The selected tab is disabled, so tapping the current condition again produces no click.
        tab.setEnabled(!conditionsTO.selected);
        tab.setOnClickListener(new TabClickListener(viewHolder, position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = StringUtils.inflate(parent, R.layout.item_search_condition, parent, false);
        return new SearchViewHolder(itemView);
    }

    public interface OnSearchConditionListener {
    }
}
