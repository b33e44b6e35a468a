/*
 * Renders a mixed suggestion list for the search box: vendor entries, resource names with the
 * typed keyword highlighted, and plain strings that carry a delete button. setItems stores the
 * list with the keyword used for highlighting, and getView picks the row style by the item's
 * runtime type. Clicking delete on a string row calls back through the listener registered with
 * setOnSuggestDeleteListener.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.SearchResouceTO;
import com.obmelin.data.api.to.VendorTO;

import java.util.List;

public final class SearchSuggestAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Holds VendorTO, SearchResouceTO or String objects; any other type reaches the String branch
     * and its cast.
     */
    private List<Object> items;

    /**
     * Substring searched for in resource names to pick the highlight range.
     */
    private String keyword;

    private SuggestDeleteListener deleteListener;

    public SearchSuggestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public final int getCount() {

        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {

        return items == null ? null : items.get(position);
    }

    /**
     * Keyword and list are set together before the invalidate, so the redraw uses both new values.
     */
    public final void setItems(List<Object> items, String keyword) {

        this.keyword = keyword;
        this.items = items;

        notifyDataSetInvalidated();
    }

    @Override
    public final long getItemId(int position) {

        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        SearchSuggestViewHolder holder;
        // New rows inflate the layout and keep their three children in a tag holder; recycled rows
        // take the holder back.
        if (convertView == null) {
            holder = new SearchSuggestViewHolder();

            convertView = inflater.inflate(R.layout.search_recommend_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.suggest_type_iv);
            holder.label = (TextView) convertView.findViewById(R.id.suggest_text_tv);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.suggest_delete_ib);

            convertView.setTag(holder);

        } else {
            holder = (SearchSuggestViewHolder) convertView.getTag();
        }

        final Object item = items.get(position);
        if (item instanceof VendorTO) {
            // Each branch sets visibility, icon and text color itself, because a recycled row may
            // last have shown another type.
            holder.deleteButton.setVisibility(View.GONE);

            holder.icon.setImageResource(R.drawable.search_btn_normal);

            holder.label
                    .setTextColor(context.getResources().getColor(R.color.search_suggest_vendor_color));
            VendorTO vendor = (VendorTO) item;
            holder.label.setText(context.getString(R.string.search_suggest_vendor, vendor.getName()));

        } else if (item instanceof SearchResouceTO) {
            holder.deleteButton.setVisibility(View.GONE);

            holder.icon.setImageResource(R.drawable.search_btn_normal);

            holder.label.setTextColor(context.getResources().getColor(R.color.dialog_content_color));
            SearchResouceTO resource = (SearchResouceTO) item;

            String name = resource.getName();
            // Case-sensitive match: name "Super Game" with keyword "Game" gives start 6 and end
            // 10, which colors those four characters.
            int startIndex = name.indexOf(this.keyword);

            if (startIndex != -1) {
                int endIndex = startIndex + this.keyword.length();
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                style.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(
                                android.R.color.holo_blue_light)), startIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.label.setText(style);

            } else {
                holder.label.setText(name);
            }

        } else {
            holder.label.setTextColor(Color.BLACK);

            String text = (String) item;
            holder.label.setText(text);
            holder.icon.setImageResource(R.drawable.search_history_ic);

            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a click deletes the item this row shows
            // now, not one bound earlier.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(item);
                    }
                }

            });
        }

        return convertView;
    }

    public final void setOnSuggestDeleteListener(SuggestDeleteListener l) {
        deleteListener = l;
    }

    static final class SearchSuggestViewHolder {
        ImageView icon;

        TextView label;

        ImageButton deleteButton;
    }

    /**
     * Receives the String row whose delete button was clicked.
     */
    public interface SuggestDeleteListener {

        public void onDelete(Object obj);
    }
}
