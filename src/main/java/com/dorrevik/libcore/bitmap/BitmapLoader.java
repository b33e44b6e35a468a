package com.dorrevik.libcore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Loads a bitmap synchronously (call it off the main thread) from a file path, a file:// address
 * or an http(s) address, keeping a copy of each downloaded image in the cache directory.
 */
public final class BitmapLoader {

    private static final int TIMEOUT_MS = 15000;

    private BitmapLoader() {
    }

    /** The cached copy when there is one, else the download; null when neither can be had. */
    public static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File local = localFile(url);
        if (local != null) {
            return BitmapFactory.decodeFile(local.getPath());
        }
        File cached = cacheFile(context, url);
        if (cached.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        return download(url, cached) ? BitmapFactory.decodeFile(cached.getPath()) : null;
    }

    /** A fresh download first; when it fails, the copy cached by an earlier load. */
    public static Bitmap loadBitmapFallback(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File local = localFile(url);
        if (local != null) {
            return BitmapFactory.decodeFile(local.getPath());
        }
        File cached = cacheFile(context, url);
        File fresh = new File(cached.getPath() + ".tmp");
        if (download(url, fresh)) {
            Bitmap bitmap = BitmapFactory.decodeFile(fresh.getPath());
            if (bitmap != null) {
                cached.delete();
                fresh.renameTo(cached);
                return bitmap;
            }
        }
        fresh.delete();
        return cached.isFile() ? BitmapFactory.decodeFile(cached.getPath()) : null;
    }

    private static File localFile(String url) {
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        return null;
    }

    private static File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "bitmaps");
        dir.mkdirs();
        return new File(dir, digest(url));
    }

    private static String digest(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    private static boolean download(String url, File target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            target.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
