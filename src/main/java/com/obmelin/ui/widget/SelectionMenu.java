package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.obmelin.R;

/**
 * The "n selected" button of a list's action mode; tapping it offers select all (or deselect all
 * once everything is selected) and passes the pick to the screen.
 */
public class SelectionMenu implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final Context context;
    public final Button button;
    public final SelectionCallbacks.OnSelectionListener listener;
    public boolean allSelected;

    public SelectionMenu(Context context, Button button, SelectionCallbacks.OnSelectionListener listener) {
        this.context = context;
        this.button = button;
        this.listener = listener;
        button.setOnClickListener(this);
    }

    public void setTitle(CharSequence title) {
        button.setText(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(context, button);
        popup.getMenu().add(Menu.NONE, R.id.action_select_all, Menu.NONE,
                allSelected ? R.string.selection_deselect_all : R.string.selection_select_all);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return listener.onSelectionItemClick(item.getItemId());
    }
}
