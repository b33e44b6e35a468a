/*
 * Shows a horizontally scrolling row of photo thumbnails, one inflated item_snapshot cell per URL,
 * and opens SnapshotActivity at the tapped index with the whole URL list through the host
 * fragment. setPhotos rebuilds the row and starts a load for each cell, and refreshLoadState
 * reloads every existing cell, forcing the load where its state entry is nonzero. loadThumb does
 * nothing but hide the spinner when there is no network and the load is not forced. Otherwise it
 * requests a size-suffixed variant of the URL, cancels the task stored in the image view's tag,
 * and stores the new one there.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ImagePlaceholders;
import com.obmelin.image.ImageLoader.ImageLoadListener;
import com.obmelin.image.ImageLoader.ImageLoadTask;
import com.obmelin.ui.SnapshotActivity;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GameInfoThumbs extends HorizontalScrollView {
    /**
     * Children are added in the same order as photoUrls, so refreshLoadState can pair child i with
     * URL i.
     */
    LinearLayout container;
    /**
     * Set by the fragment constructor or setFragment; the XML constructors leave it null, so
     * setFragment must be called before any thumbnail is tapped.
     */
    private Fragment fragment;
    private LinearLayout.LayoutParams layoutParams;
    private Context context;
    private ArrayList<String> photoUrls;
    
    
    public final void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

    
    public GameInfoThumbs(Fragment f) {
        super(f.getActivity());
        this.context = f.getActivity();
        fragment = f;
    	init();
    }
    
    public GameInfoThumbs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public GameInfoThumbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    private void init() {
    	this.container = new LinearLayout(this.context);
    	// Shared by every cell: 150x210 dp with 4 dp side margins.
    	this.layoutParams = new LinearLayout.LayoutParams(DiguaApp.dpToPx(150), DiguaApp.dpToPx(210));
    	this.layoutParams.setMargins(DiguaApp.dpToPx(4), 0, DiguaApp.dpToPx(4), 0);
    	this.addView(this.container);
    	this.setHorizontalScrollBarEnabled(false);
    }
    
    public final void setPhotos(List<String> photoUrls) {
        // The caller must pass an ArrayList, because the same reference is later put into the
        // Bundle with putStringArrayList.
        this.photoUrls = (ArrayList<String>) photoUrls;
        
    	int i = 0;
    	int size = photoUrls.size();
		container.removeAllViews();
		while (i < size) {
			// Copied into a final local so each click listener keeps its own index, e.g. the third
			// cell opens at position 2.
			final int position = i;
			RelativeLayout thumbView = (RelativeLayout) LayoutInflater
					.from(this.context).inflate(R.layout.item_snapshot, null);
			thumbView.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View view) {
					if (GameInfoThumbs.this.photoUrls != null) {
						Intent intent = new Intent(context,
								SnapshotActivity.class);
						Bundle extras = new Bundle();
						extras.putInt("fragmentPosition", position);
						extras.putStringArrayList("photoList", GameInfoThumbs.this.photoUrls);
						intent.putExtras(extras);
						fragment.startActivityForResult(intent, 0);
					}
				}
			});
			ImageView thumb = (ImageView) thumbView.findViewById(R.id.photo);
			ProgressBar progress = (ProgressBar) thumbView
					.findViewById(R.id.progress);
			thumbView.setBackgroundColor(Color.WHITE);
			thumbView.setLayoutParams(layoutParams);
			thumb.setScaleType(ScaleType.CENTER_INSIDE);
			thumb.setImageBitmap(ImagePlaceholders.getDefaultBitmap());
			progress.setVisibility(VISIBLE);
			// Not forced, so when offline the spinner is hidden and the placeholder set above
			// stays.
			loadThumb(thumb, progress, photoUrls.get(i), false);
			container.addView(thumbView);
			i++;
		}
    }
    
    /**
     * Expects setPhotos to have run and loadStates to hold at least one entry per child; a nonzero
     * entry forces the load even without network.
     */
    public final void refreshLoadState(int[] loadStates) {
        if(loadStates != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View thumbView = container.getChildAt(i);
                ImageView thumb = (ImageView) thumbView.findViewById(R.id.photo);
                ProgressBar progress = (ProgressBar) thumbView.findViewById(R.id.progress);
                loadThumb(thumb, progress, photoUrls.get(i), (loadStates[i] == 0 ? false : true));
            }
        }
    }
    
	private void loadThumb(final ImageView thumb, final ProgressBar progress,
			final String photoUrl, boolean forceLoad) {
		boolean navailable = NetworkUtil.isNetworkAvailable(context);
        if (!navailable && !forceLoad) {
            progress.setVisibility(GONE);
        } else {
			// request the 206x336 variant of the photo
			int sepIndex = photoUrl.lastIndexOf(".");
			// Inserts the suffix before the last dot, e.g. "a/b.jpg" becomes "a/b_206x336.jpg";
			// the URL must contain a dot, since lastIndexOf returns -1 otherwise and substring
			// throws.
			StringBuffer url = new StringBuffer();
			url.append(photoUrl.substring(0, sepIndex));
			url.append("_206x336");
			url.append(photoUrl.substring(sepIndex));
			// The tag holds this view's previous task; it is cancelled only while it still has a
			// listener, so a reused view cannot receive an older image.
			ImageLoadTask task = (ImageLoadTask) thumb.getTag();
			if (task != null && task.getListener() != null) {
				task.cancel();
			}
			// The returned task's bitmap is compared with the placeholder below to tell whether
			// the image is already available.
			task = DiguaApp.getInstance().getImageLoader().load(url.toString(), ImagePlaceholders.defaultBitmap, new ImageLoadListener() {
				@Override
				public final void onResult(Object v) {
					// Both callbacks end in onLoaded, which swaps in the bitmap and hides the
					// spinner.
					onLoaded((ImageLoadTask) v);
				}

				@Override
				public final void onLoaded(ImageLoadTask task) {
					Bitmap bitmap = task.getBitmap();
					// A null result leaves the placeholder and spinner in place.
					if (bitmap != null) {
						thumb.setScaleType(ScaleType.FIT_XY);
						thumb.setImageBitmap(ImagePlaceholders.defaultBitmap);
						thumb.setImageBitmap(bitmap);
						progress.setVisibility(GONE);
					}
				}
			});
			Bitmap bitmap = task.getBitmap();

			// Requires the photo view in item_snapshot to be a DGImageView.
			DGImageView view = (DGImageView) thumb;
			// The task must return a non-null bitmap here, since equals is called on it.
			if (bitmap.equals(ImagePlaceholders.defaultBitmap)) {
				progress.setVisibility(VISIBLE);
				thumb.setScaleType(ScaleType.CENTER_INSIDE);
				thumb.setImageBitmap(ImagePlaceholders.defaultBitmap);
				view.showBitmap(bitmap, false);
			} else {
				progress.setVisibility(GONE);
				thumb.setScaleType(ScaleType.FIT_XY);
				thumb.setImageBitmap(ImagePlaceholders.defaultBitmap);
				view.showBitmap(bitmap, false);
			}
			// Stored so the next load for this view can cancel it.
			thumb.setTag(task);
        }
	}

}
