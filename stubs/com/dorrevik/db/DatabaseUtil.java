/*
 * Stand-in for com.dorrevik.db.DatabaseUtil, the Java face of the vendor's native library
 * libdcn_dynamic.so (device info, udid, request-body encryption, parameter signing), which no
 * registry serves. It lets the app run: bodies are Base64-encoded (URL-safe, no padding wrap),
 * a reversible encoding the API-server stand-in reads back; it is not the vendor's scheme.
 */
package com.dorrevik.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DatabaseUtil {

    private static final String VERSION = "stub-1";
    private static String loadedPath;
    private static String soVersion;

    /** Records the library path; the stand-in has no native code to load. */
    public static void load(String path) {
        loadedPath = path;
        soVersion = VERSION;
    }

    public static void unload() {
        loadedPath = null;
    }

    public static void clearSoVersion() {
        soVersion = null;
    }

    public static String getSoVersion() {
        return soVersion == null ? VERSION : soVersion;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Mobile country code of the network; the stand-in has no radio and gives "". */
    public static String getMMC() {
        return "";
    }

    /** Device description (model, OS release, udid), encoded like a request body. */
    public static String getDeviceInfo(Context context) {
        return encryptBody(Build.MODEL + "&" + Build.VERSION.RELEASE + "&" + getUdidCompat(context));
    }

    /** App description (package and version), encoded like a request body. */
    public static String getSinfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // not installed under this name: leave the version empty
        }
        return encryptBody(context.getPackageName() + "&" + version);
    }

    /** A device id kept in the app's preferences, made once. */
    public static String getUdidCompat(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dcn_dynamic", Context.MODE_PRIVATE);
        String udid = sp.getString("udid", null);
        if (udid == null) {
            udid = md5(UUID.randomUUID().toString());
            sp.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    public static String hashDeviceInfo(Context context) {
        return md5(getDeviceInfo(context));
    }

    public static String sdkEncrypt(String text) {
        return encryptBody(text);
    }

    public static String encryptBody(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Reverses encryptBody; text that is not such an encoding is returned as it is. */
    public static String decryptBody(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text.trim(), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** MD5 (hex) of the parameters joined with '|'. */
    public static String signParam(String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(params[i]);
        }
        return md5(sb.toString());
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
