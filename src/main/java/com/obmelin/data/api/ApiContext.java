/*
 * Gathers device, display and app facts and turns them into the common parameters and the signed
 * header that server requests carry. The singleton constructor reads the package version and
 * flags, the signing key and the device identifiers once. Display metrics load lazily on first use
 * through getters that check a -1 marker. buildParams builds a fresh map on each call, and
 * buildHeaders adds a timestamp and a signature over the request path, then serializes the whole
 * map as JSON into a single HEAD header next to the User-Agent.
 */
package com.obmelin.data.api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obmelin.constant.HttpConstants;
import com.obmelin.util.Cipher;
import com.obmelin.util.DeviceUtils;
import app.ui.PreferenceUtil;
import com.dorrevik.accountshare.core.Md5Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 类ApiContext.java的实现描述：服务端协议通用参数
 * 
 */
public final class ApiContext {

    /**
     * One Gson instance shared by all buildHeaders calls; Gson keeps no per-call state, so sharing
     * it is sound.
     */
    private final static Gson GSON      = new Gson();

    /**
     * -1 表示尚未检测屏幕尺寸
     */
    private int               screenHeight               = -1;

    /**
     * screenWidth and density use the same -1 marker. loadDisplayMetrics sets all of them
     * together, so the first getter that sees -1 fills the rest as well.
     */
    private int               screenWidth               = -1;

    private float             density               = -1;

    /**
     * densityDpi and screenLayout start at 0 and only loadDisplayMetrics sets them. buildParams
     * reads them directly, relying on getScreenWidth having run earlier in the same call.
     */
    private int               densityDpi            = 0;

    /**
     * Static, so the value outlives any single instance and is never reset, even after a
     * configuration change.
     */
    private static int        cachedSmallestWidthDp = -1;

    private int               screenLayout             = 0;

    private String            signKey;

    private String            versionName;

    private int               versionCode;

    private int               appFlags;

    private final Context     context;

    private String            imei;

    private String            device;

    private String            channelId;

    private String            verifyCode;

    private final Map<String, Object> headers                   = new HashMap<String, Object>();

    /**
     * This is a singleton class. Static access only.
     */
    private ApiContext(Context context) {
        // The context must be non-null, because the package lookup below dereferences it whether
        // or not the key was read.
        this.context = context;
        if (null != this.context) {
            this.signKey = Cipher.vf(this.context);
        }
        try {
            PackageInfo packageInfo =
                    this.context.getPackageManager().getPackageInfo(this.context.getPackageName(),
                            PackageManager.GET_META_DATA);
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;
            this.appFlags = packageInfo.applicationInfo.flags;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // The app's own package always exists while it runs, so this turns the checked
            // exception into an unchecked one instead of leaving the version fields unset.
            throw new RuntimeException("Can't find our own package", nnfe);
        }
        this.imei = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // getDeviceId can return null or an empty string, and TextUtils.isEmpty catches both
        // before the fallback id is used.
        if(TextUtils.isEmpty(imei)){
            imei = DeviceUtils.getFallbackDeviceId(context);
        }
        this.device = DeviceUtils.getDevice();
        this.channelId = DeviceUtils.getChannelId(context);
        // Runs after imei is settled, so the code is derived from the fallback id whenever the
        // telephony id was missing.
        this.verifyCode = DeviceUtils.getVerifyCode(this.imei, this.versionName);
    }

    private static ApiContext instance;

    /**
     * Synchronized, so only one instance is ever built; the first caller's context is kept.
     */
    public final static synchronized ApiContext getInstance(Context context) {
        if (instance == null) {
            instance = new ApiContext(context);
        }
        return instance;
    }

    /**
     * Returns a two-entry map: User-Agent and HEAD, where HEAD carries all of buildParams plus
     * stamp and sign as one JSON string.
     */
    public final Map<String, String> buildHeaders(String url) {
        Map<String, String> newDict = new HashMap<String, String>();
        newDict.put("User-Agent", HttpConstants.USER_AGENT);
        Map<String, Object> user = buildParams();
        long stamp = System.currentTimeMillis();
        user.put("stamp", stamp);
        user.put("sign",
                TextUtils.isEmpty(url) ? "" : Md5Util.md5(Uri.parse(url).getPath()+getSignKey()+stamp, false));
        newDict.put("HEAD", GSON.toJson(user));
        GSON.toJson(user);
        return newDict;
    }

