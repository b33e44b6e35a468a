/*
 * Shows one screenshot of a resource as a page inside ResDetailActivity, which owns a three-status
 * slide layout that switches between preview and fullscreen. The page registers itself as the
 * slide listener: when the layout crosses the fullscreen offset, the page rotates the image and
 * shows or hides the activity's bottom bar. On the first page only, and only when the resource has
 * a video URL, a play overlay is shown that calls back into the activity. Image loading is
 * deferred: in onCreateView it happens only for page 0 or on Wi-Fi, and setUserVisibleHint retries
 * on any network once the page becomes visible.
 */
package com.obmelin.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.RotateImageView;
import com.obmelin.ui.widget.verticalslid.SlidePageListener;
import com.obmelin.ui.widget.verticalslid.ThreeStatusSlidLayout;
import com.obmelin.util.DeviceUtil;
import com.dorrevik.libcore.zip.NetworkUtil;

public class SnapshotFragment extends BaseFragment implements SlidePageListener {

    String snapshotUrl;
    /**
     * Becomes true only when the load listener receives a non-null bitmap; loadImage does nothing
     * while it is true.
     */
    boolean loaded;
    ResourceDetailTO resource;
    int position;
    RotateImageView image;
    ImageView playButton;
    ProgressBar progressBar;
    LinearLayout playLayout;
    ThreeStatusSlidLayout slideLayout;
    private ResDetailActivity activity;
    private int itemHeight;
    private View rootView;
    private boolean landscape = false;
    private boolean hasVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused on later calls, so the view lookups run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_snapshot, null);
            image = (RotateImageView) rootView.findViewById(R.id.image);
            playLayout = (LinearLayout) rootView.findViewById(R.id.layout_play);
            playButton = (ImageView) rootView.findViewById(R.id.play);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        }
        // Must run inside a ResDetailActivity, or this cast fails.
        activity = (ResDetailActivity) getActivity();
        slideLayout = activity.getSlidLayout();
        activity.getSlidLayout().setSlidePageListener(this);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    float upY = event.getY();
                    float upX = event.getX();
                    float spanY = Math.abs(upY - downY);
                    float spanX = Math.abs(upX - downX);
                    int touchSlop = ViewConfiguration.getTouchSlop();
                    // Up and down closer than the system touch slop on both axes count as a tap. A
                    // tap toggles between fullscreen and preview, and leaving fullscreen restores
                    // the portrait play icon.
                    if (spanY < touchSlop && spanX < touchSlop) {
                        if (slideLayout.getStatus() == ThreeStatusSlidLayout.Status.FULLSCREEN) {
                            slideLayout.exitFullScreen();
                            playButton.setBackgroundResource(R.drawable.select_video_play);
                        } else if (slideLayout.getStatus() == ThreeStatusSlidLayout.Status.PREVIEW) {
                            slideLayout.enterFullScreen();
                        }
                    }
                    break;
                default:
                    break;
                }
                // Returning true consumes every touch on the page, including moves.
                return true;
            }
        });
        // The overlay height in portrait is 0.382 of the screen height; for example, 1920 px gives
        // (int) 733.44 = 733.
        itemHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.382f);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The reused root may still be attached from an earlier createView, and a view can have
        // only one parent, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        resource = (ResourceDetailTO) getArguments().getParcelable("to");
        position = getArguments().getInt("fragmentPosition");
        // Either a stream URL or a web URL is enough to count as having a video.
        hasVideo = !TextUtils.isEmpty(resource.getVideoStreamUrl())
                || !TextUtils.isEmpty(resource.getVideoWebUrl());
        if (hasVideo && position == 0) {
            playLayout.setVisibility(View.VISIBLE);
        } else {
            playLayout.setVisibility(View.GONE);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof ResDetailActivity) {
                    ((ResDetailActivity) getActivity()).playVideo();
                }
            }
        });
        // show image
        image.setImageResource(R.drawable.default_photo);

        progressBar.setVisibility(View.VISIBLE);
        // position indexes getSnapshots() and must be within its size.
        snapshotUrl = resource.getSnapshots().get(position);

        // The layout and the landscape flag start from the slide layout's current status, so pages
        // created in fullscreen open rotated.
        if (slideLayout.getStatus() == ThreeStatusSlidLayout.Status.FULLSCREEN) {
            updateLayout(true);
            landscape = true;
        } else {
            landscape = false;
            updateLayout(false);
        }
        // Page 0 always loads; other pages load here only on Wi-Fi and otherwise wait for
        // setUserVisibleHint.
        if (position == 0) {
            loadImage(image, snapshotUrl, progressBar);
        } else if (NetworkUtil.isWifiConnected(activity)) {
            loadImage(image, snapshotUrl, progressBar);
        }
        loaded = false;

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView, so the views are null-checked. The overlay shows
        // only while page 0 is visible.
        if (hasVideo && playLayout != null) {
            if (isVisibleToUser && position == 0) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
            }
        }
        if (image != null && isVisibleToUser && !TextUtils.isEmpty(snapshotUrl)) {
            // Any available network suffices here, so pages skipped in onCreateView for lacking
            // Wi-Fi load when shown.
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                loadImage(image, snapshotUrl, progressBar);
            }
        }
    }

    private void updateLayout(boolean landscape) {
        // Without a video there is no overlay to resize. Landscape fills the parent; portrait uses
        // itemHeight. The play icon changes only once a bitmap is present.
        if (hasVideo) {
            if (landscape) {
                if (image.isBitmapLoaded()) {
                    playButton.setBackgroundResource(R.drawable.select_video_play_land);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                playLayout.setLayoutParams(params);
            } else {
                if (image.isBitmapLoaded()) {
                    playButton.setBackgroundResource(R.drawable.select_video_play);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
                playLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onConnectChange() {
    }

    private void loadImage(final RotateImageView image, String snapshotUrl2,
            final ProgressBar progressBar2) {
        // Each call before success resets the image and reattaches the listener, so repeated calls
        // restart the load.
        if (!loaded) {
            final ResDetailActivity activity = (ResDetailActivity) getActivity();
            image.reset();
            progressBar2.setVisibility(View.VISIBLE);
            image.setListener(new DGImageView.ImageLoadListener() {
                @Override
                public void onBitmapLoaded(DGImageView container, Bitmap bitmap) {
                    // A null bitmap leaves the progress bar visible and loaded false, so a later
                    // call can retry.
                    if (bitmap != null) {
                        loaded = true;
                        progressBar2.setVisibility(View.GONE);
                        image.setScaleType(ImageView.ScaleType.MATRIX);
                        // Orientation is taken from the slide status when the bitmap arrives, not
                        // when the load started.
                        if (activity.getSlidLayout().getStatus() == ThreeStatusSlidLayout.Status.FULLSCREEN) {
                            image.setBitmap(bitmap, RotateImageView.Orientation.ROTATED);
                        } else {
                            image.setBitmap(bitmap, RotateImageView.Orientation.UPRIGHT);
                        }
                    }
                }
            });
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.default_photo);
            ImageLoadUtils.loadImageIfEnabled(mContext, image,
                    snapshotUrl2, false,
                    R.drawable.default_photo, DeviceUtil.getDisplayOptions());
        }
    }

    @Override
    public void onSlidePosition(int offset, boolean landscape) {
        // Non-positive offsets are ignored. Rotation happens only when the offset reaches the
        // fullscreen offset while landscape, or falls to it or below while portrait. Example: with
        // a fullscreen offset of 800, a landscape report at 820 rotates the image and hides the
        // bottom bar once; repeated reports do nothing until the direction flips.
        if (offset <= 0 || slideLayout == null) {
            return;
        }
        if (landscape) {
            if (offset >= slideLayout.getFullScreenOffset()) {
                if (this.landscape != landscape) {
                    this.landscape = landscape;
                    if (image.isBitmapLoaded()) {
                        image.rotateTo(RotateImageView.Orientation.ROTATED);
                    }
                    activity.getBottomLayout().setVisibility(View.GONE);
                }
            }
        } else {
            if (offset <= slideLayout.getFullScreenOffset()) {
                if (this.landscape != landscape) {
                    this.landscape = landscape;
                    if (image.isBitmapLoaded()) {
                        image.rotateTo(RotateImageView.Orientation.UPRIGHT);
                    }
                    activity.getBottomLayout().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onSlideTop() {
        // Reaching the top means preview, so the overlay goes back to portrait size.
        updateLayout(false);
    }

    @Override
    public void onSlideBottom() {
        // Reaching the bottom means fullscreen, so the overlay fills the page with the landscape
        // icon.
        updateLayout(true);
    }
}
