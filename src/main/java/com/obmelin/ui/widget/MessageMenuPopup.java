package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obmelin.R;

/**
 * Long-press menu of a message row: delete this message, delete all, or copy its text. The choice
 * goes to the screen's handler as message 1000 (arg1 = position, obj = row view), 1001 or 1002
 * (arg1 = position).
 */
public class MessageMenuPopup implements PopupMenu.OnMenuItemClickListener {
    public static final int DELETE = 1000;
    public static final int DELETE_ALL = 1001;
    public static final int COPY = 1002;

    public final Context context;
    public final Handler handler;
    public final View rowView;
    public final int position;

    public MessageMenuPopup(Context context, Handler handler, View rowView, int position) {
        this.context = context;
        this.handler = handler;
        this.rowView = rowView;
        this.position = position;
    }

    /** Shows the menu at the row. */
    public void show() {
        show(rowView);
    }

    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor != null ? anchor : rowView);
        popup.getMenu().add(Menu.NONE, DELETE, Menu.NONE, R.string.message_menu_delete);
        popup.getMenu().add(Menu.NONE, DELETE_ALL, Menu.NONE, R.string.message_menu_delete_all);
        popup.getMenu().add(Menu.NONE, COPY, Menu.NONE, R.string.message_menu_copy);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Message msg = handler.obtainMessage(item.getItemId());
        msg.arg1 = position;
        msg.obj = rowView;
        handler.sendMessage(msg);
        return true;
    }
}
