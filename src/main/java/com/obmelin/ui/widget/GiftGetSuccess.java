/*
 * Inflates the gift-received confirmation layout into this view. It exposes the title, subtitle
 * and confirm button so the caller can set their text and handlers. It has only a Context
 * constructor, so it is built in code rather than inflated from XML.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class GiftGetSuccess extends LinearLayout {
    public TextView titleView, subtitleView, confirmView;

    public GiftGetSuccess(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.gift_get_success, this, true);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        confirmView = (TextView) findViewById(R.id.confirm_button);
    }
}
