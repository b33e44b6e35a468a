/*
 * Adapter that shows each item's text in a TextView and filters by a case-insensitive prefix. An
 * item matches when its whole text, or any space-separated word in it, starts with the typed
 * prefix. The first filter pass copies the current list into originalValues under the lock. Every
 * later pass searches that copy, and publishResults replaces objects with the matches.
 */
package app.ui.detail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Guards every copy to and from originalValues, since performFiltering runs on the Filter's
     * worker thread.
     */
    public final Object lock;
    public Context context;
    public int dropDownResource;

    public int fieldId;
    public ArrayFilter filter;
    public LayoutInflater inflater;
    public List<T> objects;
    public ArrayList<T> originalValues;
    public boolean dataChanged;
    public int resource;

    public FilterableArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.lock = new Object();
        this.fieldId = 0;
        this.dataChanged = true;
        this.context = context;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        this.resource = resource;
        this.dropDownResource = resource;
        this.objects = objects;
        this.fieldId = textViewResourceId;
    }

    /**
     * Reuses convertView when given, and inflates otherwise. A fieldId of 0 means the whole row
     * must be a TextView; otherwise fieldId must name a TextView inside the row. A cast failure is
     * rethrown as IllegalStateException.
     */
    public final View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;
        if (convertView == null) {
            view = this.inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        try {
            if (this.fieldId == 0) {
                text = (TextView) view;
            } else {
                text = (TextView) view.findViewById(this.fieldId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }
        T item = this.objects.get(position);
        // CharSequence items are set directly so any styling spans survive; other items fall back
        // to toString.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }
        return view;
    }

    @Override
    public int getCount() {
        // Counts the current list, which after filtering holds only the matches.
        return this.objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, this.resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout as normal rows.
        return createViewFromResource(position, convertView, parent, this.resource);
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every filter call.
        if (this.filter == null) {
            this.filter = new ArrayFilter();
        }
        return this.filter;
    }

    @Override
    public T getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the filtered list and are not stable across
        // filtering.
        return (long) position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.dataChanged = true;
    }

    public class ArrayFilter extends Filter {
        public ArrayFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The snapshot is taken only the first time, so later prefixes search the full list
            // rather than the last result.
            if (FilterableArrayAdapter.this.originalValues == null) {
                synchronized (FilterableArrayAdapter.this.lock) {
                    FilterableArrayAdapter.this.originalValues = new ArrayList(FilterableArrayAdapter.this.objects);
                }
            }
            ArrayList<T> values;
            // A null or empty prefix restores a full copy of the snapshot.
            if (prefix == null || prefix.length() == 0) {
                synchronized (FilterableArrayAdapter.this.lock) {
                    values = new ArrayList(FilterableArrayAdapter.this.originalValues);
                }
                results.values = values;
                results.count = values.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                synchronized (FilterableArrayAdapter.this.lock) {
                    values = new ArrayList(FilterableArrayAdapter.this.originalValues);
                }

                List<T> newValues = new ArrayList<T>();
                for (int i = 0; i < values.size(); i++) {
                    T value = values.get(i);
                    String valueText = value.toString().toLowerCase();
                    // For example, prefix "ap" against "Red Apple": "red apple" fails the
                    // whole-string test, but the word "apple" matches, so the item is kept once
                    // and the loop breaks.
                    if (!valueText.startsWith(prefixString)) {
                        for (String word : valueText.split(" ")) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    } else {
                        newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches the list view is invalidated instead of refreshed.
            FilterableArrayAdapter.this.objects = (List) results.values;
            if (results.count > 0) {
                FilterableArrayAdapter.this.notifyDataSetChanged();
            } else {
                FilterableArrayAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
