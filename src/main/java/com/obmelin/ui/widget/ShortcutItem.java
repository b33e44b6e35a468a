package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmelin.R;

/**
 * Grid cell that shows an icon with a label below or beside it, inflated from item_grid_shortcut.
 */
public class ShortcutItem extends DGFrameLayout {

    private TextView name;
    private DGImageView image;

    public ShortcutItem(Context context) {
        super(context);
        initViews();
    }

    public ShortcutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both fields are set here, so setIcon and setName rely on every constructor calling this
     * first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_grid_shortcut, this);
        this.image = (DGImageView) findViewById(R.id.shortcut_image);
        this.name = (TextView) findViewById(R.id.shortcut_name);
    }

    public final void setIcon(int drawableId) {
        this.image.setImageResource(drawableId);
    }

    public final DGImageView getImage() {
        return this.image;
    }

    public final void setName(String str) {
        this.name.setText(str);
    }

}
