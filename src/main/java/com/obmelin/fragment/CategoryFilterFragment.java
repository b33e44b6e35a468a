/*
 * Shows a filter panel with one grid of choices per search-condition group and tracks the picked
 * choice in each group. readArguments loads the groups, the earlier selections and the category
 * from a Bundle. buildFilterViews then inflates one titled RecycleColumnLayout per group into
 * contentLayout and indexes each by group label in conditionViews. The shared itemBinder and
 * selectionListener read the group and item from each cell's Bundle, and a click records the item
 * in selectedConditions under its group label. onCreateView must run before buildFilterViews,
 * because buildFilterViews needs contentLayout.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.api.to.SearchConditionsTO;
import com.obmelin.ui.GameCategoryActivity2;
import com.obmelin.ui.widget.RecycleColumnLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryFilterFragment extends Fragment
    implements android.view.View.OnClickListener
{

    /**
     * Creates both maps and both listeners once per instance; conditions stays null until
     * readArguments fills it.
     */
    public CategoryFilterFragment()
    {
        conditions = null;
        selectedConditions = new HashMap<String, SearchConditionsTO>();
        conditionViews = new HashMap<String, ViewGroup>();
        // Runs for each cell a grid binds. A cell shows as selected only when its label equals the
        // label stored for its group; for example, if "fileSize" maps to an item labelled X, only
        // the X cell in that grid is selected.
        itemBinder = new RecycleColumnLayout.ItemBinder() {

            @Override
            public final void bindView(View view, Bundle bundle)
            {
                // "key_data" holds the cell's own item and "conditioGroup" holds the group Bundle
                // that buildFilterViews passed to setItems.
                SearchConditionsTO item = (SearchConditionsTO)bundle.get("key_data");
                SearchConditionsTO group = (SearchConditionsTO)bundle.get("conditioGroup");
                SearchConditionsTO selectedItem = CategoryFilterFragment.this.selectedConditions.get(group.getLabel());
                boolean isSelected = false;
                if(selectedItem != null)
                {
                    // Labels are compared rather than object identity, so items restored from a
                    // Bundle still match freshly loaded ones.
                    boolean labelMatches = CategoryFilterFragment.this.selectedConditions.get(group.getLabel()).getLabel().equals(item.getLabel());
                    isSelected = false;
                    if(labelMatches)
                        isSelected = true;
                }
                ((TextView)view.findViewById(R.id.column_layout_item_text)).setText(item.getLabel());
                view.setSelected(isSelected);
            }
        };
        selectionListener = new RecycleColumnLayout.ItemClickListener() {

            @Override
            public final void onItemClick(Bundle bundle)
            {
                SearchConditionsTO group = (SearchConditionsTO)bundle.get("conditioGroup");
                SearchConditionsTO item = (SearchConditionsTO)bundle.get("key_data");
                // The map is written before the cells are re-marked, and this map is what the
                // complete button hands to the activity.
                CategoryFilterFragment.this.selectedConditions.put(group.getLabel(), item);
                CategoryFilterFragment.this.selectConditionItem(group.getLabel(), item);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is inflated once and kept, so recreating the view reuses the same widgets and
        // selections.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_category_filter, null);
            clearButton = (TextView)rootView.findViewById(R.id.btn_clear);
            completeButton = (TextView)rootView.findViewById(R.id.btn_complete);
            contentLayout = (LinearLayout)rootView.findViewById(R.id.ll_content);
        }
        clearButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // The same rootView can still be attached to its previous parent, and the framework
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // The arguments must carry "conditions", "selectedConditions" and "category", because
        // readArguments dereferences each one.
        readArguments(getArguments());
        buildFilterViews();
    }

    /**
     * Re-reads a new Bundle and rebuilds the grids; previous selections are merged with the new
     * ones, not replaced.
     */
    public final void reloadConditions(Bundle bundle)
    {
        readArguments(bundle);
        buildFilterViews();
    }

    private void readArguments(Bundle bundle)
    {
        conditions = bundle.getParcelableArrayList("conditions");
        GameCategoryActivity2.ParcelableMap selectedMap = (GameCategoryActivity2.ParcelableMap)bundle.getParcelable("selectedConditions");
        // putAll keeps entries whose labels are absent from the new map and overwrites those with
        // the same label.
        selectedConditions.putAll(selectedMap.getMap());
        category = (CategoryTO)bundle.getParcelable("category");
    }

    private void buildFilterViews()
    {
        // Both containers are emptied together so conditionViews indexes only the views currently
        // shown.
        contentLayout.removeAllViews();
        conditionViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        Iterator iterator = conditions.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            SearchConditionsTO group = (SearchConditionsTO)iterator.next();
            // Type 5 groups are kept only when the category id is 67, and type 1 groups only when
            // it is not; with id 67 a type 1 group is skipped and a type 5 group is shown.
            if(group.getType() == 5 && category.getId().longValue() != 67L || group.getType() == 1 && category.getId().longValue() == 67L)
                continue;
            View view = inflater.inflate(R.layout.layout_category_filter, null);
            ((TextView)view.findViewById(R.id.txt_title)).setText(group.getValue());
            RecycleColumnLayout columnLayout = (RecycleColumnLayout)view.findViewById(R.id.conditions);
            // The "fileSize" group uses a 3-column grid; every other group uses 4.
            if("fileSize".equals(group.getLabel()))
                columnLayout.setColumnCount(3);
            else
                columnLayout.setColumnCount(4);
            columnLayout.setItemBinder(itemBinder);
            // This per-group Bundle is how the shared binder and listener learn which group a cell
            // belongs to.
            Bundle bundle = new Bundle();
            bundle.putParcelable("conditioGroup", group);
            columnLayout.setItems(group.getListSearchTo(), bundle);
            columnLayout.setItemClickListener(selectionListener);
            // Keyed by group label, so with duplicate labels only the last grid is reachable from
            // selectConditionItem.
            conditionViews.put(group.getLabel(), (ViewGroup)view);
            contentLayout.addView(view);
        } while(true);
    }

    /**
     * Does nothing for labels without a grid, such as skipped groups. It takes the grid's first
     * child as the cell container, reads each cell's tag as its Bundle, and skips untagged cells.
     */
    private void selectConditionItem(String groupLabel, SearchConditionsTO item)
    {
        ViewGroup groupView = conditionViews.get(groupLabel);
        if(groupView != null)
        {
            ViewGroup itemContainer = (ViewGroup)((RecycleColumnLayout)groupView.findViewById(R.id.conditions)).getChildAt(0);
            for(int i = 0; i < itemContainer.getChildCount(); i++)
            {
                View view = itemContainer.getChildAt(i);
                Bundle bundle = (Bundle)view.getTag();
                if(bundle != null)
                {
                    SearchConditionsTO itemData = (SearchConditionsTO)bundle.get("key_data");
                    view.setSelected(item.getLabel().equals(itemData.getLabel()));
                }
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        // Every group in conditions, including groups skipped on screen, gets a new item with a
        // fixed label and value "0". Visible cells whose label equals that label become selected.
        case R.id.btn_clear:
            Iterator iterator = conditions.iterator();
            while(iterator.hasNext())
            {
                SearchConditionsTO group = (SearchConditionsTO)iterator.next();
                SearchConditionsTO allItem = new SearchConditionsTO();
                allItem.setLabel("\u5168\u90E8");
                allItem.setValue("0");
                selectConditionItem(group.getLabel(), allItem);
                selectedConditions.put(group.getLabel(), allItem);
            }
            break;
        // The host activity must implement SpecialCategoryFragment.OnOrderSelectedListener; it
        // receives the live selection map.
        case R.id.btn_complete:
            ((SpecialCategoryFragment.OnOrderSelectedListener)getActivity()).onOrderSelected(selectedConditions);
            break;
        default:
            break;
        }
    }

    private List<SearchConditionsTO> conditions;
    /**
     * Maps a group label to the item chosen in that group.
     */
    private Map<String, SearchConditionsTO> selectedConditions;
    private LinearLayout contentLayout;
    private TextView clearButton;
    private TextView completeButton;
    private RecycleColumnLayout.ItemClickListener selectionListener;
    private RecycleColumnLayout.ItemBinder itemBinder;
    private View rootView;
    private CategoryTO category;
    /**
     * Maps a group label to the inflated view holding that group's grid.
     */
    private Map<String, ViewGroup> conditionViews;

}
