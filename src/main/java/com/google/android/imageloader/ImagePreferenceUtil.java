/*
 * Records, reads and clears a per-URL timestamp in SharedPreferences, spreading URLs over eleven
 * preference files chosen from the URL's text. Each static entry point maps the URL to a file
 * name, lazily creates and caches an ImagePreference wrapper for that name, and delegates to it. A
 * URL that was never set reads as 0.
 */
package com.google.android.imageloader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ImagePreferenceUtil {
    private static Map<String, ImagePreference> prefsMap = new HashMap<String, ImagePreference>();
    
    /**
     * Sums the ASCII codes of the eight characters before the last slash and keeps the last digit,
     * so "abcdefgh/" gives 804 and IMAGE_4. Characters of 128 and above add nothing. A last slash
     * at index 8 or earlier, or no slash at all, yields IMAGE_10.
     */
    private static String divide(String url) {
        int pos = url.lastIndexOf('/');
        if (pos > 0 && pos > 8) {
            char[] chs = url.substring(pos - 8, pos).toCharArray();
            int sum = 0;
            for (int i = 0; i < chs.length; i++) {
                if (chs[i] < 128) sum += chs[i];
            }
            return String.format("IMAGE_%d", sum % 10);
        } else {
            return "IMAGE_10";
        }
    }
    
    public static long getTimestamp(Context context, String url) {
        String name = divide(url);
        
        ImagePreference imagePreference = prefsMap.get(name);
        if (imagePreference == null) {
            imagePreference = new ImagePreference(context, name);
            prefsMap.put(name, imagePreference);
        }
        return imagePreference.getLong(context, name, url, 0);
    }
    
    public static void setTimestamp(Context context, String url) {
        String name = divide(url);
        ImagePreference imagePreference = prefsMap.get(name);
        if (imagePreference == null) {
            imagePreference = new ImagePreference(context, name);
            prefsMap.put(name, imagePreference);
        }
        // Stores the current wall-clock time in milliseconds, committed synchronously.
        imagePreference.putLong(context, name, url, System.currentTimeMillis());
    }
    
    public static void remove(Context context, String url) {
        String name = divide(url);
        ImagePreference imagePreference = prefsMap.get(name);
        if (imagePreference == null) {
            imagePreference = new ImagePreference(context, name);
            prefsMap.put(name, imagePreference);
        }
        imagePreference.remove(context, name, url);
    }
    
    public static class ImagePreference {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        String name;
        
        protected ImagePreference(Context context, String name) {
            check(context, name);
        }
        
        /**
         * Fetches the preferences and one shared editor only while either is null, so after
         * construction the name argument is not used again.
         */
        private void check(Context context, String name) {
            if (prefs == null || editor == null) {
                prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                editor = prefs.edit();
            }
        }
        
        long getLong(Context context, String name, String key, long defaultValue) {
            check(context, name);
            return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
        }
        
        void putLong(Context context, String name, String key, long value) {
            check(context, name);
            if (editor != null) {
                editor.putLong(key, value);
                editor.commit();
            }
        }
        
        void remove(Context context, String name, String key) {
            check(context, name);
            if (editor != null) {
                editor.remove(key);
                editor.commit();
            }
        }
    }
}
