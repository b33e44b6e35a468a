/*
 * Shows a single list of the categories in the "categoryGroup" argument and checks the
 * "initCategory" entry after the adapter is set. A tapped category is reported to the host
 * activity with a null subcategory. The host must implement
 * CategoryFragment3.CategorySelectListener, because the click handler casts getActivity() to it.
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

public class SpecialCategoryFragment2 extends Fragment {

    /**
     * Inflated once; later onCreateView calls reuse it and the list inside it.
     */
    private View rootView;

    private CategoryGroupTO categoryGroup;

    private ListView listView;

    private SpecialCategoryAdapter adapter;

    private CategoryTO initCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_category_special, null);

            listView = (ListView) rootView.findViewById(R.id.list_category);
        }

        // Set on every call, replacing the earlier listener on the cached list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryTO categoryTO = (CategoryTO) parent.getItemAtPosition(position);
                ((CategoryFragment3.CategorySelectListener) getActivity()).onCategorySelected(categoryTO, null);
            }
        });
        // The cached view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached first.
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
        // The arguments are required: with no Bundle or no "categoryGroup", the adapter line below
        // throws.
        categoryGroup = bundle.getParcelable("categoryGroup");
        initCategory = bundle.getParcelable("initCategory");

        adapter = new SpecialCategoryAdapter(getActivity(), categoryGroup.getCategoryList());
        listView.setAdapter(adapter);
        // Posted so the check runs after the adapter is attached. indexOf compares with equals and
        // returns -1 when initCategory is not in the list. Unlike the two-list picker, the row is
        // not scrolled into view.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int position = categoryGroup.getCategoryList().indexOf(initCategory);
                listView.setItemChecked(position, true);
            }
        });
    }

    /**
     * Rows show only the name; the item id is the position, and a null list counts as empty.
     */
    private final class SpecialCategoryAdapter extends BaseAdapter {

        protected List<CategoryTO> categories;
        protected Context context;
        protected LayoutInflater inflater;

        @Override
        public final Object getItem(int position) {
            return getCategory(position);
        }

        public SpecialCategoryAdapter(Context context, List<CategoryTO> categories) {
            this.context = context;
            this.categories = categories;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return this.categories == null ? 0 : this.categories.size();
        }

        private CategoryTO getCategory(int position) {
            return categories == null ? null : categories.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        private final class SpecialCategoryHolder {
            TextView nameView;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CategoryTO category = getCategory(position);
            SpecialCategoryHolder holder;
            // A recycled row is reused only when it carries a holder tag; otherwise a new row is
            // inflated without a parent and then tagged.
            if (convertView == null || convertView.getTag() == null) {
                holder = new SpecialCategoryHolder();
                convertView = inflater.inflate(R.layout.item_category_special, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (SpecialCategoryHolder) convertView.getTag();
            }

            holder.nameView.setText(category.getName());
            return convertView;
        }
    }
}
