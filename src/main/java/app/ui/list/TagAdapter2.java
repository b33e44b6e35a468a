package app.ui.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.DiguaApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history words shown as tags in a tag cloud, one text view each.
 */
public class TagAdapter2 extends BaseAdapter {

    public Activity activity;
    public List<String> data = new ArrayList<String>();

    public TagAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int h = DiguaApp.dpToPx(10);
        int v = DiguaApp.dpToPx(4);
        tag.setPadding(h, v, h, v);
        tag.setSingleLine(true);
        tag.setText(data.get(position));
        return tag;
    }
}
