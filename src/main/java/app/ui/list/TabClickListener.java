/*
 * Handles taps on a filter tab. It clears the flag on the previously selected condition, marks the
 * tapped one, stores its index and refreshes the list. It then tells the owning filter fragment to
 * clear its selection and apply the filters again.
 */
package app.ui.list;

import android.view.View;

import app.ui.fragment.ResourceFilterFragment;
import app.ui.fragment.TabCallbackAdapter;

public final class TabClickListener implements android.view.View.OnClickListener {
    public final SearchConditionAdapter.SearchViewHolder owner;
    public final int position;

    public TabClickListener(SearchConditionAdapter.SearchViewHolder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SearchConditionAdapter.SearchViewHolder owner = this.owner;
        int position = this.position;

        // 取消上次的选择
        SearchConditionAdapter outer = owner.outer;
        // selectedIndex must be a valid index into conditions when the tap arrives, or get()
        // throws.
        outer.conditions.get(outer.selectedIndex).selected = false;

        // 选中当前位置
        SearchConditionAdapter outer2 = owner.outer;
        outer2.conditions.get(position).selected = true;
        outer2.selectedIndex = position;

        // 刷新
        owner.outer.notifyDataSetChanged();

        // 通知监听者
        SearchConditionAdapter.OnSearchConditionListener listener = owner.outer.listener;
        if (listener != null) {

            ((TabCallbackAdapter)listener).target.clearSelection();

            final ResourceFilterFragment target = ((TabCallbackAdapter)listener).target;
            target.applyFilters();
        }
    }
}
