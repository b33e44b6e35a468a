/*
 * Inflates a stamp-style layout of an icon and a message into itself. It shows it tilted 30
 * degrees anticlockwise at 1.3 times its size, with the message at 75% opacity.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;

public class DialogStampLayout extends FrameLayout {

    public ImageView icon;

    public TextView message;

    /**
     * The shorter constructors chain to the three-argument one, so inflation and the transform
     * happen once per instance.
     */
    public DialogStampLayout(Context context) {
        this(context, null);
    }

    public DialogStampLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogStampLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_stamp_layout, this);
        this.icon = (ImageView) findViewById(R.id.icon);
        this.message = (TextView) findViewById(R.id.message);
        setRotation(-30.0F);
        setScaleX(1.3F);
        setScaleY(1.3F);
        this.message.setAlpha(0.75F);
    }
}
