/*
 * Shows a resource's media as a row of thumbnails whose size follows the shape of one sample
 * image. bindSnaps empties the row and then loads the thumbnail of the second media entry. Only
 * when that bitmap arrives does the callback build one ResDetailMediaItem per media entry, sized
 * landscape or portrait, and add it to this layout. bindGeneration and thumbLoaded let only the
 * latest bind's matching response build the row, and only once. Each item gets a SnapClickListener
 * that plays the video for a leading video entry and otherwise opens SnapshotActivity at the
 * matching picture.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.data.api.to.MediaTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.VideoAndSnapTO;
import com.obmelin.ui.SnapshotActivity;
import com.obmelin.ui.widget.item.ResDetailMediaItem;
import app.ui.AppUtils;
import app.ui.EventTracker;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ResSnapView extends LinearLayout {

    private Context context;

    private int itemWidth;

    private int itemHeight;

    /**
     * Set when the sample thumbnail is taller than wide; it picks the portrait placeholder image.
     */
    private boolean portrait = false;

    private List<ResDetailMediaItem> mediaItems = new ArrayList<ResDetailMediaItem>();

    /**
     * These guards keep the row from being built or finished twice within one bind; bindSnaps
     * clears both.
     */
    private boolean layoutDone;

    private boolean thumbLoaded;

    /**
     * Incremented by each bindSnaps; a callback that captured an older value belongs to a
     * superseded bind and is dropped.
     */
    private int bindGeneration;

    public ResSnapView(Context context) {
        super(context);
        this.context = context;
    }

    public ResSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * mediaList must hold at least two entries, because entry 1 is the orientation sample. The row
     * is emptied at once and stays empty until that thumbnail loads; onErrorResponse adds nothing,
     * so a failed load leaves it empty.
     */
    public void bindSnaps(final ArrayList<VideoAndSnapTO> snapList,
            final List<MediaTO> mediaList, final ResourceDetailTO resDetail,
            final boolean demo, final boolean featured) {
        mediaItems.clear();
        layoutDone = false;
        thumbLoaded = false;
        final int generation = ++bindGeneration;

        // Default landscape size: with screenWidth 1080, an item is 810 x 405.
        itemWidth = DiguaApp.screenWidth * 3 / 4;
        itemHeight = itemWidth / 2;
        ResSnapView.this.removeAllViews();
        ViewUtil.init();
        ImageListener imageListener = new ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();

                // A null bitmap carries no size to decide on, so that call is ignored.
                if (bitmap != null) {

                    // Only the thumbnail requested at the end of the latest bindSnaps is accepted.
                    if (generation != bindGeneration
                            || !response.getRequestUrl().equals(mediaList.get(1).getUrlImgOptions().getThumb())) {
                        return;
                    }

                    // Stops a second response for the same URL within this bind from adding the
                    // items twice.
                    if (thumbLoaded) {
                        return;
                    }

                    thumbLoaded = true;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // the second item's thumbnail decides between landscape and portrait items
                    if ((float) width >= height) {
                        itemWidth = DiguaApp.screenWidth * 3 / 4;
                        itemHeight = itemWidth / 2;
                        portrait = false;
                    } else {
                        // Portrait: with screenWidth 1080, items are 360 x 720. A square image
                        // counts as landscape because of the >= test.
                        itemWidth = DiguaApp.screenWidth / 3;
                        itemHeight = itemWidth * 2;
                        portrait = true;
                    }

                    // Each item gets its own LayoutParams with a 10 dp right margin as the gap
                    // between items.
                    for (int i = 0; i < mediaList.size(); i++) {
                        ResDetailMediaItem detailMediaItem = new ResDetailMediaItem(context);

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                itemWidth, itemHeight);

                        params.setMargins(0, 0, DiguaApp.dip2px(context, 10.0F), 0);

                        detailMediaItem.applyLayoutParams(params);

                        // Video mask, play icon and badge start hidden on every item; only the
                        // first item may get them back once the row is complete.
                        detailMediaItem.getVideoMask().setVisibility(View.GONE);
                        detailMediaItem.getPlayIcon().setVisibility(View.GONE);
                        detailMediaItem.getBadgeView().setVisibility(View.GONE);

                        if (AppUtils.isGif(mediaList.get(i).getUrlImg())) {
                            detailMediaItem.getGifIcon().setVisibility(View.VISIBLE);
                        } else {
                            detailMediaItem.getGifIcon().setVisibility(View.GONE);
                        }

                        detailMediaItem.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // The listener keeps the item's index i, which decides between playing the
                        // video and opening the snapshot screen.
                        detailMediaItem.setOnClickListener(new SnapClickListener(i, snapList,
                                mediaList, resDetail, demo));

                        // The placeholder image follows the orientation chosen above.
                        ImageLoader.displayImage(context, detailMediaItem.getImageView(),
                                mediaList.get(i).getUrlImgOptions(), mediaList.get(i).getUrlImg(),
                                false,
                                portrait ? R.drawable.default_media_verti
                                        : R.drawable.default_media_icon,
                                4);
                        ResSnapView.this.addView(detailMediaItem);
                        mediaItems.add(detailMediaItem);
                    }

                    // Within one bind this block runs once, because layoutDone is set before the
                    // first item is decorated.
                    if (mediaItems.size() == mediaList.size()) {
                        if (thumbLoaded) {
                            if (!layoutDone) {
                                layoutDone = true;
                                // The first item is marked as a video when its media has an image
                                // URL and is flagged as video, and its badge shows when the
                                // resource is featured or a demo. For a demo the badge image
                                // depends on getIsUserUpload being 1 or 0; otherwise a featured
                                // resource gets the bravo image.
                                if (!TextUtils.isEmpty(mediaList.get(0).getUrlImg())
                                        && mediaList.get(0).isVideo()) {
                                    mediaItems.get(0).getVideoMask().setVisibility(View.VISIBLE);
                                    mediaItems.get(0).getPlayIcon().setVisibility(View.VISIBLE);
                                    boolean isVideo = featured || demo;
                                    mediaItems.get(0).getBadgeView().setVisibility(
                                            isVideo ? View.VISIBLE : View.GONE);
                                    if (demo && mediaList.get(0).getIsUserUpload() == 1) {
                                        mediaItems.get(0).getBadgeView()
                                                .setImageResource(R.drawable.res_detail_friend);
                                    } else if (demo && mediaList.get(0).getIsUserUpload() == 0) {
                                        mediaItems.get(0).getBadgeView()
                                                .setImageResource(R.drawable.res_detail_try);
                                    } else if (featured) {
                                        mediaItems.get(0).getBadgeView()
                                                .setImageResource(R.drawable.res_detail_bravo);
                                    }
                                }

                                // One LayoutParams object with the final size is applied to every
                                // item.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        itemWidth, itemHeight);

                                params.setMargins(0, 0, DiguaApp.dip2px(context, 10.0F), 0);

                                for (ResDetailMediaItem item : mediaItems) {
                                    item.applyLayoutParams(params);
                                }
                            }

                        }
                    }
                }
            }
        };

        // Requests the orientation sample, bounded by the screen height and width; this URL must
        // equal the one compared in onResponse, or every response is dropped.
        ImageLoader.loadImage(context,
                mediaList.get(1).getUrlImgOptions().getThumb(),
                DiguaApp.screenHeight, DiguaApp.screenWidth, imageListener, false);
    }

    /**
     * click listener for media
     */
    private final class SnapClickListener implements View.OnClickListener {

        int position;

        ArrayList<VideoAndSnapTO> snapList;

        ResourceDetailTO resDetail;

        List<MediaTO> mediaList;

        boolean demo;

        /**
         * Turns true on the first click that finds a leading video and stays true for this
         * listener.
         */
        boolean hasVideo;

        public SnapClickListener(int position, ArrayList<VideoAndSnapTO> snapList,
                List<MediaTO> mediaList, ResourceDetailTO resDetail, boolean demo) {
            this.position = position;
            this.snapList = snapList;
            this.resDetail = resDetail;
            this.mediaList = mediaList;
            this.demo = demo;
        }

        @Override
        public void onClick(View v) {

            // A leading video holds index 0, so picture indices shift by one.
            if (!TextUtils.isEmpty(mediaList.get(0).getUrlImg()) && mediaList.get(0).isVideo()) {
                hasVideo = true;
            }

            long d = -1;

            // getResourceType must be non-null. Type 5 sets d to 22, type 1 sets it to 19, and any
            // other type leaves -1, which is then passed on to Navigator.playVideo.
            if (resDetail.getResourceType().longValue() == 5) {
                d = 22;
            } else if (resDetail.getResourceType().longValue() == 1) {
                d = 19;
            }

            if (position == 0 && hasVideo) {
                Navigator.playVideo(context, mediaList.get(position).getId(), d,
                        resDetail.getId(), resDetail.getResourceType());
                EventTracker.track("view", "gameDetail", "VideoPlay", (demo ? "demoVideoDisplay"
                        : "videoDisplay") + "_0", resDetail.getId(), resDetail.getResourceType());
            } else {
                Intent intent = new Intent();
                intent.setClass(context, SnapshotActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("catResourceDetailTO", resDetail);
                // With a leading video, tapping item 3 opens the snapshot screen at index 2, since
                // the video has no slot there.
                bundle.putInt("catPosition", hasVideo ? position - 1 : position);
                bundle.putParcelableArrayList("catList", snapList);
                intent.putExtras(bundle);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                EventTracker.track("view", "gameDetail", "ImgDetail",
                        "pictureDisplay_" + (hasVideo ? position - 1 : position), resDetail.getId(),
                        resDetail.getResourceType());
            }
        }
    }
}
