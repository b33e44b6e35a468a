/*
 * Shows a label and a status icon for one network-check step. showLoading makes the icon visible
 * and plays the net_check_loading animation. hideLoading clears the animation and shows a fixed
 * finished-state image. The label is set from a string resource id.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class NetCheckStateItem extends LinearLayout {

    public TextView label;
    public ImageView icon;
    /**
     * Loaded once in initViews and reused by every showLoading call.
     */
    public Animation loadingAnimation;

    public NetCheckStateItem(Context context) {
        super(context);
        initViews();
    }

    public NetCheckStateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.net_check_state_item, this);
        label = (TextView) view.findViewById(R.id.net_check_state_item_label);
        icon = (ImageView) view.findViewById(R.id.net_check_state_item_icon);
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.net_check_loading);
    }

    public void hideLoading() {
        // Clearing the animation stops the loading animation before the icon image is replaced.
        icon.setAnimation(null);
        icon.setImageResource(R.drawable.net_check_state_item_icon_image_resource);
    }

    public void showLoading() {
        icon.setVisibility(View.VISIBLE);
        icon.startAnimation(loadingAnimation);
    }

    public void setitemLabel(int id) {
        // id must be a valid string resource; the text is resolved through the view's own context.
        label.setText(getContext().getResources().getString(id));
    }

    /** Older names of setitemLabel, showLoading and hideLoading. */
    public void setLabel(int id) {
        setitemLabel(id);
    }

    public void startLoading() {
        showLoading();
    }

    public void showFinished() {
        hideLoading();
    }
}
