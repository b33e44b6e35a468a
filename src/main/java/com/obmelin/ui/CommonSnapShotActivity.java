/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent and lets the user
 * save or share the image on screen. As pages change, the toolbar title is kept as "title
 * n/total". The save button checks free space and builds a file path from the URL's hash and
 * extension. It starts a DownloadTask thread only when that file does not exist yet. The thread
 * streams the image to disk and posts the outcome to the handler that onCreate creates. The share
 * menu item fills a PlatformParams with the current URL and hands it to ShareHelper under this
 * class's name.
 */
package com.obmelin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.StringUtils;
import app.ui.list.GalleryPagerAdapter;
import app.ui.callbacks.SnapShotMessageHandler;
import app.geetest.UiHelper;
import app.ui.FileUtil;
import app.ui.ShareHelper;
import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.ui.widget.GalleryViewPager;
import com.dorrevik.sharesdk.PlatformParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class CommonSnapShotActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public String title;
    public int currentIndex = 0;
    public ArrayList<String> imageUrls;
    public GalleryPagerAdapter pagerAdapter;
    public View overlayView;
    public Drawable background;
    public GalleryViewPager galleryPager;
    public Handler handler;
    public Context context;
    public TextView shareButton;
    public boolean active = true;

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The threshold passed is 10240.0, in whatever unit hasEnoughSpace measures; below it
            // nothing is downloaded.
            if (!FileUtil.hasEnoughSpace(context, 10d * 1024)) {
                ToastHelper.getInstance(context).showToast(R.string.sd_low_space_sub, 0);
                return;
            }
            int index = galleryPager.getCurrentItem();
            String url = imageUrls.get(index);
            String fileSuffix = CommonSnapShotActivity.this.getFileSuffix(url);
            File downloadPath = FileUtil.getImgsDir(context);
            String filePath = downloadPath.getPath() + "/" + url.hashCode() + "." + fileSuffix;
            if (StringUtils.fileExists(filePath)) {
                ToastHelper.getInstance(context).showToast(R.string.already_download_image, 0);
            } else {
                UiHelper.onDownloadStart();
                new DownloadTask(url, filePath, handler).start();
            }
        }

    }

    /**
     * Fetches one URL over HttpURLConnection (a GET by default) on its own thread and reports the
     * result to the handler: what 10001 with obj set to the file path on success, what 10000 on a
     * malformed URL or I/O error.
     */
    public class DownloadTask extends Thread {

        public String url;
        public String filePath;
        public Handler handler;

        public DownloadTask(String url, String filePath, Handler handler) {
            this.url = url;
            this.filePath = filePath;
            this.handler = handler;
        }

        @Override
        public void run() {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            HttpURLConnection urlConnection = null;
            // Created before the try so that every path that reaches the end, failures included,
            // sends exactly one message.
            Message message = new Message();
            try {
                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                in = new BufferedInputStream(urlConnection.getInputStream());
                File caseFile = new File(filePath);
                out = new BufferedOutputStream(new FileOutputStream(caseFile));

                int length = 0;
                byte[] buf = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((length = in.read(buf)) > 0) {
                    out.write(buf, 0, length);
                }
                message.obj = filePath;
                message.what = 10001;
                // out is closed here so that a failed final flush still counts as a failure;
                // finally closes the rest and removes the partly written file after a failure.
                out.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                message.what = 10000;
            } catch (IOException e) {
                message.what = 10000;
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) out.close();
                } catch (IOException ignore) {
                }
                try {
                    if (in != null) in.close();
                } catch (IOException ignore) {
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                // Any outcome other than 10001 deletes the file, so a partial image never
                // satisfies the exists check in ShareClickListener on a later tap.
                if (message.what != 10001) {
                    new File(filePath).delete();
                }
            }
            // Called from the worker thread; the handler was built in onCreate on the main
            // thread's looper, so the message is handled there.
            handler.sendMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_snapshot_gallery);
        context = this;
        setToolbarOverLayMode();
        background = getResources().getDrawable(R.drawable.top_bar_mask_bg);
        mToolbar.setBackgroundDrawable(background);
        title = getIntent().getStringExtra("title");
        // The start page defaults to 0, and "data" must hold the URL list, since updateTitle and
        // the adapter read it.
        currentIndex = getIntent().getIntExtra("index", 0);
        imageUrls = getIntent().getStringArrayListExtra("data");
        overlayView = findViewById(R.id.gallery_mask);
        TextView detailsView = (TextView) findViewById(R.id.snapshot_detail);
        shareButton = (TextView) findViewById(R.id.share_snapshot);
        shareButton.setOnClickListener(new ShareClickListener());
        galleryPager = (GalleryViewPager) findViewById(R.id.gallery_pager);
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), imageUrls);
        // Keeps one page on each side of the current one alive.
        galleryPager.setOffscreenPageLimit(1);
        galleryPager.setAdapter(pagerAdapter);
        galleryPager.setCurrentItem(currentIndex);
        galleryPager.setOnPageChangeListener(this);
        // Keeps a handler that already exists instead of replacing it.
        if (handler == null) {
            handler = new Handler(new SnapShotMessageHandler(this));
        }
        updateTitle(currentIndex);
    }

    /**
     * Shows a 1-based position; e.g. title "Shots", index 2 and 5 URLs give "Shots 3/5".
     */
    public final void updateTitle(int index) {
        setTitle(String.format("%s %d/%d", title, index + 1, imageUrls.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        updateTitle(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current image URL is used both as the image and as the link, and the params are
        // stored in paramsMap under the class's toString key before shareWithDefaultListener is
        // called with that same key, which it needs to find them.
        if (item.getItemId() == R.id.menu_item_share) {
            int index = galleryPager.getCurrentItem();
            /* 处理分享逻辑 */
            ShareHelper helper = ShareHelper.getInstance();
            PlatformParams params = new PlatformParams();
            params.setShareContent(getString(R.string.share_common_snapshot_content, getResources().getString(R.string.share_obmelin)));
            params.setShareimageUrl(imageUrls.get(index));
            params.setShareWxLinkUrl(imageUrls.get(index));
            params.setShareResourceName(getString(R.string.app_name));
            params.setShareTitle(getString(R.string.share_page_title));
            helper.paramsMap.put(CommonSnapShotActivity.class.toString(), params);
            helper.setShareIcon(params, getResources().getDrawable(R.drawable.icon_ic_launcher));
            ShareHelper.getInstance().shareWithDefaultListener(CommonSnapShotActivity.class.toString());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getFileSuffix(String imageUrl) {
        String fileSuffix = "";
        if (null != imageUrl && imageUrl.length() > 0) {
            int lastPoint = imageUrl.lastIndexOf('.');
            int lastSeparator = Math.max(imageUrl.lastIndexOf('/'), imageUrl.lastIndexOf('\\'));
            if (lastPoint > -1 && lastPoint > lastSeparator && lastPoint < (imageUrl.length() - 1)) {
                fileSuffix = imageUrl.substring(lastPoint + 1);
            }
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String message = getResources().getString(R.string.snap_save_image_fail);
            try {
                toastHelper.showTextToast(message, 0);
            } catch (Exception ignore) {
            }
        }
        return fileSuffix;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_empty_share, menu);
        return true;
    }
}
