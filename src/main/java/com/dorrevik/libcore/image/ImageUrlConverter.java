package com.dorrevik.libcore.image;

import android.text.TextUtils;

/** Turns an image address from the server into one the loader can fetch. */
public final class ImageUrlConverter {

    private ImageUrlConverter() {
    }

    /** Trims it, gives a scheme-less "//host/..." address http, and escapes spaces. */
    public static String convert(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String converted = url.trim();
        if (converted.startsWith("//")) {
            converted = "http:" + converted;
        }
        return converted.replace(" ", "%20");
    }
}
