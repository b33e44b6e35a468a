/*
 * Shows a small popup with one copy button. The button puts the text from setText on the
 * clipboard, shows a toast and dismisses the popup, and any touch on the popup's root view also
 * dismisses it. showBelow places the popup relative to an anchor, using the button height measured
 * in the constructor.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.util.DeviceUtils;
import app.ui.ToastHelper;

public final class CopyTextPopup extends PopupWindow implements View.OnTouchListener {

    Context context;

    float screenWidth;

    float screenHeight;

    String text;

    private int contentHeight = 0;

    public CopyTextPopup(Context context) {
        super(context);
        this.context = context;
        this.screenWidth = DiguaApp.screenWidth;
        this.screenHeight = DiguaApp.screenHeight;
        View view = View.inflate(this.context, R.layout.copy_text_popup, null);
        view.setOnTouchListener(this);
        TextView copyBtn = (TextView) view.findViewById(R.id.copy);
        copyBtn.setBackgroundResource(R.drawable.bg_comment_pop);
        copyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies the text last passed to setText, so setText must be called before the
                // click.
                DeviceUtils.copyToClipboard(text);
                ToastHelper.from(CopyTextPopup.this.context).show(R.string.service_has_copy);
                CopyTextPopup.this.dismiss();
            }
        });
        this.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Only the button's height is kept as the popup height for positioning.
        contentHeight = copyBtn.getMeasuredHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        this.dismiss();
        return true;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The offsets lift the popup above the anchor. showAsDropDown starts at the anchor's
     * bottom-left, and the y offset climbs the anchor height and then the content height. Example:
     * a 120x60 anchor with a 40-pixel button gives offsets (40, -100), so the popup's bottom meets
     * the anchor's top, 40 pixels in from its left. Measured sizes are read, so an anchor that has
     * not been measured gives zero for both.
     */
    public void showBelow(View anchor) {
        int archorHeight = anchor.getMeasuredHeight();
        int archorWidth = anchor.getMeasuredWidth();
        this.showAsDropDown(anchor, archorWidth / 3, -archorHeight - contentHeight);
    }



}
