package app.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down list of the gift bag's servers or roles; the chosen row is checked and reported to
 * selectListener, then the popup closes.
 */
public class GiftServerPopup extends PopupWindow {

    /** One row: its name, and for a server whether roles are known for it. */
    public static class ServerItem {
        public String name;
        public boolean hasRole = true;

        @Override
        public String toString() {
            return name;
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public OnSelectListener selectListener;

    public GiftServerPopup(Context context, int width, int selected, final List<ServerItem> items) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<ServerItem>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // servers without roles are shown greyed
                view.setTextColor(getItem(position).hasRole ? Color.BLACK : Color.GRAY);
                return view;
            }
        });
        if (selected >= 0 && selected < items.size()) {
            listView.setItemChecked(selected, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
                dismiss();
            }
        });
        setContentView(listView);
        setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
