/*
 * Shows a two-level category picker: a left list of the categories in the CategoryGroupTO passed
 * as the "categoryGroup" argument, and a right list of the checked category's subcategories.
 * onActivityCreated fills the left list. A posted runnable then checks the "initCategory" and
 * "initSubCategory" arguments, and tapping a category rebuilds the right list. Before a
 * subcategory list is shown, the shared allCategory sentinel is put at its head, and a tap on it
 * is reported as a null subcategory. Choices go to the host activity, which must implement
 * CategorySelectListener because both click handlers cast getActivity() to it.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.CategoryGroupTO;
import com.obmelin.data.api.to.CategoryTO;

import java.util.List;

public class CategoryFragment3 extends Fragment {

    public interface CategorySelectListener {

        /**
         * categoryTO comes from the left list's checked row; subCategoryTO is null when the
         * sentinel row was tapped.
         */
        void onCategorySelected(CategoryTO categoryTO, CategoryTO subCategoryTO);

    }

    /**
     * Inflated once and reused on later onCreateView calls, so the lists and their adapters
     * survive view recreation.
     */
    private View rootView;

    private ListView categoryList;
    private ListView subCategoryList;

    private CategoryGroupTO categoryGroup;

    private SubCategoryAdapter subCategoryAdapter;
    private CategoryAdapter categoryAdapter;

    private CategoryTO initCategory;
    private CategoryTO initSubCategory;

    /**
     * One object shared by every instance and every subcategory list. It is recognised by identity
     * (== and !=), never by equals, so only this exact object counts as the sentinel; its name and
     * its id of -1 are set in the static block.
     */
    private final static CategoryTO allCategory = new CategoryTO();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_category_normal, null);

            categoryList = (ListView) rootView.findViewById(R.id.list_category);
            subCategoryList = (ListView) rootView.findViewById(R.id.list_sub_category);
        }

        // Listeners are set again on every call, replacing the earlier ones on the cached lists.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryTO categoryTO = (CategoryTO) parent.getItemAtPosition(position);
                List<CategoryTO> subList = categoryTO.getSubCategoryList();
                // The sentinel is inserted into the category's own list, so the change stays in
                // that object. Example: [A, B] becomes [sentinel, A, B]; a second tap finds the
                // sentinel at index 0 and adds nothing. A null or empty list gets no sentinel, and
                // the right list shows empty.
                if (null != subList && subList.size() != 0) {
                    if (allCategory != subList.get(0)) {
                        subList.add(0, allCategory);
                    }
                }

                // A fresh adapter on each tap, so the right list always shows the tapped
                // category's list.
                subCategoryAdapter = new SubCategoryAdapter(getActivity(), subList);
                subCategoryList.setAdapter(subCategoryAdapter);
            }
        });

        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category is read from the left list's checked position, not from this tap,
                // so it depends on a category having been checked; the posted runnable in
                // onActivityCreated checks the initial one.
                int categoryPosition = categoryList.getCheckedItemPosition();
                CategoryTO categoryTO = (CategoryTO) categoryList.getItemAtPosition(categoryPosition);
                CategoryTO subCategoryTO = (CategoryTO) parent.getItemAtPosition(position);
                // Identity check against the sentinel; the listener receives null instead of the
                // sentinel object.
                if (subCategoryTO == allCategory) {
                    subCategoryTO = null;
                }
                ((CategorySelectListener) getActivity()).onCategorySelected(categoryTO, subCategoryTO);
            }
        });
        // A View can have only one parent, and the cached rootView may still be attached to an
        // earlier container, so it is detached before being returned.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (null != vg) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments are required: with no Bundle or no "categoryGroup", getParcelable or
        // getCategoryList below throws.
        categoryGroup = bundle.getParcelable("categoryGroup");
        initCategory = bundle.getParcelable("initCategory");
        initSubCategory = bundle.getParcelable("initSubCategory");

        categoryAdapter = new CategoryAdapter(getActivity(), categoryGroup.getCategoryList());
        categoryList.setAdapter(categoryAdapter);
        // Posted so the checks run after the adapter is attached. indexOf compares with equals and
        // gives -1 when initCategory is not in the list.
        categoryList.post(new Runnable() {
            @Override
            public void run() {
                int position = categoryGroup.getCategoryList().indexOf(initCategory);
                categoryList.setItemChecked(position, true);
                categoryList.setSelectionFromTop(position, 0);
                // The right list is filled from initCategory's own subcategory list, with the same
                // one-time sentinel insertion as a tap.
                List<CategoryTO> subList = initCategory.getSubCategoryList();
                if (null != subList && subList.size() != 0) {
                    if (allCategory != subList.get(0)) {
                        subList.add(0, allCategory);
                    }
                }

                subCategoryAdapter = new SubCategoryAdapter(getActivity(), subList);
                subCategoryList.setAdapter(subCategoryAdapter);
                if (null != initSubCategory) {
                    position = subList.indexOf(initSubCategory);
                    subCategoryList.setItemChecked(position, true);
                    subCategoryList.setSelectionFromTop(position, 0);
                } else {
                    // With no initial subcategory, row 0 is checked; this is the sentinel whenever
                    // the list was non-empty.
                    subCategoryList.setItemChecked(0, true);
                }
            }
        });
    }

    /**
     * Left-list adapter: getItem returns the CategoryTO and the item id is the row position. A
     * null list is shown as empty.
     */
    private class CategoryAdapter extends BaseAdapter {
        protected List<CategoryTO> categories;
        protected Context context;
        protected LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        public final CategoryTO getCategory(int position) {
            return categories == null ? null : categories.get(position);
        }

        public CategoryAdapter(Context context, List<CategoryTO> categories) {
            this.context = context;
            this.categories = categories;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.categories == null ? 0 : this.categories.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private final class CategoryHolder {
            TextView nameView;
            TextView countView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryTO category = getCategory(position);
            CategoryHolder holder;
            // A recycled row is reused only if it carries a holder tag; otherwise a new row is
            // inflated without a parent and then tagged.
            if (convertView == null || convertView.getTag() == null) {
                holder = new CategoryHolder();
                convertView = inflater.inflate(R.layout.item_category_normal, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                holder.countView = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }

            holder.nameView.setText(category.getName());
            // The empty-string concatenation produces a String, so the count is set as text.
            holder.countView.setText("" + category.getItemCnt());
            return convertView;
        }

    }

    /**
     * Right-list adapter: it inherits the list handling but uses a name-only row layout and
     * holder. Recycled rows come from the same ListView, so the tag cast matches.
     */
    private final class SubCategoryAdapter extends CategoryAdapter {
        private final class SubCategoryHolder {
            TextView nameView;
        }

        public SubCategoryAdapter(Context context, List<CategoryTO> subCategories) {
            super(context, subCategories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryTO category = getCategory(position);
            SubCategoryHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new SubCategoryHolder();
                convertView = inflater.inflate(R.layout.item_sub_category, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (SubCategoryHolder) convertView.getTag();
            }

            holder.nameView.setText(category.getName());
            return convertView;
        }
    }

    static {
        // Runs once when the class loads, before any instance can use the sentinel.
        allCategory.setName("全部");
        allCategory.setId(-1L);
    }

}
