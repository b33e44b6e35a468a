/*
 * Shows the options of one sort condition as a checkable list and reports the chosen option to the
 * hosting activity. onActivityCreated reads the condition ("orderTO") and the currently selected
 * option ("initOrderTO") from the arguments. It fills OrderAdapter with the condition's option
 * list and then checks the selected option. Tapping a row wraps the picked option in a map keyed
 * by the condition's label and hands that map to the activity through OnOrderSelectedListener.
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
import com.obmelin.data.api.to.SearchConditionsTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialCategoryFragment extends Fragment {

    /**
     * Kept after the first inflation; later onCreateView calls reuse it and only attach the click
     * listener again.
     */
    private View rootView;
    private ListView listView;

    private SearchConditionsTO orderTo;
    private SearchConditionsTO initOrderTo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            View v = inflater.inflate(R.layout.fragment_category_special, null);

            listView = (ListView) v.findViewById(R.id.list_category);

            rootView = v;
        }

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchConditionsTO item = (SearchConditionsTO) parent.getItemAtPosition(position);
                Map<String, SearchConditionsTO> map = new HashMap<String, SearchConditionsTO>();
                // The map holds a single entry, the condition's label mapped to the tapped option,
                // so orderTo must already be set from the arguments. The hosting activity must
                // implement OnOrderSelectedListener, or the cast on the next line throws
                // ClassCastException.
                map.put(orderTo.getLabel(), item);
                ((OnOrderSelectedListener) getActivity()).onOrderSelected(map);
            }
        });

        // A view can have only one parent, so the cached view is detached from any previous parent
        // before it is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        orderTo = (SearchConditionsTO) bundle.getParcelable("orderTO");
        initOrderTo = bundle.getParcelable("initOrderTO");

        // The arguments must carry an "orderTO" whose option list the adapter shows directly.
        adapter = new OrderAdapter(getActivity(), orderTo.getListSearchTo());
        listView.setAdapter(adapter);

        // Checking is posted to the list's message queue, so it runs after the adapter set above
        // is in place. indexOf matches by equals and gives -1 when initOrderTo is not in the list.
        listView.post(new Runnable() {

            @Override
            public void run() {
                int checkedItemPosition = orderTo.getListSearchTo().indexOf(initOrderTo);
                listView.setItemChecked(checkedItemPosition, true);
            }
        });
    }

    private OrderAdapter adapter;

    /**
     * Must be implemented by the activity hosting this fragment; it receives the label-to-option
     * map for each tap.
     */
    public interface OnOrderSelectedListener {
        void onOrderSelected(Map<String, SearchConditionsTO> item);
    }

    private final class OrderAdapter extends BaseAdapter {

        protected Context context;
        protected LayoutInflater inflater;
        protected List<SearchConditionsTO> orders;

        public final Object getItem(int position) {
            return getOrder(position);
        }

        private final class ViewHolder {
            TextView nameText;
        }

        public OrderAdapter(Context context, List<SearchConditionsTO> orders) {

            this.context = context;
            this.orders = orders;
            this.inflater = LayoutInflater.from(context);
        }

        public final int getCount() {
            // A null option list shows as an empty list, and getOrder returns null for it.
            return (orders == null) ? 0 : orders.size();
        }

        private SearchConditionsTO getOrder(int position) {
            return (orders == null) ? null : orders.get(position);
        }

        /**
         * Ids are simply the positions.
         */
        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            SearchConditionsTO order = getOrder(position);

            // A recycled view without a holder tag is inflated fresh, so the cast below has a
            // holder to read.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_category_order, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int resId = 0;
            // Option values "1" to "4" each select a leading icon. Any other value leaves resId at
            // 0, and passing 0 shows no drawable.
            if ("1".equals(order.getValue())) {
                resId = R.drawable.ic_category_order_time;
            } else if ("2".equals(order.getValue())) {
                resId = R.drawable.ic_category_order_hot;
            } else if ("3".equals(order.getValue())) {
                resId = R.drawable.ic_category_order_star;
            } else if ("4".equals(order.getValue())) {
                resId = R.drawable.ic_category_order_fav;
            }
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            holder.nameText.setText(order.getLabel());
            return convertView;
        }
    }

}
