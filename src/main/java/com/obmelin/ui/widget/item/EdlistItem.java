/*
 * Inflates the editor list item layout into this LinearLayout and keeps its icon, name and
 * signed-text child views in package-visible fields for other code to fill.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;

public class EdlistItem extends LinearLayout {

    CornerMarkImageView editorIcon;
    TextView editorName;
    TextView editorSigned;

    public EdlistItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a non-null root, this inflate call attaches the layout's views to this
        // LinearLayout, so the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.editor_list_item, this);

        editorIcon = (CornerMarkImageView) findViewById(R.id.editor_icon);
        editorName = (TextView) findViewById(R.id.editor_name);
        editorSigned = (TextView) findViewById(R.id.editor_signed);
    }
}
