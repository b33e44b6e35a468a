/*
 * Inflates a fixed layout into a RelativeLayout and exposes its icon and text views as public
 * fields for callers to fill. Passing this as the inflate root attaches the layout's views
 * directly, so the findViewById lookups search this view's own children.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class IndexBannerView extends RelativeLayout {

    public Context context;

    public ImageView icon;
    public TextView text;
    /** Other names of icon and text (the same views). */
    public ImageView imageView;
    public TextView tagView;
    
    public IndexBannerView(Context context) {
        this(context, null);
    }
    public IndexBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
    
    private void setupView(Context context) {
        this.context = context;
        
        View view = LayoutInflater.from(context).inflate(R.layout.index_banner_view, this);
        icon = (ImageView) view.findViewById(R.id.categoryIcon);
        text = (TextView) view.findViewById(R.id.categoryText);
        imageView = icon;
        tagView = text;
    }

}
