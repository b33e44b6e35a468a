/*
 * Shows an effectively endless gallery whose cells are vertical slices of one downloaded merged
 * thumbnail. setMergeThumbUrl cancels any running load, sets the slice count and starts
 * MergeThumbLoader. When the load finishes, onLoaded stores a scaled copy, clears the cached
 * slices and refreshes the gallery. getView then cuts slice position % count on demand through
 * getBitmap and caches it in bitmapList. Until an image is ready it shows a downsampled
 * placeholder with a progress bar, and after onPause it does so again until a new load completes.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.util.UiUtil;
import com.google.android.imageloader.ImageLoader;

public class ThumbsAdapter extends BaseAdapter {
    private MergeThumbLoader loader;
    private LayoutInflater inflater;
    private float scalX;
    private Matrix scaleMatrix;
    /**
     * Starts at 5 to size bitmapList; setMergeThumbUrl later sets it to len, or to 0 when the URL
     * is null.
     */
    private int count = 5;
    private Bitmap bitmap;
    private Bitmap defaultBitmap;
    /**
     * Holds one cached slice per index; it is replaced only by a larger array, so it never
     * shrinks.
     */
    private Bitmap[] bitmapList = new Bitmap[count];
    /**
     * The slice most recently bound to an ImageView; onPause clears it.
     */
    private Bitmap showingBitmap = null;

    public ThumbsAdapter(Context context) {
        boolean isPad = UiUtil.isPad(context);
        scalX = UiUtil.getScalX(context, isPad);
        scaleMatrix = new Matrix();
        // The merged image is scaled by 1.25 × scalX in both axes, e.g. scalX 0.8 gives a factor
        // of 1.0; onLoaded applies this matrix.
        scaleMatrix.setScale(scalX * 1.25f, scalX * 1.25f);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A near-infinite count lets the gallery keep scrolling while positions wrap over the
        // slices through position % count.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout view_container = null;
        if (convertView == null) {
            view_container = (RelativeLayout) inflater.inflate(R.layout.item_gallery_photo, null);
        } else {
            view_container = (RelativeLayout) convertView;
        }
        ImageView image = (ImageView) view_container.findViewById(R.id.photo);
        ProgressBar progressBar = (ProgressBar) view_container.findViewById(R.id.progress);

        view_container.setBackgroundColor(Color.WHITE);
        // Cells are 300 × 420 scaled by scalX, e.g. scalX 0.5 gives 150 × 210 pixels; the params
        // are set on every call, recycled views included.
        view_container.setLayoutParams(new Gallery.LayoutParams((int) (300 * scalX),
                (int) (420 * scalX)));
        view_container.setPadding(2, 2, 2, 2);


        if (bitmap != null && !bitmap.isRecycled() && count > 0) {
            // With count at 0 (after a null URL) the placeholder is shown instead, so the modulo
            // is not reached.
            showingBitmap = getBitmap(bitmap, position % count);
            image.setImageBitmap(showingBitmap);
            progressBar.setVisibility(View.GONE);
        } else {
            if (defaultBitmap == null) {
                final BitmapFactory.Options opt = new BitmapFactory.Options();
                // The placeholder is decoded once at 1/8 size in RGB_565 and reused until onPause
                // recycles it, after which the next call decodes it again.
                opt.inSampleSize = 8;
                opt.inPurgeable = true;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inInputShareable = true;
                defaultBitmap = BitmapManager.decodeBitmap(inflater.getContext().getResources(),
                        R.drawable.photo_null_port, opt);

            }
            image.setImageBitmap(defaultBitmap);
            progressBar.setVisibility(View.VISIBLE);
        }
        return view_container;
    }

    /**
     * len is the number of slices in the merged image; the earlier task is cancelled so its
     * onPostExecute does not deliver an outdated image.
     */
    public void setMergeThumbUrl(String mergeThumb, int len) {
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }

        // A null URL gives count 0 and starts no load; an empty string keeps len but also starts
        // no load.
        count = mergeThumb == null ? 0 : len;
        if (count > bitmapList.length) {
            bitmapList = new Bitmap[count];
        }
        if (mergeThumb != null && mergeThumb.length() > 0) {
            loader = new MergeThumbLoader();
            loader.execute(mergeThumb);
        }
    }


    /**
     * Releases every bitmap and stops the load; the refresh afterwards redraws cells with the
     * placeholder.
     */
    public void onPause() {
        showingBitmap = null;
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // bitmapList is enlarged when count grows past its length, so it covers every slice index
        // used in getBitmap.
        for (int i = 0; i < bitmapList.length; i++) {
            if (bitmapList[i] != null) {
                bitmapList[i].recycle();
                bitmapList[i] = null;
            }
        }

        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        notifyDataSetChanged();
    }

    // Cuts the index-th of count equal-width slices out of the merged thumbnail and caches it.
    private Bitmap getBitmap(Bitmap bitmap, int index) {
        Bitmap rtnBitmap = bitmapList[index];
        if (rtnBitmap == null || rtnBitmap.isRecycled()) {
            rtnBitmap = null;
            try {
                // Slice x is width × index / count and its width is width / count, e.g. width
                // 1000, count 3, index 2 gives x 666 and width 333; multiplying first keeps the
                // integer offsets accurate.
                rtnBitmap = Bitmap
                        .createBitmap(bitmap, bitmap.getWidth() * index / count, 0, bitmap.getWidth()
                                / count, bitmap.getHeight(), null, false);

                if (rtnBitmap != null) {
                    recycleBitmap(index);
                    bitmapList[index] = rtnBitmap;
                }
            } catch (OutOfMemoryError e) {
                Log.e("ThumbsAdapter", "OutOfMemoryError");
                rtnBitmap = null;
            } catch (Throwable e) {
                // ignore
            }

        }
        return rtnBitmap;
    }

    /**
     * Only a live bitmap is recycled and its slot cleared; a slot holding an already recycled
     * bitmap is left for getBitmap to overwrite.
     */
    private void recycleBitmap(int index) {
        Bitmap recyleBitmap = bitmapList[index];
        if (recyleBitmap != null && !recyleBitmap.isRecycled()) {
            recyleBitmap.recycle();
            bitmapList[index] = null;
        }

    }

    private class MergeThumbLoader extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bp = null;
            try {
                // Any exception or error yields null, which onLoaded treats as no image, so the
                // placeholder stays.
                bp = ImageLoader.loadBitmap(params[0]);
            } catch (Exception e) {
                // ignore
            } catch (Error e) {
                Log.e("ThumbsAdapter", "OutOfMemoryError");
            }
            return bp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            ThumbsAdapter.this.onLoaded(result);

        }

    }

    void onLoaded(Bitmap bmp) {
        // The previous merged image is recycled before it is replaced; the cached slices are
        // cleared once the new image is ready.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (bmp != null) {
            try {
                bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                        scaleMatrix, false);
                // The cached slices were cut from the previous image, so they are recycled before
                // the refresh, and getBitmap cuts new ones.
                for (int i = 0; i < bitmapList.length; i++) {
                    recycleBitmap(i);
                }
                notifyDataSetChanged();
            } catch (OutOfMemoryError e) {
                Log.e("ThumbsAdapter", "OutOfMemoryError");
                // After an out-of-memory failure bitmap stays null, the old slices stay cached and
                // the view is not refreshed, so getView shows the placeholder.
                bitmap = null;
            }

        }
    }

    public Bitmap getShowingBitmap() {
        return showingBitmap;
    }

}
