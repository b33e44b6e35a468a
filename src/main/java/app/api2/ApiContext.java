/*
 * Builds the request context for the app's API calls: one shared instance, created from a Context,
 * gathers the package version, channel ids, device model, udid and a hashed verifyCode, then turns
 * them into request headers. buildBaseParams assembles the common parameter map.
 * buildSignedHeaders and buildUrlHeaders each add a timestamp, device fields from DatabaseUtil and
 * a par_sig computed over an ordered field array. Both return only a User-Agent and a HEAD entry
 * holding the whole map as JSON. Screen metrics and the smallest width are read lazily on first
 * use and then cached, and a static block maps annotated URL constants to their alias lists when
 * the class loads.
 */
package app.api2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import app.account.AccountManager;
import app.ui.PreferenceUtil;
import app.ui.AppUtils;
import app.geetest.UiHelper;
import app.oaid.OaidHelper;
import app.util.StringUtils;
import emulator.paths.HttpConstants;

import com.android.volley.toolbox.VProxy;
import com.obmelin.util.Cipher;
import com.dorrevik.db.DatabaseUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class ApiContext {

  /**
   * Maps a path template with a %d placeholder to the regex that recognizes a filled-in path, so a
   * concrete path can be matched back to its template.
   */
  public static Map<String, Pattern> pathPatterns = new HashMap<String, Pattern>();
  /**
   * Filled by the static block below: the URL string of each annotated ApiUrls constant, mapped to
   * its alias list.
   */
  public static Map<String, String[]> aliasPaths;
  public static ApiContext instance;

  static {
    ApiContext.pathPatterns.put("comment/reportComment/%d",
        Pattern.compile("comment/reportComment/\\d"));
    ApiContext.pathPatterns.put("comment/atUserCommentList/%d",
        Pattern.compile("comment/atUserCommentList/\\d"));
    ApiContext.pathPatterns.put("comment/supportList/%d",
        Pattern.compile("comment/supportList/\\d"));

    // 收集 ApiUrls 中带 ApiParams 注解的地址及其别名
    Field[] fields = ApiUrls.class.getDeclaredFields();
    aliasPaths = new HashMap<String, String[]>();
    for (Field field : fields) {
      if (field.isAnnotationPresent(ApiParams.class)) {
        ApiParams alias = field.getAnnotation(ApiParams.class);
        Class<?> clazz = field.getType();
        // Only fields of type Uri or String are read; for any other type url stays null and the
        // field is skipped.
        String url = null;
        if (clazz == Uri.class) {
          try {
            // get(null) reads the static value, and the Uri is stored by its string form so
            // lookups use plain strings.
            url = ((Uri) field.get(null)).toString();
          } catch (IllegalAccessException e) {
            // On access failure the error is printed and url stays null, so the field is left out
            // below.
            e.printStackTrace();
          }
        } else if (clazz == String.class) {
          try {
            url = field.get(null).toString();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }
        }
        // Null or empty URLs are dropped; a later field with the same URL replaces the earlier
        // alias list.
        if (!TextUtils.isEmpty(url)) {
          String[] aliases = alias.value();
          aliasPaths.put(url, aliases);
        }
      }
    }
  }

  /**
   * Static, so the smallest width is read once per process and shared by every instance; later
   * configuration changes are not picked up.
   */
  public static int cachedSmallestWidthDp = -1;
  /**
   * Read only by toString here, which casts each value to String, so values put here must be
   * Strings.
   */
  public final Map<String, Object> headers = new HashMap<String, Object>();
  public Context context;
  public VProxy proxy;
  public Gson gson;
  public String signKey;
  public String versionName;
  public int versionCode;
  public int appFlags;
  public String imei;
  /** The SIM subscriber id; not read, like imei, so callers fall back to the device info. */
  public String imsi = "";
  /** The key device info is encoded with before it is sent: the sign key. */
  public String deviceKey;
  public String deviceModel;
  public String channelId;
  public String ngChannelId;
  public String udid;
  public String verifyCode;

  /**
   * -1 marks "not loaded yet"; the getters call loadScreenMetrics on the first read and reuse the
   * values after that.
   */
  public int screenHeight = -1;
  public int screenWidth = -1;
  public float density = -1;
  public int densityDpi = 0;
  public int screenLayout = 0;

  public ApiContext(Context context) {
    this.context = context;
    gson = new Gson();
    if (context != null) {
      signKey = Cipher.vf(context);
      deviceKey = signKey;
    }
    Log.d("digua", "ApiContext makeHeaderValue");
    //应用初始化
    try {
      // Our own package missing is turned into an unchecked RuntimeException rather than handled.
      PackageInfo pInfo =
          this.context.getPackageManager().getPackageInfo(this.context.getPackageName(),
              PackageManager.GET_META_DATA);
      versionName = pInfo.versionName;
      versionCode = pInfo.versionCode;
      appFlags = pInfo.applicationInfo.flags;
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException("Can't find our own package", e);
    }
    imei = "";
    String model;
    try {
      model = Build.MODEL;
    } catch (Exception e) {
      e.printStackTrace();
      model = "";
    }
    deviceModel = model;
    channelId = AppUtils.readChannel(this.context);
    ngChannelId = AppUtils.readNetGameChannel(this.context);
    StringBuilder sb = new StringBuilder();
    // verifyCode is the hex MD5 of imei, an underscore, five characters picked by index from a
    // fixed string, another underscore and versionName; since imei is fixed here, it changes only
    // with the version.
    sb.append(imei + "_" + "" + "verify_salt_placeholder".charAt(1)
        + "verify_salt_placeholder".charAt(2)
        + "verify_salt_placeholder".charAt(8) + "verify_salt_placeholder".charAt(9)
        + "verify_salt_placeholder".charAt(7) + "_" + versionName);

    String string = sb.toString();
    String mVerifyCode = "";
    // If hashing fails, the exception is swallowed and verifyCode stays empty.
    try {
      byte[] source = string.getBytes();
      MessageDigest messagedigest = MessageDigest.getInstance("MD5");
      messagedigest.update(source);
      mVerifyCode = AppUtils.bytesToHex(messagedigest.digest());
    } catch (Exception ex) {
    }
    verifyCode = mVerifyCode;
    udid = DatabaseUtil.getUdidCompat(this.context);
  }

  /**
   * Lazily creates the single shared instance; the Context of the first call is kept and later
   * arguments are ignored. synchronized keeps two concurrent first calls from building two
   * instances.
   */
  public static synchronized ApiContext getInstance(Context context) {
    if (instance == null) {
      instance = new ApiContext(context);
    }
    return instance;
  }

  /**
   * Builds a fresh map on each call, so callers may add to it; both header builders start from it
   * and then add their own fields.
   */
  public Map<String, Object> buildBaseParams() {

    Map<String, Object> base = new HashMap<String, Object>();
    // Must stay before ss and dd: getScreenWidth loads the metrics, which also fills screenLayout
    // and densityDpi; otherwise those two would be sent as their initial 0.
    base.put("resolutionWidth", getScreenWidth());
    base.put("resolutionHeight", getScreenHeight());
    base.put("osName", Build.VERSION.RELEASE);
    base.put("version", versionName);
    base.put("versionCode", versionCode);
    base.put("clientChannelId", channelId);
    base.put("device", deviceModel);
    base.put("imei", imei);
    base.put("hasRoot", UiHelper.hasRoot(context) ? 1 : 0);
    base.put("sdk", android.os.Build.VERSION.SDK_INT);
    base.put("ss", screenLayout);

    Context context = this.context;
    if (cachedSmallestWidthDp == -1) {
      cachedSmallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    // smallestScreenWidthDp
    base.put("sswdp", String.valueOf(cachedSmallestWidthDp));

    base.put("dd", densityDpi);
    // 是否为系统应用
    base.put("it", (appFlags & ApplicationInfo.FLAG_SYSTEM) > 0 ? 1 : 2);
    base.put("verifyCode", verifyCode);

    base.put("gpu", PreferenceUtil.getInstance(this.context).prefs.getString(
        "gpu_render", ""));
    base.put("vender",  PreferenceUtil.getInstance(this.context).prefs
        .getString("gpu_vender", ""));
    base.put("glEsVersion", ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE))
        .getDeviceConfigurationInfo().reqGlEsVersion);
    base.put("language", "2");
    base.put("mac", "");
    base.put("vp", "");
    base.put("local", Locale.getDefault().toString());
    // mid
    if (AccountManager.loggedIn) {
      base.put("mid", AccountManager.getUserMidString());
      // token
      base.put("token", AccountManager.getUserToken());
    }
    base.put("cid", PreferenceUtil.getInstance(this.context).prefs.getString(
        "KEY_PUSH_CID", ""));
    // emu
    base.put("emu", 0);
    base.put("udid", udid);
    base.put("appid", "1702");
    base.put("ngChannelId", ngChannelId);
    base.put("ssid", "");
    // -1 is the default for an unset preference, so needVersion is added only for a stored value
    // of 0 or more.
    int setting = PreferenceUtil.getInstance(this.context).prefs.getInt(
        "KEY_SETTING_VERSION_CODE", -1);
    if (-1 < setting) {
      base.put("needVersion", setting);
    }

    base.put("xposed", 0);

    return base;
  }

  /**
   * Adds a timestamp, a path signature and a par_sig to the base params and returns just two
   * headers: User-Agent, and HEAD holding the params as JSON. Any extUas are appended after the
   * fixed signature fields.
   */
  public Map<String, String> buildSignedHeaders(final String actionUrl,
      final String... extUas) {
    Map<String, String> base = new HashMap<String, String>();
    base.put("User-Agent", HttpConstants.USER_AGENT);
    Map<String, Object> retBase = buildBaseParams();

    // The same stamp goes into the params and into sign, so both must come from this one read.
    long stamp = System.currentTimeMillis();
    retBase.put("stamp", stamp);
    String sign = "";
    // sign is the MD5 of url path + signKey + stamp; for example, path /a/b at stamp 1000 hashes
    // "/a/b" + signKey + "1000". With no url, sign is sent empty.
    if (!TextUtils.isEmpty(actionUrl)) {
      sign = StringUtils.newBuilder(Uri.parse(actionUrl).getPath()).append(signKey).append(stamp).toString();
      sign = UiHelper.md5(sign, false);
    }
    retBase.put("sign", sign);
    String sov = DatabaseUtil.getSoVersion();
    String mmc = DatabaseUtil.getMMC();
    String deviceType = DatabaseUtil.getDeviceInfo(context);
    retBase.put("sov", sov);
    retBase.put("di", deviceType);
    retBase.put("platform", "1");
    // A null actionUrl is parsed as an empty url here. The order of these fields feeds par_sig, so
    // reordering them changes the signature.
    String[] uas = new String[] { Uri.parse(actionUrl == null ? "" : actionUrl).getPath(), "1", sov, deviceType, udid,
        String.valueOf(versionCode), channelId, "1702", imei, "", mmc };

    Log.d("digua", StringUtils.newBuilder("ApiContext signParams = ").append(Arrays.toString(uas)).toString());
    Log.d("digua", "ApiContext sesParams = " + Arrays.toString(extUas));
    // With extras, e.g. the 11 fixed fields plus 2 extras give a 13-element array, with the extras
    // in order at the end.
    if (extUas != null && extUas.length > 0) {
      String[] mUas = new String[uas.length + extUas.length];
      System.arraycopy(uas, 0, mUas, 0, uas.length);
      System.arraycopy(extUas, 0, mUas, uas.length, extUas.length);
      uas = mUas;
    }
    Log.d("digua", StringUtils.newBuilder("ApiContext signParams = ").append(Arrays.toString(uas)).toString());
    String parSig = OaidHelper.buildSignature(uas);
    Log.d("digua", "ApiContext parsig = " + parSig);

    retBase.put("par_sig", parSig);
    retBase.put("mmc", mmc);
    retBase.put("ngChannelId", ngChannelId);

    int setting = PreferenceUtil.getInstance(context).prefs.getInt(
        "KEY_SETTING_VERSION_CODE", -1);
    if (-1 < setting) {
      retBase.put("needVersion", setting);
    }

    base.put("HEAD", gson.toJson(retBase));

    return base;
  }

  public String getResolution() {
    return getScreenWidth() + "x" + getScreenHeight();
  }

  public int getScreenHeight() {
    if (screenHeight == -1)
      loadScreenMetrics();
    return screenHeight;
  }

  public int getScreenWidth() {
    if (screenWidth == -1)
      loadScreenMetrics();
    return screenWidth;
  }

  public String getVersionCodeString() {
    return String.valueOf(versionCode);
  }

  /**
   * Works like buildSignedHeaders but signs the URL-encoded full url instead of its path, adds pf,
   * cpuType, pushcid and url, and sends no sign or platform field.
   */
  public Map<String, String> buildUrlHeaders(final String actionUrl) {
    Map<String, String> base = new HashMap<String, String>();
    base.put("User-Agent", HttpConstants.USER_AGENT);
    Map<String, Object> retBase = buildBaseParams();
    long stamp = System.currentTimeMillis();
    retBase.put("stamp", stamp);
    retBase.put("pf", "1");

    String sov = DatabaseUtil.getSoVersion();
    String mmc = DatabaseUtil.getMMC();
    String deviceType = DatabaseUtil.getDeviceInfo(context);
    retBase.put("sov", sov);
    retBase.put("di", deviceType);
    String cpu = PreferenceUtil.getInstance(context).prefs.getString(
        "gpu_vender", "");
    retBase.put("cpuType", cpu);
    String pushCid = PreferenceUtil.getInstance(context).prefs.getString(
        "KEY_PUSH_CID", "");
    retBase.put("pushcid", pushCid);
    // 编码url
    String actUrl;
    try {
      // Encodes the whole url, query included; if UTF-8 is reported unsupported, the raw url is
      // used.
      actUrl = URLEncoder.encode(actionUrl, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      actUrl = actionUrl;
    }
    retBase.put("url", actUrl);
    // The order feeds par_sig. Unlike in buildBaseParams, mid and token are included whether or
    // not a user is logged in.
    String[] uas = new String[] { actUrl, "1", versionName, channelId, pushCid, "1702", sov,
        deviceType, udid, AccountManager.getUserMidString(),
        AccountManager.getUserToken(), String.valueOf(0) };

    String parSig = OaidHelper.buildSignature(uas);

    retBase.put("par_sig", parSig);
    retBase.put("mmc", mmc);
    retBase.put("ngChannelId", ngChannelId);

    int setting = PreferenceUtil.getInstance(context).prefs.getInt(
        "KEY_SETTING_VERSION_CODE", -1);
    if (-1 < setting) {
      retBase.put("needVersion", setting);
    }

    base.put("HEAD", gson.toJson(retBase));

    return base;
  }

  /**
   * Loads density, size bucket and screen size. In landscape the pixel sizes are swapped so width
   * keeps the portrait width: a 2400x1080 landscape display gives width 1080 and height 2400.
   */
  public final void loadScreenMetrics() {
    Resources res = context.getResources();
    DisplayMetrics displayMetrics = res.getDisplayMetrics();
    density = displayMetrics.density;
    densityDpi = displayMetrics.densityDpi;
    Configuration c = res.getConfiguration();
    // Keeps only the screen size bits (small, normal, large, xlarge) and drops the long-screen and
    // layout direction bits.
    screenLayout = c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    if (c.orientation == Configuration.ORIENTATION_PORTRAIT) {
      screenHeight = displayMetrics.heightPixels;
      screenWidth = displayMetrics.widthPixels;
    } else {
      screenWidth = displayMetrics.heightPixels;
      screenHeight = displayMetrics.widthPixels;
    }
  }

  @Override
  public String toString() {
    // Lists the headers as name: value pairs, with a comma before every pair but the first.
    StringBuilder sb = StringUtils.newBuilder("[DfeApiContext headers={");
    boolean isFirst = true;
    for (String header : headers.keySet()) {
      if (isFirst) {
        isFirst = false;
      } else {
        sb.append(", ");
      }
      sb.append(header);
      sb.append(": ");
      sb.append((String) headers.get(header));
    }
    sb.append("}]");
    return sb.toString();
  }
}
