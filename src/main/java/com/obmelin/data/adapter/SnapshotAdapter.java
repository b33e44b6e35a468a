/*
 * Feeds an endless gallery of snapshot images loaded in the background from a list of URLs.
 * getView maps each position onto the URL list and shows either a cached bitmap or a default image
 * with a progress bar. It starts one SnapshotLoader for each URL that is not already loading. A
 * finished loader caches its bitmap and triggers a redraw, and the redraw shows the image rotated
 * to match the screen configuration. onPause cancels the loaders and drops every cache, including
 * the default bitmaps.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.LOG;
import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SnapshotAdapter extends BaseAdapter {

    private List<String> urlList;

    /**
     * Every loader started, kept so onPause can cancel them.
     */
    private List<SnapshotLoader> tasks = new ArrayList<SnapshotLoader>();

    /**
     * URLs with a loader in flight, so repeated binds of the same URL do not start a second load.
     */
    private Set<String> loadingSet = new HashSet<String>();

    /**
     * The most recent layout bound for each URL; a finished loader updates that one.
     */
    private Map<String, RelativeLayout> layoutMap = new HashMap<String, RelativeLayout>();

    /**
     * Loaded bitmaps by URL; an entry is replaced by its rotated copy once shown.
     */
    private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private LayoutInflater inflater;

    public SnapshotAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // The count is effectively unbounded so the gallery scrolls without end, with positions
        // wrapping onto the URL list.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        RelativeLayout layout;
        if (view == null) {
            layout = (RelativeLayout) inflater.inflate(R.layout.item_gallery_photo, null);
        } else {
            layout = (RelativeLayout) view;
        }
        DGImageView imageView = (DGImageView) layout.findViewById(R.id.photo);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        // With no URLs every row shows the default image and hides the progress bar.
        if (urlList == null || urlList.size() == 0) {
            imageView.setImageBitmap(getDefaultBitmap(), false);
            progressBar.setVisibility(View.GONE);
        } else {
            // Positions wrap around the list; with three URLs, position 7 maps to index 1.
            String url = urlList.get((position % urlList.size()));
            layoutMap.put(url, layout);
            if (isLoading(url)) {
                imageView.setImageBitmap(getDefaultBitmap(), false);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                laodImage(url, imageView, progressBar);
            }
        }
        return layout;
    }

    private boolean laodImage(String url, DGImageView imageView, ProgressBar progressBar) {
        Bitmap bitmap = bitmaps.get(url);
        // A missing or recycled bitmap starts a new load and shows the default image with progress
        // meanwhile, returning false; a usable cached bitmap is shown and true is returned.
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageBitmap(getDefaultBitmap(), false);
            progressBar.setVisibility(View.VISIBLE);

            loadingSet.add(url);
            SnapshotLoader sl = new SnapshotLoader(url);
            tasks.add(sl);
            sl.execute(url);
            return false;
        } else {
            showPhoto(url, imageView, progressBar);
            return true;
        }
    }

    private boolean isLoading(String url) {
        return loadingSet.contains(url);
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
    
    /**
     * Requires setUrlList to have been called with a non-null list.
     */
    public int getSize(){
        return urlList.size();
    }

    private class SnapshotLoader extends AsyncTask<String, Void, Bitmap> {

        private String url;

        private SnapshotLoader(String url) {
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Exceptions and errors, such as running out of memory, are logged and the load ends
            // with null.
            try {
                url = params[0];
                return ImageLoader.loadBitmap(params[0]);
            } catch (Exception ex) {
                LOG.dev("SnapshotLoader", "loadBitmap", ex);
            } catch(Error error){
                LOG.dev("SnapshotLoader", "loadBitmap", error);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A cancelled load recycles its bitmap because nothing will display it.
            if (isCancelled()) {
                if(result != null && !result.isRecycled()){
                    result.recycle();
                }
            } else {
                RelativeLayout layout = layoutMap.get(url);
                if (layout != null) {
                    DGImageView imageView = (DGImageView) layout.findViewById(R.id.photo);
                    ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress);
                    if (result != null && !result.isRecycled()) {
                        // A recycled cache entry is replaced, a still-usable one wins and the new
                        // result is recycled, and an absent one is filled with the result.
                        Bitmap tmp = bitmaps.get(url);
                        if(tmp != null && tmp.isRecycled()){
                            bitmaps.remove(url);
                            bitmaps.put(url, result);
                        }else if(tmp != null && !tmp.isRecycled()){
                            result.recycle();
                        }else{
                            bitmaps.put(url, result);
                        }
                        // The redraw goes back through getView and showPhoto, which displays the
                        // cached bitmap.
                        notifyDataSetChanged();
                    } else {
                        // A failed load shows the default image and hides the progress bar.
                        imageView.setImageBitmap(getDefaultBitmap(), false);
                        progressBar.setVisibility(View.GONE);
                    }
                    loadingSet.remove(url);
                }
            }
        }
    }
    /**
     * Rotates a bitmap whose shape does not match the configuration: config 1 with a
     * wider-than-tall image turns by -90 degrees, config 2 with a taller-than-wide image by 90. A
     * 300x400 image under config 2 becomes 400x300. Any other case, or a failure while creating
     * the copy, returns the same object.
     */
    public Bitmap circumgyrate(Bitmap result){
        int co = ConfigManager.getConfig();
        int width = result.getWidth();
        int height = result.getHeight();
        if (co == 1 && width > height
                || co == 2 && width < height) {
            {
                Matrix matrix = new Matrix();
                if (co == 2) {
                    matrix.setRotate(90);
                } else {
                    matrix.setRotate(-90);
                }
                try{
                    return Bitmap.createBitmap(result, 0, 0, width, height, matrix, false);
                }catch(Throwable ex){
                 //不能旋转的话可能要内存溢出了，不旋转直接显示。
                }
            }
        }
        return result;
    }

    private void showPhoto(String url, DGImageView imageView, ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        Bitmap cached = bitmaps.get(url);
        Bitmap shown = circumgyrate(cached);
        // An identity check detects rotation; the rotated copy replaces the cache entry, so later
        // binds find it already matching and do not rotate again.
        if(shown != cached){
            bitmaps.remove(url);
            bitmaps.put(url, shown);
        }
        imageView.setImageBitmap(shown, false);
    }

    public void onPause() {
        for (Iterator<SnapshotLoader> i = tasks.iterator(); i.hasNext();) {
            SnapshotLoader sl = i.next();
            sl.cancel(true);
        }
        // After this, getView reloads each image on demand, since all caches and loading marks are
        // gone.
        bitmaps.clear();
        loadingSet.clear();
        layoutMap.clear();
        // Default bitmaps are recycled and nulled so getDefaultBitmap decodes them again on next
        // use.
        if(defaultPortBitmap != null && !defaultPortBitmap.isRecycled()){
            defaultPortBitmap.recycle();
            defaultPortBitmap = null;
        }
        if(defaultLandBitmap != null && !defaultLandBitmap.isRecycled()){
            defaultLandBitmap.recycle();
            defaultLandBitmap = null;
        }
    }
    private Bitmap defaultLandBitmap;
    private Bitmap defaultPortBitmap;
    private Bitmap getDefaultBitmap(){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes the placeholder at half width and height in RGB_565, once per orientation, and
        // keeps it until onPause.
        opt.inSampleSize = 2;
        opt.inPurgeable = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565; 
        opt.inInputShareable = true;
        if(ConfigManager.isConfigLand()){
            if(defaultLandBitmap == null){
                defaultLandBitmap = BitmapManager.decodeBitmap(inflater.getContext().getResources(), R.drawable.photo_null_land,opt);
            }
            return defaultLandBitmap;
        }else{
            if(defaultPortBitmap == null){
                defaultPortBitmap = BitmapManager.decodeBitmap(inflater.getContext().getResources(), R.drawable.photo_null_port,opt);
            }
            return defaultPortBitmap;
        }
    }
}
