/*
 * Inflates a fixed row layout into itself and exposes its child views and two icon dimensions as
 * public fields, so callers fill and style the row directly after construction. All view lookups
 * and dimension reads happen once, in the three-argument constructor that the other two
 * constructors delegate to.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class AccountCenterShareItem extends RelativeLayout {

    public ImageView icon;
    public ImageView arrowIcon;
    public ImageView selectedIcon;

    public TextView title;
    public TextView subtitle;
    public TextView statusText;
    public TextView actionText;
    public TextView hintText;


    public int iconSize;
    public int iconPadding;

    public AccountCenterShareItem(Context context) {
        this(context, null);
    }

    public AccountCenterShareItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AccountCenterShareItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this with attachToRoot true makes the inflated children direct children of this
        // layout, so the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.account_center_share_item, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        selectedIcon = (ImageView) findViewById(R.id.selected_icon);

        arrowIcon = (ImageView) findViewById(R.id.arrow);

        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);

        statusText = (TextView) findViewById(R.id.status_text);
        actionText = (TextView) findViewById(R.id.action_text);

        hintText = (TextView) findViewById(R.id.account_share_hint_text);

        // getDimension returns float pixels and the int cast truncates, so 40.8 px becomes 40.
        iconSize = (int) getContext().getResources().getDimension(R.dimen.account_share_item_icon_size);
        iconPadding = (int) getContext().getResources().getDimension(R.dimen.account_share_item_icon_padding);
    }

}
