/*
 * Compound title row that inflates a layout with an avatar image, a title and a label into itself
 * and offers setters for each; the setBear forms and the plain forms write the same views.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class BearTitleView extends LinearLayout {

    public TextView titleView;

    public TextView labelView;

    public ImageView avatarView;

    public BearTitleView(Context context) {
        super(context);
        initView();
    }

    public BearTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setAvatar(android.graphics.Bitmap avatar) {
        avatarView.setImageBitmap(avatar);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Called from both constructors, so the three view fields are set once construction ends.
     * Inflating with this as root attaches the layout's children directly to this layout.
     */
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bear_title_view, this);
        avatarView = (ImageView) view.findViewById(R.id.img_bear);
        titleView = (TextView) view.findViewById(R.id.bear_title);
        labelView = (TextView) view.findViewById(R.id.bear_label);
    }

    public void setBearAvatar(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Returns the avatar's layout id, not the view, so callers can find or match the view
     * themselves.
     */
    public int getAvatarId() {
        return R.id.img_bear;
    }

    public void setBearLabel(String label) {
        labelView.setText(label);
    }

    public void setBearTitle(String title) {
        titleView.setText(title);
    }
}
