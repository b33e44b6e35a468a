/*
 * Builds a vertical, horizontally centred tile in code: a fixed-size avatar showing a default head
 * drawable with centre-crop scaling, above a black single-line name that ends in an ellipsis when
 * too long. Callers set the text through setName and reach the image through getIcon to load a
 * real picture.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGLinearLayout;

public final class UserIconItem extends DGLinearLayout {

    DGImageView icon;

    TextView nameView;

    public UserIconItem(Context context) {
        super(context);
        // Padding values pass through the superclass's toPx before use.
        setPadding(toPx(4), toPx(16), toPx(4), toPx(16));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // icon
        int iconWidth = getResources().getDimensionPixelOffset(R.dimen.list_user_icon_width_l);
        int iconHeight = getResources().getDimensionPixelOffset(R.dimen.list_user_icon_height_l);
        LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);

        // Uses the context field inherited from the superclass.
        icon = new DGImageView(this.context);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(R.drawable.account_head_default);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon);
        // nameView
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // Full-width layout lets the centre gravity centre the text across the whole tile.
        nameView = new TextView(this.context);
        nameView.setLayoutParams(nameParams);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setTextColor(0xFF000000);
        nameView.setPadding(0, toPx(4), 0, 0);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);
    }

    /**
     * Returns the same view that was added, so changes the caller makes show in this tile.
     */
    public final DGImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        nameView.setText(name);
    }
}
