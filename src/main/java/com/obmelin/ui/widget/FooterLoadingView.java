/*
 * Shows a list footer in one of three states. Loading shows the frame animation and hides the
 * content and text. Finished shows the content view and leaves the footer visible or gone
 * depending on loadMore. Error shows a message chosen by the VolleyError subtype. The frame
 * drawables are loaded once into a static array shared by every instance, while each instance
 * builds its own AnimationDrawable. init leaves a new footer in the loading state.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obmelin.R;

/**
 * 列表底部加载视图
 */
public class FooterLoadingView extends RelativeLayout {

    /**
     * Built per instance by init from the shared frames, at 100 ms each, so the ten frames take
     * one second per cycle.
     */
    public AnimationDrawable animation;

    public View contentView;

    public ImageView loadingImage;

    public TextView textView;

    public FooterLoadingView(Context context) {
        super(context);
        init();
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRetryOnClick(final OnClickListener listener) {

    }

    public void init() {
        // Frames are read from resources only on the first init; later instances reuse the same
        // Drawable objects.
        if (null == frames) {
            frames = new Drawable[frameIds.length];
            for (int i = 0, length = frameIds.length; i < length; i++) {
                frames[i] = getContext().getResources().getDrawable(frameIds[i]);
            }
        }
        animation = new AnimationDrawable();
        for (Drawable f : frames) {
            animation.addFrame(f, 100);
        }
        animation.start();

        // Inflating with this as root puts the layout's views inside this RelativeLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_view, this);
        textView = (TextView) findViewById(R.id.text);
        contentView = findViewById(R.id.content_view);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingImage.setImageDrawable(animation);
        // Sets the initial state: footer visible with the animation running.
        startLoading();
    }

    /**
     * Stops the animation and shows the content view. loadMore false removes the whole footer from
     * layout.
     */
    public void finishLoading(boolean loadMore) {
        animation.stop();
        setVisibility(loadMore ? VISIBLE : GONE);
        contentView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Resets any previous error by clearing and hiding the text before restarting the animation.
     */
    public void startLoading() {
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        textView.setText("");
        textView.setVisibility(View.GONE);
        animation.start();
        loadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Stops loading and shows only the text. The instanceof checks run in order, so the first
     * matching type picks the message; any other error gets the last string.
     */
    public void showError(VolleyError error) {
        animation.stop();
        loadingImage.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        int messageResource;
        if (error instanceof TimeoutError) {
            messageResource = R.string.footer_loading_view_message_resource_2;
        } else if (error instanceof AuthFailureError) {
            messageResource = R.string.footer_loading_view_message_resource;
        } else if (error instanceof NetworkError) {
            messageResource = R.string.comment_like_failed;
        } else {
            messageResource = R.string.footer_loading_view_message_resource_3;
        }
        textView.setText(messageResource);
    }

    // frame
    public static int[] frameIds = {
            R.drawable.footer_loading_view,
            R.drawable.footer_loading_view_3,
            R.drawable.footer_loading_view_4,
            R.drawable.footer_loading_view_5,
            R.drawable.footer_loading_view_6,
            R.drawable.footer_loading_view_7,
            R.drawable.footer_loading_view_8,
            R.drawable.footer_loading_view_9,
            R.drawable.footer_loading_view_10,
            R.drawable.footer_loading_view_2
    };

    /**
     * Filled lazily by the first init and kept for every later instance, since the field is
     * static.
     */
    public static Drawable[] frames;

    /** Older names of startLoading, and of finishLoading showing the end-of-list text. */
    public void showLoading() {
        // Same as startLoading.
        startLoading();
    }

    public void showNoMore() {
        // Always keeps the footer visible.
        finishLoading(true);
    }

    public void showEnd(boolean loadMore) {
        // Passes loadMore straight through to finishLoading.
        finishLoading(loadMore);
    }
}
