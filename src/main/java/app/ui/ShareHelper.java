/*
 * Sends share content through ShareSDk and draws the images to share. A lazily built singleton
 * keeps one HashMap of PlatformParams that five public fields reach. Callers register params under
 * a key with setParams, may attach an image with saveDrawableForShare or one of its aliases, then
 * call a share method with that key. The share methods toast "not ready" when the key has no
 * params or empty share content; otherwise they set a listener on ShareSDk and share. Static
 * helpers read title, description and random slogan resources, capture an activity's window, and
 * compose 720-wide header and poster bitmaps on a Canvas.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.utils.BitmapHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 分享辅助类
 */
public class ShareHelper {

    /**
     * Filled by setParams and read by both share methods with the key they are given; registering
     * a key twice keeps only the last params.
     */
    public Map<String, PlatformParams> paramsByPlatform;
    /** The same map under the names the share callers use. */
    public Map<String, PlatformParams> paramsMap;
    public Map<String, PlatformParams> shareParams;
    public Map<String, PlatformParams> shareParamsMap;
    public Map<String, PlatformParams> platformParamsMap;
    /**
     * Default listener built in the constructor; shareWithDefaultListener installs it, and it
     * reports the result through the success or failure toast.
     */
    public ShareListener shareListener = null;
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    public static ShareHelper instance;
    /**
     * Application base context taken once in the constructor; every toast this helper shows uses
     * it.
     */
    public Context context = null;

    /**
     * Last non-null drawable passed to saveDrawableForShare, kept whether or not a file could be
     * written from it.
     */
    public Drawable cachedDrawable = null;

    /**
     * DiguaApp.instance must already exist, because its base context is read here and passed to
     * ShareSDk.initial on every construction.
     */
    public ShareHelper() {
        paramsByPlatform = new HashMap<String, PlatformParams>();
        // The chained assignment points all five fields at one HashMap, so a put through any of
        // them is seen through the others.
        paramsMap = shareParams = shareParamsMap = platformParamsMap = paramsByPlatform;
        context = DiguaApp.instance.getBaseContext();
        ShareSDk.initial(context);
        shareListener = new ShareListener() {

            @Override
            public void onShareCompleted(boolean isSuccess, String platform, String share_content) {
                if (isSuccess) {
                    Toast.makeText(context, R.string.shared2, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.share_not_done, Toast.LENGTH_SHORT).show();
                }
            }
        };

    }

