/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent extra "data",
 * opens it at the "index" extra, and lets the user save the visible image to the app's image
 * folder. GalleryPagerAdapter inflates one page per URL and loads it with Glide at screen size.
 * pageChangeListener keeps currentIndex and the "n/total" indicator in step with the pager. The
 * save button reads currentIndex, builds a file name from the URL's hash code and suffix, and
 * hands the download to ImageDownloadThread, which reports the outcome back through handler.
 * onCreate sets up the handler and the adapter before any page or save click uses them.
 */
package com.obmelin.original.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.geetest.UiHelper;
import app.original.detail.GalleryMessageHandler;
import app.ui.FileUtil;
import app.ui.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.GalleryViewPager;
import com.obmelin.ui.widget.TouchImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GalleryActivity extends BaseActivity {

    public Context context;
    public GalleryViewPager viewPager;
    public TextView pageIndicator;
    public GalleryPagerAdapter adapter;
    public TextView saveButton;

    /**
     * URLs from the intent; when the extra is missing this is null and the adapter reports zero
     * pages.
     */
    public List<String> imageUrls;
    /**
     * Position of the page now shown; only pageChangeListener sets it, and the save button reads
     * it to pick the URL.
     */
    public int currentIndex;
    /**
     * Receives the download thread's result message (what 10001 with the path on success, 10000 on
     * failure) on the main thread, because it is created in onCreate.
     */
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The gallery runs full screen, so any action bar is hidden; a failure to hide it is only
        // logged.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            try {
                ab.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imageUrls = getIntent().getStringArrayListExtra("data");

        context = this;

        // The null check keeps a single handler per activity instance, the one every download
        // thread reports to.
        if (handler == null) {
            handler = new Handler(new GalleryMessageHandler(this));
        }

        setContentView(R.layout.activity_gallery);
        viewPager = (GalleryViewPager) findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.page_indicator);
        saveButton = findViewById(R.id.save);

        saveButton.setOnClickListener(new SaveImageClickListener());
        // Keeps one page on each side alive, so at most three inflated pages and their Glide loads
        // exist at once.
        viewPager.setOffscreenPageLimit(1);
        adapter = new GalleryPagerAdapter(this.getApplicationContext());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Index 0 needs no jump because the pager starts there; an index outside 1..count-1 is
        // ignored and the pager stays on the first page.
        int clickViewIndex = getIntent().getIntExtra("index", 0);
        if (clickViewIndex > 0 && clickViewIndex < adapter.getCount()) {
            viewPager.setCurrentItem(clickViewIndex);
        }
        // The indicator is 1-based: opening on the third image (index 2) of 5 shows "3/5".
        updateIndicator(clickViewIndex + 1, adapter.getCount());
    }

    /**
     * Formats as "index/total", so 4 of 12 gives "4/12".
     */
    public final void updateIndicator(int index, int total) {
        pageIndicator.setText(String.format("%d/%d", index, total));
    }

    /**
     * Builds one page per URL on demand and removes pages the pager drops; the page object is the
     * inflated view itself, which is why isViewFromObject compares by equality.
     */
    @SuppressWarnings("deprecation")
    public class GalleryPagerAdapter extends PagerAdapter {

        public final Context context;
        /**
         * Last position handed to the pager as primary; it starts at -1 so the first call always
         * registers a page.
         */
        public int currentPosition = -1;

        //screen dimens
        public int screenWidth;
        /**
         * Screen size in pixels, read once at construction; Glide decodes each image no larger
         * than this, and onResourceReady uses it for the starting zoom.
         */
        public int screenHeight;

        public GalleryPagerAdapter(Context context) {
            this.context = context;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container at the end, so the returned
            // object is the page view that destroyItem later removes.
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.gallery_item, null);
            TouchImageView image = (TouchImageView) view.findViewById(R.id.image);
            final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
            ImageView.ScaleType type = ImageView.ScaleType.CENTER_INSIDE;

            image.setScaleType(type);
            loading.setVisibility(View.VISIBLE);

            // An empty URL leaves the page with only its spinner showing, because no load is
            // started.
            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                final TouchImageView touchImageView = image;
                Glide.with(GalleryActivity.this)
                        .load(imageUrls.get(position))
                        .error(R.drawable.gallery_image_placeholder)
                        .override(screenWidth, screenHeight)
                        .into(new GlideDrawableImageViewTarget(image) {
                            // On a failed load the error placeholder is shown and the spinner
                            // hidden.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                view.setImageDrawable(errorDrawable);
                                loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                super.onResourceReady(glideDrawable, glideAnimation);
                                loading.setVisibility(View.GONE);
                                // The starting zoom is the factor that fits the image to the
                                // screen, never below 1. For a 1080x1920 screen and a 540x960
                                // image, min(2.0, 2.0) gives zoom 2; a 2160x3840 image gives 0.5,
                                // which is raised to 1.
                                float scale = Math.min((float) screenWidth / glideDrawable.getIntrinsicWidth(),
                                        (float) screenHeight / glideDrawable.getIntrinsicHeight());
                                if (scale < 1) {
                                    scale = 1;
                                }
                                touchImageView.setZoom(scale);
                            }
                        });
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Gives the pager the TouchImageView of the newly primary page, but only when the
            // position changes, since setPrimaryItem runs again and again while scrolling.
            if (this.currentPosition == position) {
                return;
            }
            ((GalleryViewPager) container).setTouchImageView((TouchImageView) ((View) object).findViewById(R.id.image));
            this.currentPosition = position;
        }
    }

    public class SaveImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When FileUtil reports too little free storage for the 10240d threshold, a toast is
            // shown and nothing is downloaded.
            if (!FileUtil.hasEnoughSpace(context, 10240d)) {
                ToastHelper.getInstance(context).showToast(R.string.storage_not_enough, 0);
                return;
            }
            String savePath;
            String imageurl = imageUrls.get(currentIndex);
            String suffix = getImageSuffix(imageurl);
            // The file name is the URL's hash code plus its suffix, so the same URL always maps to
            // the same path; with an empty suffix the name ends in a dot.
            savePath = FileUtil.getImgsDir(context).getPath().toString() + "/" + imageurl.hashCode() + "." + suffix;
            // An existing file at that path counts as already saved, so no download starts.
            if (StringUtils.fileExists(savePath)) {
                ToastHelper.getInstance(context).showToast(R.string.gallery_already_saved, 0);
            } else {
                // Shows a loading indicator; the result arrives later as a message from the thread
                // to handler.
                UiHelper.showLoading();
                new ImageDownloadThread(imageurl, savePath, handler).start();
            }
        }

        /**
         * Returns the text after the last '.' of the last path segment, or "" when there is none or
         * the dot is the last character. For "a/b.jpg" it returns "jpg"; query strings are kept as
         * part of the suffix.
         */
        private String getImageSuffix(String imageurl) {
            String suffix = "";
            if (imageurl != null && imageurl.length() > 0) {
                int index = imageurl.lastIndexOf('.');
                if (index > -1 && index > imageurl.lastIndexOf('/') && index < imageurl.length() - 1) {
                    suffix = imageurl.substring(index + 1);
                }
            } else {
                // A null or empty URL shows the "unsupported" toast and still returns an empty
                // suffix.
                ToastHelper toastHelper = ToastHelper.getInstance(context);
                String message = context.getResources().getString(R.string.gallery_image_unsupported);
                try {
                    toastHelper.showToastText(message, 0);
                } catch (Exception e) {
                    // a failing toast must not stop the save
                }
            }
            return suffix;
        }
    }

    /**
     * Copies the bytes at downloadUrl to savePath on its own thread, then sends one Message to
     * handler: what 10001 with obj set to the path on success, or 10000 on a caught failure.
     */
    public class ImageDownloadThread extends Thread {
        public String downloadUrl;
        public String savePath;
        public Handler handler;

        public ImageDownloadThread(String url, String path, Handler handler) {
            downloadUrl = url;
            savePath = path;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Starts with what 0 and no obj; the success path or a catch block fills it in before
            // it is sent.
            Message m = new Message();
            try {
                URL u = new URL(downloadUrl);
                HttpURLConnection con = (HttpURLConnection) u.openConnection();
                con.connect();
                BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
                File file = new File(savePath);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                int c = 0;
                int bufferSize = 1024;
                byte[] bs = new byte[bufferSize];
                // Reads up to 1024 bytes at a time and writes only the count actually read; read
                // returns -1 at the end of the stream, which ends the loop.
                while ((c = bis.read(bs)) > 0) {
                    bos.write(bs, 0, c);
                }
                // The success fields are set only after the whole body has been written.
                m.obj = savePath;
                m.what = 10001;
                bis.close();
                bos.close();
                con.disconnect();
            } catch (MalformedURLException e) {
                // A malformed URL fails before any file is opened, so there is nothing to remove.
                e.printStackTrace();
                m.what = 10000;
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file is deleted so that a later click does not mistake it for an image
                // that was already saved.
                new File(savePath).delete();
                m.what = 10000;
            }
            // sendMessage queues the result on the handler's main-thread looper, where
            // GalleryMessageHandler receives it.
            handler.sendMessage(m);
        }
    }

    /**
     * Keeps currentIndex and the indicator on the selected page; the scroll callbacks need no
     * work.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Position 0 shows "1/n".
            updateIndicator(position + 1, adapter.getCount());
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
