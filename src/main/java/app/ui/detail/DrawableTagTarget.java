/*
 * Glide's SimpleTarget hands the loaded bitmap to onResourceReady, which builds a single-line
 * TextView with the icon on its left and adds it as the last child of the layout. The label gets
 * its own background, text colour and tag. The layout itself is the click listener, so it handles
 * clicks on the label.
 */
package app.ui.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.MultilineLayout;

/**
 * Glide target that, once a tag icon loads, appends one clickable tag label to the layout, in the
 * background and text colour the layout's other reward tags take.
 */
public class DrawableTagTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final MultilineLayout layout;
    public final String text;
    public final int tag;
    public final int background;
    public final int textColor;

    public DrawableTagTarget(MultilineLayout layout, String text, int tag, int background, int textColor) {
        this.layout = layout;
        this.text = text;
        this.tag = tag;
        this.background = background;
        this.textColor = textColor;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        Bitmap detailTagIconBitmap = (Bitmap) resource;
        // A null bitmap adds no label, so the layout keeps only the tags already in it.
        if (detailTagIconBitmap == null) {
            return;
        }

        TextView genreTextView = new TextView(layout.context);

        BitmapDrawable tagDrawable = new BitmapDrawable(layout.context.getResources(), detailTagIconBitmap);
        // setCompoundDrawables draws the drawable with the bounds it already has, so without these
        // bounds the icon would not be shown; they are the bitmap's own pixel size.
        tagDrawable.setBounds(0, 0, detailTagIconBitmap.getWidth(), detailTagIconBitmap.getHeight());

        genreTextView.setCompoundDrawables(tagDrawable, null, null, null);
        genreTextView.setCompoundDrawablePadding(DiguaApp.dpToPx(5));

        genreTextView.setText(text);
        genreTextView.setTextSize(13);
        // textColor is a resource id resolved to a ColorStateList, so a colour selector resource
        // works here as well as a plain colour.
        genreTextView.setTextColor(layout.getResources().getColorStateList(textColor));
        genreTextView.setPadding(
                layout.dpToPx(layout.context, 15),
                layout.dpToPx(layout.context, 5),
                layout.dpToPx(layout.context, 15),
                layout.dpToPx(layout.context, 5));
        genreTextView.setSingleLine(true);
        genreTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Every label shares the layout as its listener, so the listener can tell labels apart
        // only by the tag set below.
        genreTextView.setOnClickListener(layout);
        genreTextView.setBackgroundResource(background);
        genreTextView.setClickable(true);
        // The tag is boxed as an Integer, so whatever reads it back must cast to Integer.
        genreTextView.setTag(tag);
        layout.addView(genreTextView);
    }
}