    /**
     * Builds the helper on first use; later calls return the same object with every params
     * registered so far.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /**
     * Writes a BitmapDrawable to a share cache file of its own for param as PNG and points param at that file. Other
     * drawable types are only cached. On an IO failure the path stays unchanged.
     */
    public void saveDrawableForShare(PlatformParams param, Drawable drawable) {
        if (DebugFlags.debug) {
            Log.e("yjt", " saveLocalDrawable drawable:" + drawable);
        }

        // A null drawable leaves both the cache and the param untouched.
        if (drawable != null) {
            cachedDrawable = null;
            cachedDrawable = drawable;

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();

                File file;
                try {
                    file = BitmapHelper.getShareCacheFile(DiguaApp.instance.getBaseContext());
                    // Prefixing the identity hash makes, for example, "12345_" plus the cache file
                    // name, so different PlatformParams objects write different files in the cache
                    // directory.
                    file = new File(file.getParentFile(), System.identityHashCode(param) + "_" + file.getName());
                    // Each param's file beside the share cache file is reused, so its old image is removed first.
                    file.delete();

                    // An exception from opening, compressing, flushing or closing skips
                    // setShareimagePath and is only printed, never passed to the caller.
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 80 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                    out.flush();
                    out.close();
                    // Reached only after close returns, so the path is set only for a file that
                    // was fully written.
                    param.setShareimagePath(file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the params under platformString; missing params or empty share content only toast
     * share_not_ready and nothing is sent.
     */
    public void shareWithDefaultListener(String platformString) {
        PlatformParams params = paramsByPlatform.get(platformString);
        if (params == null || TextUtils.isEmpty(params.getShareContent())) {
            Toast.makeText(context, R.string.share_not_ready, Toast.LENGTH_SHORT).show();
        } else {
            // Installed on every call before share, so this share's result goes to the default
            // toasts.
            ShareSDk.setShareListener(shareListener);
            ShareSDk.share(params);
        }
    }

    /**
     * Same readiness check as shareWithDefaultListener, but the caller's listener gets the
     * completion callback instead of the default toasts.
     */
    public void shareWithListener(String platformString, ShareListener listener) {
        PlatformParams params = paramsByPlatform.get(platformString);
        if (params == null || TextUtils.isEmpty(params.getShareContent())) {
            Toast.makeText(context, R.string.share_not_ready, Toast.LENGTH_SHORT).show();
        } else {
            ShareSDk.setShareListener(listener);
            ShareSDk.share(params);
        }
    }

    /**
     * Same as saveDrawableForShare, as are setShareIcon, setDefaultImage and setIcon.
     */
    public void setDefaultIcon(PlatformParams param, Drawable drawable) {
        saveDrawableForShare(param, drawable);
    }

    /**
     * Same as shareWithListener.
     */
    public void shareContent(String platformString, ShareListener listener) {
        shareWithListener(platformString, listener);
    }

    /**
     * Returns share_title; the resource, software and client title getters return the same string.
     */
    public static String getShareTitle(Context context) {
        return getDefaultTitle(context);
    }

    /**
     * Returns share_description; the resource, software and client content getters return the same
     * string.
     */
    public static String getShareContent(Context context) {
        return getDefaultDescription(context);
    }

    /** The activity's window content as a bitmap. */
    public static Bitmap takeScreenshot(android.app.Activity activity) {
        // The decor view holds the whole window, so drawing it copies everything the window shows.
        android.view.View view = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap rejects a zero size, which a view not yet
        // laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    public static String getResourceShareTitle(Context context) {
        return getDefaultTitle(context);
    }

    public static String getSoftwareShareTitle(Context context) {
        return getDefaultTitle(context);
    }

    public static String getClientShareTitle(Context context) {
        return getDefaultTitle(context);
    }

    public static String getResourceShareContent(Context context) {
        return getDefaultDescription(context);
    }

    public static String getSoftwareShareContent(Context context) {
        return getDefaultDescription(context);
    }

    public static String getClientShareContent(Context context) {
        return getDefaultDescription(context);
    }

    /**
     * Gives a new random pick from the slogan array on each call.
     */
    public static String getDefaultCardContent(Context context) {
        return pickRandomSlogan(context);
    }

    /** A share card: the screenshot (or none) with the title as description and the text as slogan. */
    public static Bitmap createCard(Context context, Bitmap screenshot, String title, String text) {
        return createPosterImage(context, screenshot, title, text);
    }

    /**
     * Same as takeScreenshot.
     */
    public static Bitmap captureScreen(android.app.Activity activity) {
        return takeScreenshot(activity);
    }

    /** Registers what to share under a key (the sharing screen's name). */
    public void setParams(String key, PlatformParams params) {
        // A null params is stored as given, and the share methods then treat that key as not
        // ready.
        paramsByPlatform.put(key, params);
    }

    public void setShareIcon(PlatformParams param, Drawable drawable) {
        saveDrawableForShare(param, drawable);
    }

    public void setDefaultImage(PlatformParams param, Drawable drawable) {
        saveDrawableForShare(param, drawable);
    }

    public void setIcon(PlatformParams param, Drawable drawable) {
        saveDrawableForShare(param, drawable);
    }

    /**
     * startShare and share(String) both share with the default toast listener.
     */
    public void startShare(String platformString) {
        shareWithDefaultListener(platformString);
    }

    public void share(String platformString) {
        shareWithDefaultListener(platformString);
    }

    /**
     * Overload taking the caller's listener; same as shareWithListener.
     */
    public void share(String platformString, ShareListener listener) {
        shareWithListener(platformString, listener);
    }

    public static String getDefaultTitle(Context context) {
        return context.getResources().getString(R.string.share_title);        
    }

    public static String getDefaultDescription(Context context) {
        return context.getResources().getString(R.string.share_description);
    }

    /**
     * 随机选取一个slogan
     */
    public static String pickRandomSlogan(Context context) {
        // nextInt throws when the array is empty, so share_slogan_array needs at least one item;
        // otherwise each item is equally likely.
        String[] slogans = context.getResources().getStringArray(R.array.share_slogan_array);
        int count = slogans.length;
        int index = new Random().nextInt(count);

        return slogans[index];
    }

    /**
     * 产生一个720x400大小的H5分享头部图片,包括背景图片,应用名称和标题文字
     * @return bitmap
     */
    public static Bitmap createHeaderImage(final Context context) {
        // Fixed 720x400 output; every coordinate below is in these pixels.
        int w = 720;
        int h = 400;

        Bitmap bitmap;
        Canvas canvas;
        {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            canvas = new Canvas(bitmap);

            Bitmap backGroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.footer_header_background);
            backGroundBitmap = BitmapHelper.scaleBitmap(backGroundBitmap, w, h);

            // The source rect takes the scaled background as 720x400, and any part outside it is
            // not drawn.
            Rect src = new Rect(0, 0, w, h);
            Rect dst = new Rect(0, 0, w, h);

            canvas.drawBitmap(backGroundBitmap, src, dst, null);

            // The canvas already holds the drawn pixels, so the background can be recycled right
            // away.
            backGroundBitmap.recycle();
        }

        // 加应用名称
        {
            String text = context.getResources().getString(R.string.app_name_caps);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setTextSize(26);
            paint.setColor(0xFFFFFFFF);
            paint.setTextAlign(Paint.Align.LEFT);

            // 量取文字高度,以调整至居中像素位置
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the text's height on y=140; with ascent -24 and descent 6 the baseline is
            // 140 + 15 - 6 = 149, so the text spans 125 to 155.
            int baseline = 140 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

            canvas.drawText(text, 410, baseline, paint);
        }

        {
            String text = context.getResources().getString(R.string.share_title);

            final TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(26);

            // Wraps the title within 290 px, which leaves a 20 px right margin (410 + 290 = 700 of
            // 720) at 1.2 line spacing.
            StaticLayout layout = new StaticLayout(text, paint, 290, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);

            // Moves the layout's top-left to (410, 180), below the app name; it is never undone
            // because nothing is drawn after it.
            canvas.translate(410, 180);
            layout.draw(canvas);
        }

        return bitmap;
    }

    /**
     * 产生一个720x850或720x443大小的H5分享底部图片,包括截图,背景图片,描述语和口令.
     * 若截图为null,则产生720x443大小的图片.
     * @param context
     * @param screenshotBitmap 截图,可为null
     * @param description 口令后面显示的文字
     * @param slogan 加引号显示的描述语
     * @return bitmap
     */
    public static Bitmap createPosterImage(Context context, Bitmap screenshotBitmap, String description, String slogan) {

        final int w = 720;
        final int h = 850;

        // 407 is 850 - 443, the background's top in the tall poster; subtracting it from each text
        // position moves that text into the 443-high poster.
        final int bgSlipHeight = 407;

        Bitmap bitmap;

        // The y where the background's bottom edge lands: 850 with a screenshot, 443 without.
        int backGroundHeight = h;
        int backGroundDstHeight = 0;

        if (screenshotBitmap == null) {
            bitmap = Bitmap.createBitmap(720, 443, Bitmap.Config.ARGB_8888);
            backGroundHeight = 443;
            backGroundDstHeight = bgSlipHeight;
        } else {
            bitmap = Bitmap.createBitmap(720, 850, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        if (screenshotBitmap != null) {

            int srcLeft = 0, srcTop = 0, srcRight, srcBottom;
            int dstLeft = 0, dstTop = 0, dstRight, dstBottom;

            Rect rect;

            int w1 = w;
            int h1 = 450;

            // 对截图bitmap等比缩放
            screenshotBitmap = BitmapHelper.scaleBitmapEqualRatio(screenshotBitmap, (double) w1, (double) h1);

            // 对截图bitmap进行裁剪处理,若宽高超出合适的宽高,则要对此bitmap从中心进行裁剪,
            // 若宽高小于合适宽高,则居中放置
            {
                // Crops the excess from the centre and centres anything smaller; a 720x500
                // screenshot gets srcTop 25 and srcBottom 475, and a 600x450 one gets dstLeft 60
                // and dstRight 660.
                srcRight = screenshotBitmap.getWidth();
                srcBottom = screenshotBitmap.getHeight();

                if (srcRight > w1) {
                    srcLeft = (srcRight - w1) / 2;
                    srcRight = srcLeft + w1;
                }
                if (srcBottom > h1) {
                    srcTop = (srcBottom - h1) / 2;
                    srcBottom = srcTop + h1;
                }

                // The destination is the same size as the cropped source, so drawBitmap draws it
                // unscaled.
                dstRight = srcRight - srcLeft;
                dstBottom = srcBottom - srcTop;

                if (dstRight < w1) {
                    dstLeft = (w1 - dstRight) / 2;
                    dstRight = dstLeft + dstRight;
                }

                if (dstBottom < h1) {
                    dstTop = (h1 - dstBottom) / 2;
                    dstBottom = dstTop + dstBottom;

                }

            }

            rect = new Rect(srcLeft, srcTop, srcRight, srcBottom);
            Rect dst1 = new Rect(dstLeft, dstTop, dstRight, dstBottom);
            canvas.drawBitmap(screenshotBitmap, rect, dst1, null);

        }

        // 加背景图片
        {
            Bitmap backGroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_bt_img1);
            backGroundBitmap = BitmapHelper.scaleBitmap(backGroundBitmap, (double) w, 443.0);

            Rect src = new Rect(0, 0, backGroundBitmap.getWidth(), backGroundBitmap.getHeight());
            // Bottom-aligns a 443-high background: with a screenshot it covers y 407 to 850,
            // overlapping the last 43 px of the 450 px screenshot area; without one it covers 0 to
            // 443.
            Rect dst = new Rect(0, backGroundHeight - backGroundBitmap.getHeight(), w, backGroundHeight);

            canvas.drawBitmap(backGroundBitmap, src, dst, null);

            backGroundBitmap.recycle();
        }

        // 描述
        canvas.save();

        if (!TextUtils.isEmpty(slogan)) {

            final String quoteSign = "“";
            final String quoteSign2 = "”";

            // The slogan is drawn inside curly quotes, and the quotes count toward its measured
            // width.
            slogan = quoteSign + slogan + quoteSign2;
            int baseSize = 32;
            final TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(baseSize);

            boolean isLoop = true;
            while (isLoop) {
                float measureWidth = paint.measureText(slogan);

                // Estimates the wrapped height as lines (width / 560) times font size times 1.2;
                // 1400 px at size 32 gives 96, which fits under 100, so the size stays 32.
                float totalHeight = measureWidth / 560 * baseSize * 1.2f;
                boolean isTooLarge = totalHeight > 100;

                // 当文字太大时调整字体大小
                if (isTooLarge) {
                    // Each pass shrinks the font by 1 and measures again until the estimate is at
                    // most 100 px.
                    baseSize--;
                    paint.setTextSize(baseSize);
                } else {
                    isLoop = false;
                }
            }

            int maxWidth = 560;
            StaticLayout layout = new StaticLayout(slogan, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, false);

            // The slogan's top-left sits at (80, 520) with a screenshot and at (80, 113) without.
            canvas.translate(80, 520 - backGroundDstHeight);
            layout.draw(canvas);
        }
        // Undoes the slogan's translate, so the description is placed from the canvas origin.
        canvas.restore();

        // 画口令
        if (!TextUtils.isEmpty(description)) {
            String slogan_text = context.getResources().getString(R.string.share_slogan_text);

            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(28);
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.LEFT);

            // 量取文字高度,以调整至居中像素位置
            Rect bounds = new Rect();
            paint.getTextBounds(slogan_text, 0, slogan_text.length(), bounds);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the label's height on y=670, or 263 without a screenshot, by the same
            // formula as the header.
            int baseline = 670 - backGroundDstHeight + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

            canvas.drawText(slogan_text, 320, baseline, paint);

            // The label's width decides where the description starts and how much room it has.
            float sloganWidth = paint.measureText(slogan_text);

            String code = description;

            final TextPaint codePaint = new TextPaint();
            codePaint.setAntiAlias(true);
            codePaint.setColor(0xFF000000);
            codePaint.setStyle(Paint.Style.FILL);
            int baseSize = 28;
            codePaint.setTextSize(baseSize);

            boolean isLoop = true;
            while (isLoop) {
                float measureWidth = codePaint.measureText(code);

                // The description runs from 320 + label width to x=720, so it gets 400 px minus
                // the label width.
                float intendWidth = 400 - sloganWidth;

                // Shrinks the font until the description needs at most about three lines; with 300
                // px of room, 960 px of text is too large (3.2) and shrinks.
                boolean isTooLarge = (measureWidth / intendWidth) > 3;

                // 当文字太大时调整字体大小
                if (isTooLarge) {
                    baseSize--;
                    codePaint.setTextSize(baseSize);
                } else {
                    isLoop = false;
                }
            }

            // Truncated to whole pixels for StaticLayout, so it can be up to 1 px narrower than
            // the width checked in the loop.
            int maxWidth = (int) (400 - sloganWidth);
            StaticLayout layout = new StaticLayout(code, codePaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            // Puts the layout's top at baseline - baseSize + 1, near the label's text top, so the
            // description's first line sits level with the label.
            canvas.translate(320 + sloganWidth, baseline - baseSize + 1);
            layout.draw(canvas);
        }

        return bitmap;
    }
}
