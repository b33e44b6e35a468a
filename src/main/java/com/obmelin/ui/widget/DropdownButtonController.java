/*
 * Turns a button into a dropdown trigger that opens a ListPopupMenu anchored to the button. The
 * menu has a single select-all item, and its picks go to the listener supplied by the caller. The
 * button's right-hand arrow switches to the shrink drawable when the menu opens and back to the
 * expand drawable when it is dismissed. The item's label can be flipped between select-all and
 * deselect-all to match the caller's checked state.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obmelin.R;

public class DropdownButtonController implements View.OnClickListener {
    private static final String TAG = DropdownButtonController.class
            .getSimpleName();
    private final Button button;
    private final ListPopupMenu popup;
    private final Context context;

    public DropdownButtonController(final Context context, final Button button,
            ListPopupMenu.ItemSelectListener listener) {
        this.context = context;
        this.button = button;
        popup = new ListPopupMenu(context, button);
        popup.addItem(R.id.action_select_all, context.getString(R.string.select_all));
        popup.setItemListener(listener);
        popup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DropdownButtonController.this.button
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.actionbar_indicator_expand, 0);
            }
        });
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.actionbar_indicator_shrink, 0);
        popup.show();
    }

    /**
     * Changes only the stored title. Each show builds a new list and adapter, so the new text
     * appears the next time the menu opens.
     */
    public final void updateSelectAllText(final boolean allchecked) {
        ListPopupMenu.MenuItem2 item = popup.findSelectAllItem();
        if (item != null) {
            item.title = this.context
                    .getString(allchecked ? R.string.deselect_all
                            : R.string.select_all);
        }
    }

    public final void setButtonText(final CharSequence text) {
        button.setText(text);
    }
}
