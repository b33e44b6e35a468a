/*
 * Stacks an image and a label in a centred vertical layout. The label stays hidden until setText
 * or setTextResource gives it text. Its colour follows the enabled state: the navigation colour
 * when enabled, grey when not. Setters pass sizes, colours, images and layout params straight to
 * the two child views.
 */
package com.obmelin.ui.widget;

import com.obmelin.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ImageTextView extends DGLinearLayout {

    protected TextView textView;
    
    protected ImageView imageView;

    protected LinearLayout.LayoutParams textParams;


    protected LinearLayout.LayoutParams imageParams;

    protected boolean reversed;

    protected boolean selected = false;

    public ImageTextView(Context context) {
        super(context);
        imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(imageParams);

        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(toPx(3), 0, toPx(3), 0);

        textView = new TextView(this.context);
        textView.setVisibility(View.GONE);
        textView.setTextColor(getNavigationTextColor());
        // setTextSize(float) reads its argument as sp; when density and scaledDensity match the
        // display metrics, scaling 16 by their ratio ends at 16 times density pixels, so the label
        // ignores the font-scale setting.
        textView.setTextSize(16.0F * density / scaledDensity);
        textView.setLayoutParams(textParams);

        // With reversed false the image is added first and so sits above the text; true puts the
        // text on top.
        if (reversed) {
            addView(textView);
            addView(imageView);
        } else {
            addView(imageView);
            addView(textView);
        }

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void setTextSize(float size) {
        // Unlike the constructor's size, this one is plain sp and follows the font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public final void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public final void setTextLayoutParams(LinearLayout.LayoutParams params) {
        textView.setLayoutParams(params);
    }

    public final void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Returns the image's drawable, not the layout background, so callers asking for the
     * background get the icon.
     */
    @Override
    public final Drawable getBackground() {
        return imageView.getDrawable();
    }

    /**
     * Giving text is what makes the label visible.
     */
    public final void setText(String text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    public final void setTextResource(int resId) {
        textView.setText(resId);
        textView.setVisibility(View.VISIBLE);
    }

    public final void setImageLayoutParams(LinearLayout.LayoutParams params) {
        imageView.setLayoutParams(params);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            textView.setTextColor(getNavigationTextColor());
        } else {
            textView.setTextColor(Color.GRAY);
        }
    }

    /** Label colour of an enabled navigation item. */
    public int getNavigationTextColor() {
        return getResources().getColor(R.color.navigation_text);
    }
}
