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

/**
 * Filter panel that shows one selectable column grid per search condition group and reports the
 * chosen item for each group back to the activity.
 */
public class CategoryFilterFragment extends Fragment
    implements android.view.View.OnClickListener
{

    public CategoryFilterFragment()
    {
        conditions = null;
        // Maps a condition group label to the item chosen in that group; at most one item per
        // group.
        selectedConditions = new HashMap<String, SearchConditionsTO>();
        // Maps a condition group label to its inflated view, so selection can be redrawn without
        // rebuilding the whole list.
        conditionViews = new HashMap<String, ViewGroup>();
        itemBinder = new RecycleColumnLayout.ItemBinder() {

            @Override
            public final void bindView(View view, Bundle bundle)
            {
                SearchConditionsTO searchconditionsto = (SearchConditionsTO)bundle.get("key_data");
                SearchConditionsTO searchconditionsto1 = (SearchConditionsTO)bundle.get("conditioGroup");
                // The group label keys selectedConditions; an item is shown selected only when its
                // label equals the stored item's label.
                SearchConditionsTO searchconditionsto2 = CategoryFilterFragment.this.selectedConditions.get(searchconditionsto1.getLabel());
                boolean flag = false;
                if(searchconditionsto2 != null)
                {
                    boolean flag1 = CategoryFilterFragment.this.selectedConditions.get(searchconditionsto1.getLabel()).getLabel().equals(searchconditionsto.getLabel());
                    flag = false;
                    if(flag1)
                        flag = true;
                }
                ((TextView)view.findViewById(R.id.column_layout_item_text)).setText(searchconditionsto.getLabel());
                view.setSelected(flag);
            }
        };
        selectionListener = new RecycleColumnLayout.ItemClickListener() {

            @Override
            public final void onItemClick(Bundle bundle)
            {
                SearchConditionsTO searchconditionsto = (SearchConditionsTO)bundle.get("conditioGroup");
                SearchConditionsTO searchconditionsto1 = (SearchConditionsTO)bundle.get("key_data");
                // Stores the choice before redrawing, so later rebinds of recycled item views keep
                // showing it.
                CategoryFilterFragment.this.selectedConditions.put(searchconditionsto.getLabel(), searchconditionsto1);
                CategoryFilterFragment.this.selectConditionItem(searchconditionsto.getLabel(), searchconditionsto1);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The root view is inflated once and reused across view recreation.
        if(rootView == null)
        {
            rootView = layoutinflater.inflate(R.layout.fragment_category_filter, null);
            clearButton = (TextView)rootView.findViewById(R.id.btn_clear);
            completeButton = (TextView)rootView.findViewById(R.id.btn_complete);
            contentLayout = (LinearLayout)rootView.findViewById(R.id.ll_content);
        }
        clearButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        ViewGroup viewgroup1 = (ViewGroup)rootView.getParent();
        // Detaches the reused root from its old parent first, since a view already attached
        // elsewhere cannot be returned and added again.
        if(viewgroup1 != null)
            viewgroup1.removeView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        readArguments(getArguments());
        buildFilterViews();
    }

    /**
     * Rebuilds the panel from a new bundle; earlier selections stay unless the bundle overwrites
     * the same labels, because readArguments merges with putAll.
     */
    public final void reloadConditions(Bundle bundle)
    {
        readArguments(bundle);
        buildFilterViews();
    }

    private void readArguments(Bundle bundle)
    {
        // Expects "conditions", "selectedConditions" and "category" in the bundle; readArguments
        // does not guard against any of them being absent.
        conditions = bundle.getParcelableArrayList("conditions");
        GameCategoryActivity2.ParcelableMap parcelablemap = (GameCategoryActivity2.ParcelableMap)bundle.getParcelable("selectedConditions");
        selectedConditions.putAll(parcelablemap.getMap());
        category = (CategoryTO)bundle.getParcelable("category");
    }

    private void buildFilterViews()
    {
        // Clears old views and the label-to-view map so a rebuild leaves no stale groups behind.
        contentLayout.removeAllViews();
        conditionViews.clear();
        LayoutInflater layoutinflater = LayoutInflater.from(getActivity());
        Iterator iterator = conditions.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            SearchConditionsTO searchconditionsto = (SearchConditionsTO)iterator.next();
            // Category id 67 shows type 5 groups and hides type 1 groups; every other category
            // does the reverse.
            if(searchconditionsto.getType() == 5 && category.getId().longValue() != 67L || searchconditionsto.getType() == 1 && category.getId().longValue() == 67L)
                continue;
            View view = layoutinflater.inflate(R.layout.layout_category_filter, null);
            ((TextView)view.findViewById(R.id.txt_title)).setText(searchconditionsto.getValue());
            RecycleColumnLayout recyclecolumnlayout = (RecycleColumnLayout)view.findViewById(R.id.conditions);
            // The "fileSize" group uses 3 columns, every other group uses 4.
            if("fileSize".equals(searchconditionsto.getLabel()))
                recyclecolumnlayout.setColumnCount(3);
            else
                recyclecolumnlayout.setColumnCount(4);
            recyclecolumnlayout.setItemBinder(itemBinder);
            Bundle bundle = new Bundle();
            // Each item gets its parent group through this bundle, which the binder and click
            // listener read back under "conditioGroup".
            bundle.putParcelable("conditioGroup", searchconditionsto);
            recyclecolumnlayout.setItems(searchconditionsto.getListSearchTo(), bundle);
            recyclecolumnlayout.setItemClickListener(selectionListener);
            conditionViews.put(searchconditionsto.getLabel(), (ViewGroup)view);
            contentLayout.addView(view);
        } while(true);
    }

    private void selectConditionItem(String s, SearchConditionsTO searchconditionsto)
    {
        ViewGroup viewgroup = conditionViews.get(s);
        if(viewgroup != null)
        {
            // Assumes the first child of the column layout holds the item views, each tagged with
            // its data bundle.
            ViewGroup viewgroup1 = (ViewGroup)((RecycleColumnLayout)viewgroup.findViewById(R.id.conditions)).getChildAt(0);
            for(int i = 0; i < viewgroup1.getChildCount(); i++)
            {
                View view = viewgroup1.getChildAt(i);
                Bundle bundle = (Bundle)view.getTag();
                // Untagged children are skipped.
                if(bundle != null)
                {
                    SearchConditionsTO searchconditionsto1 = (SearchConditionsTO)bundle.get("key_data");
                    view.setSelected(searchconditionsto.getLabel().equals(searchconditionsto1.getLabel()));
                }
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.btn_clear:
            // Clearing resets every group, including any hidden by the category filter, to a
            // placeholder item with value "0".
            Iterator iterator = conditions.iterator();
            while(iterator.hasNext())
            {
                SearchConditionsTO searchconditionsto = (SearchConditionsTO)iterator.next();
                SearchConditionsTO searchconditionsto1 = new SearchConditionsTO();
                searchconditionsto1.setLabel("\u5168\u90E8");
                searchconditionsto1.setValue("0");
                selectConditionItem(searchconditionsto.getLabel(), searchconditionsto1);
                selectedConditions.put(searchconditionsto.getLabel(), searchconditionsto1);
            }
            break;
        case R.id.btn_complete:
            ((SpecialCategoryFragment.OnOrderSelectedListener)getActivity()).onOrderSelected(selectedConditions);
            break;
        default:
            break;
        }
    }

    private List<SearchConditionsTO> conditions;
    private Map<String, SearchConditionsTO> selectedConditions;
    private LinearLayout contentLayout;
    private TextView clearButton;
    private TextView completeButton;
    private RecycleColumnLayout.ItemClickListener selectionListener;
    private RecycleColumnLayout.ItemBinder itemBinder;
    private View rootView;
    private CategoryTO category;
    private Map<String, ViewGroup> conditionViews;

}
