/*
 * Shows a small action menu next to a message view, with delete-this, delete-all, copy and cancel
 * entries. Each choice except cancel posts a message to the given handler, and every choice closes
 * the popup. Messages 1000 and 1002 carry the position as arg1 and the target view as obj, while
 * 1001 carries nothing. showAt places the popup under the view, or above it when it would run past
 * the bottom. In either case it keeps the popup out of the status and action bars.
 */
package com.obmelin.ui.widget;

import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

public final class MessagePopup extends PopupWindow implements View.OnClickListener {

    private BaseActivity activity;

    private Handler handler;

    private int position;

    private View target;

    private int popupWidth;

    private int popupHeight;

    private View deleteThisButton;

    private View deleteAllButton;

    private View copyButton;

    private View cancelButton;

    private View mainLayout;

    private int statusBarHeight;

    public MessagePopup(BaseActivity activity, Handler handler, View target,
                        int position) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.position = position;
        this.target = target;
        this.activity = activity;

        // showAt uses popupHeight to decide whether to flip the popup above the view.
        popupWidth = DiguaApp.dpToPxWithContext(activity, 150);
        popupHeight = DiguaApp.dpToPxWithContext(activity, 210);

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame, taken once at construction, serves as the status
        // bar height.
        statusBarHeight = rect.top;

        setWidth(popupWidth);
        setHeight(popupHeight);
        setFocusable(true);

        setAnimationStyle(R.style.popup_style);
        setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.transparent));

        View view = LayoutInflater.from(activity).inflate(
                R.layout.message_popup, null);

        setContentView(view);

        deleteThisButton = view.findViewById(R.id.delete_this);
        deleteAllButton = view.findViewById(R.id.delete_all);
        copyButton = view.findViewById(R.id.copy);
        cancelButton = view.findViewById(R.id.cancel);
        mainLayout = view.findViewById(R.id.main);

        deleteThisButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void showAt(View view) {

        // Requires a support action bar on the activity; its height plus the status bar height is
        // the title area the popup must stay below.
        int actionBarHeight = activity.getSupportActionBar().getHeight();
        int titleArea = statusBarHeight + actionBarHeight;

        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int startx = locations[0];
        // Right-aligns the popup with the view, inset by 9 units as converted by DiguaApp.dpToPxWithContext.
        int xOffset = view.getWidth() - popupWidth - DiguaApp.dpToPxWithContext(activity, 9);
        int yOffset = locations[1] + view.getHeight();

        // The popup flips when its bottom would pass the screen's long side less the title area.
        // Take a 200 px title area, a 1920 px side, a view at y 1500 of height 100 and a 630 px
        // popup: 1600 + 630 exceeds 1720, so the popup moves to 1500 - 630 = 870 and uses the
        // upward background.
        if ((yOffset + popupHeight) > DiguaApp.screenLongSide - titleArea) {
            yOffset = locations[1] - popupHeight;
            // A flipped popup that would climb into the title area is pinned 5 px below it.
            if (yOffset < titleArea) {
                yOffset = titleArea + 5;
            }
            mainLayout.setBackgroundResource(R.drawable.message_popup_up);
        } else {
            if (yOffset < titleArea) {
                yOffset = titleArea + DiguaApp.dpToPxWithContext(activity, 9);
            }
            mainLayout.setBackgroundResource(R.drawable.message_popup_down);
        }
        showAtLocation(view, Gravity.NO_GRAVITY, startx + xOffset, yOffset);
    }

    /**
     * Call before showAt: the smaller height (160 units) is what the flip test uses.
     */
    public final void hideCopyOption() {
        popupHeight = DiguaApp.dpToPxWithContext(activity, 160);
        setHeight(popupHeight);
        copyButton.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == deleteThisButton) {
            handler.obtainMessage(1000, position, 0, target).sendToTarget();
            dismiss();
        } else if (v == deleteAllButton) {
            handler.obtainMessage(1001).sendToTarget();
            dismiss();
        } else if (v == copyButton) {
            handler.obtainMessage(1002, position, 0, target).sendToTarget();
            dismiss();
        }
    }
}
