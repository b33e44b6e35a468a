package pay.winner.cn.paylibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pay.winner.cn.paylibrary.model.PayItem;

/**
 * A list of pay rows, each its title and, when set, its content; a selected row is marked. The
 * pay screens' adapters are this with their own click hooks.
 */
public class PayItemAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<PayItem> items;

    public PayItemAdapter(Context context, List<PayItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PayItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        PayItem item = getItem(position);
        String title = item.getTitle() == null ? "" : item.getTitle();
        row.setText(TextUtils.isEmpty(item.getContent()) ? title : title + "  " + item.getContent());
        row.setSelected(item.isSelected());
        row.setActivated(item.isSelected());
        bindRow(row, position);
        return row;
    }

    /** Hook for the screens' adapters. */
    protected void bindRow(View row, int position) {
    }
}
