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
        // The frame drawables are loaded once into a static array and shared by every footer. They
        // are built from the first instance's resources.
        if (null == frames) {
            frames = new Drawable[frameIds.length];
            for (int i = 0, length = frameIds.length; i < length; i++) {
                frames[i] = getContext().getResources().getDrawable(frameIds[i]);
            }
        }
        animation = new AnimationDrawable();
        for (Drawable f : frames) {
            // Each frame is shown for 100 ms, so the 10 frames cycle once a second.
            animation.addFrame(f, 100);
        }
        animation.start();

        // The layout is inflated only after the animation exists, because startLoading below uses
        // both the animation and the views.
        LayoutInflater.from(getContext()).inflate(2131493272, this);
        textView = (TextView) findViewById(R.id.text);
        contentView = findViewById(R.id.content_view);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingImage.setImageDrawable(animation);
        startLoading();
    }

    public void finishLoading(boolean loadMore) {
        animation.stop();
        // When there is nothing more to load, the whole footer hides. Otherwise it switches to the
        // content view.
        setVisibility(loadMore ? VISIBLE : GONE);
        contentView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        textView.setText("");
        textView.setVisibility(View.GONE);
        animation.start();
        loadingImage.setVisibility(View.VISIBLE);
    }

    public void showError(VolleyError error) {
        animation.stop();
        loadingImage.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        int messageResource;
        // The order matters. TimeoutError is checked before the others, and NetworkError catches
        // the remaining network failures. Every other error falls to the generic message.
        if (error instanceof TimeoutError) {
            messageResource = 2131821339;
        } else if (error instanceof AuthFailureError) {
            messageResource = 2131821338;
        } else if (error instanceof NetworkError) {
            messageResource = 2131822168;
        } else {
            messageResource = 2131821359;
        }
        textView.setText(messageResource);
    }

    // frame
    public static int[] frameIds = {
            2131231426,
            2131231428,
            2131231429,
            2131231430,
            2131231431,
            2131231432,
            2131231433,
            2131231434,
            2131231435,
            2131231427
    };

    public static Drawable[] frames;

    /** Older names of startLoading, and of finishLoading showing the end-of-list text. */
    public void showLoading() {
        startLoading();
    }

    public void showNoMore() {
        finishLoading(true);
    }

    public void showEnd(boolean loadMore) {
        finishLoading(loadMore);
    }
}