    /**
     * Builds a new map on every call, so callers can add entries without affecting later requests.
     */
    public final Map<String, Object> buildParams() {
        Map<String, Object> dict = new HashMap<String, Object>();
        // The screen width getter runs first and loads every display field, which the ss and dd
        // entries below read directly.
        dict.put("resolutionWidth", getScreenWidth());
        dict.put("resolutionHeight", getScreenHeight());
        dict.put("osName", Build.VERSION.RELEASE);
        dict.put("version", versionName);
        dict.put("versionCode", versionCode);
        dict.put("clientChannelId", channelId);
        dict.put("device", device);
        dict.put("imei", imei);
        // Stored as 1 or 0 from the HASROOT preference, which defaults to false (0) when it was
        // never set.
        dict.put("hasRoot", PreferenceUtil.getInstance(context).getBoolean("HASROOT", false) ? 1 : 0);
        dict.put("sdk", Build.VERSION.SDK_INT);
        dict.put("ss", screenLayout);
        
        int smallestScreenWidthDP = maySmallestWidthDp(context);
        
        // Sent as a string, while the other numeric entries stay JSON numbers.
        dict.put("sswdp", String.valueOf(smallestScreenWidthDP));
        dict.put("dd", densityDpi);
        dict.put("it", (appFlags & ApplicationInfo.FLAG_SYSTEM) > 0 ? 1 : 2);// 1为系统应用，2为用户应用
        dict.put("verifyCode", verifyCode);
        dict.put("gpu", PreferenceUtil.getInstance(context).getString("gpu_render", ""));
        dict.put("vender", PreferenceUtil.getInstance(context).getString("gpu_vender", ""));
        dict.put("glEsVersion",
                ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion);
        dict.put("language", "2");
        dict.put("mac", DeviceUtils.getMacAddress(context));
        dict.put("vp", "");
        dict.put("local", Locale.getDefault().toString());
        return dict;
    }

    /**
     * 最小屏幕宽度（dp），计算一次后缓存
     */
    private int maySmallestWidthDp(Context context) {
        if (cachedSmallestWidthDp == -1) {
            // From API 13 onward the configuration supplies the value directly; older devices fall
            // back to computing it from pixels and density.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                cachedSmallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            }else {
                // Example: 720x1280 pixels at density 2.0 gives min(360, 640) = 360 dp.
                cachedSmallestWidthDp = Math.min((int) (getScreenWidth()/getScreenDensity()), (int)(getScreenHeight()/getScreenDensity()));
            }
        }
        return cachedSmallestWidthDp;
    }

    private void loadDisplayMetrics() {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        Configuration config = res.getConfiguration();
        
        // The mask keeps only the screen size class bits and drops the other layout flags.
        screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
        // Values are stored in portrait terms. A landscape display of 1280x720 sets screenWidth
        // 720 and screenHeight 1280, and because loading happens once, a later rotation does not
        // change them.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        } else {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }
    }
    
    
    private int getScreenWidth() {
        // The first call loads all display fields; later calls return the stored value.
        if (screenWidth == -1) {
            loadDisplayMetrics();
        }
        return screenWidth;
    }

    private int getScreenHeight() {
        if (screenHeight == -1) {
            loadDisplayMetrics();
        }
        return screenHeight;
    }

    private float getScreenDensity() {
        if (density == -1) {
            loadDisplayMetrics();
        }
        return density;
    }
    
    public final String getImei() {
        return imei;
    }

    public final String getSignKey() {
        return signKey;
    }

    /** The key device ids are encrypted with before sending: the sign key. */
    public final String getEncryptKey() {
        return signKey;
    }

    public final String getVersionName() {
        return versionName;
    }

    /** The app version name, as the login report names it. */
    public final String getAppVer() {
        return versionName;
    }

    /** The app version code as text. */
    public final String getAppVerCode() {
        return String.valueOf(versionCode);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[DfeApiContext headers={");
        {
            boolean first = true;
            for (String headerName : headers.keySet()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                // Each header value is cast to String, so a non-String value would throw
                // ClassCastException here.
                builder.append(headerName).append(": ").append((String) headers.get(headerName));
            }
        }
        builder.append("}]");
        return builder.toString();
    }

    public final String getVersionCode() {
        return String.valueOf(versionCode);
    }
    public final String getResolution(){
        // Example: "720x1280", always width first in portrait terms.
        return getScreenWidth()+"x"+getScreenHeight();
    }
}
