/*
 * Inflates item_media into this frame and exposes its image, play icon and GIF mark. Callers load
 * content into these views and show or hide them; the class sets no content itself.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.ui.widget.DGImageView;

/**
 * 媒体item
 */
public class MediaItem extends DGFrameLayout {

    private DGImageView image;

    private ImageView playIcon;

    private ImageView gifMark;

    public MediaItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MediaItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // View.inflate with this as root attaches the layout and returns this view, so the lookups
        // find the new children. context is the field inherited from DGFrameLayout.
        View view = View.inflate(context, R.layout.item_media, this);
        image = (DGImageView) view.findViewById(R.id.item_media_img);
        playIcon = (ImageView) view.findViewById(R.id.video_playimg);
        gifMark = (ImageView) view.findViewById(R.id.gif_mark_img);
    }

    public final DGImageView getImage() {
        return image;
    }

    public final ImageView getPlayIcon() {
        return playIcon;
    }

    public final ImageView getGifMark() {
        return gifMark;
    }
    
}
