/*
 * Picks one of three text appearance styles for a text view: from a textType XML attribute when
 * one is given, or the third style by default when the view is built in code.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obmelin.R;

public class DGTextView extends AppCompatTextView {

    /**
     * With attributes, the styleable's first entry (default 0) goes to setTextType, and the early
     * return keeps the fallback style from overriding it. Without attributes, style 3 is applied
     * directly.
     */
    public final void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DGTextView);
            setTextType(typedArray.getInt(0, 0));
            typedArray.recycle();
            return;
        }

        setTextAppearance(getContext(), R.style.dg_text_view_text_appearance_3);
    }

    public DGTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public DGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public DGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Type 2 maps to the base style and 1 to style 2. Type 0 falls out of the switch to style 3.
     * Any other value returns without changing the appearance.
     */
    public void setTextType(int textType) {
        switch (textType) {
            default:
                return;
            case 2:
                setTextAppearance(getContext(), R.style.dg_text_view_text_appearance);
                return;
            case 1:
                setTextAppearance(getContext(), R.style.dg_text_view_text_appearance_2);
                return;
            case 0:
        }
        setTextAppearance(getContext(), R.style.dg_text_view_text_appearance_3);
    }
}
