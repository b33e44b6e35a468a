/*
 * Produces device identifiers. It fetches an OAID through OaidFacade, hashes the OAID or an
 * ANDROID_ID fallback into a udid, stores the udid under the app's external files directory, and
 * passes it to weakly held listeners. requestOaid registers LocalCertProvider once and caches the
 * OAID in the static oaid field. Callbacks that get code 198 wait in pendingCallbacks until
 * LocalCertProvider.onRefreshOaidResult delivers the final result. udid, oaid and deviceInfo are
 * volatile static caches shared by every caller.
 */
package app.oaid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.device.DeviceUtils;

import com.dorrevik.db.DatabaseUtil;
import com.evledex.oaidfacade.OaidCallback;
import com.evledex.oaidfacade.OaidCertProvider;
import com.evledex.oaidfacade.OaidFacade;
import com.evledex.oaidfacade.SampleOaidCertProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class OaidHelper {
    /**
     * Set by OaidResultListener and checked first by readSavedUdid; null or empty means it is not
     * yet known.
     */
    public static volatile String udid;
    public static volatile String oaid;
    public static volatile String deviceInfo;
    /**
     * Listeners are held weakly, so registering here does not keep them alive; notifyUdidListeners
     * skips cleared references but never removes them.
     */
    public static final List<WeakReference<OaidListener>> weakCallbacks = new ArrayList<>();
    /**
     * Created on the first requestOaid call that finds no cached OAID, and handed to OaidFacade at
     * that time.
     */
    public static OaidCertProvider certProvider = null;

    /**
     * Callbacks that received code 198 and still wait for the refreshed result; because this is a
     * HashSet, adding the same callback object again stores it only once.
     */
    public static final Set<OaidCallback> pendingCallbacks = new HashSet<>();

    public interface OaidListener extends UdidCallback {
    }

    public interface UdidCallback {
        void onUdid(String udid);
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns 32 lowercase hex chars, two per digest byte with the high nibble first; the & 0xf
     * masks the sign extension of a negative byte, so 0xA5 yields "a5". If MD5 is unavailable, it
     * falls back to a name-based UUID of the same bytes with the dashes removed, which is also 32
     * hex chars. getBytes uses the platform default charset.
     */
    public static String md5(String input) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(input.getBytes());
            byte[] byteArray = digest.digest();
            char[] resultCharArray = new char[byteArray.length * 2];
            int index = 0;
            for (byte b : byteArray) {
                resultCharArray[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                resultCharArray[index++] = HEX_DIGITS[b & 0xf];
            }
            md5 = new String(resultCharArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            UUID uuid = UUID.nameUUIDFromBytes(input.getBytes());
            md5 = uuid.toString().replace("-", "");
        }
        return md5;
    }

    /**
     * Decodes a salt from codes, splices md5 in after the salt's first four chars and hashes the
     * result through DeviceUtils.sanitize. Any exception, such as a salt shorter than four chars,
     * leaves the result "".
     */
    public static String computeUdid(Context context, String md5) {
        String udid = "";
        try {
            int[] codes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // salt codes placeholder
            // The low byte of codes[1] sets the buffer length; codes[1] is the only entry that is
            // not decoded into a char.
            char[] chars = new char[0xff & codes[1]];
            // 由编码数组解出盐值
            for (int i = 0; i < codes.length; i++) {
                if (i != 1) {
                    // codes[0] fills chars[0], and codes[i] for i ≥ 2 fills chars[i-1], so ten
                    // codes fill at most nine chars.
                    int index = i == 0 ? 0 : (i - 1);
                    int val = (codes[i] - index - 1);
                    int val1 = (val & 0xff) - (0xff - (val >> 8));
                    chars[index] = (char) val1;
                }
            }
            // Drops the buffer's last char, so the salt is one char shorter than the length taken
            // from codes[1].
            String androidId = new String(chars, 0, chars.length - 1);
            String fullMd5 = androidId.substring(0, 4) + md5 + androidId.substring(4);
            udid = DeviceUtils.sanitize(fullMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return udid;
    }

    /**
     * Cached after the first call. The eight slots are joined with "&" in a fixed order and passed
     * to DatabaseUtil.sdkEncrypt; only model, display build and release version are filled here,
     * and the other five slots are null.
     */
    public static String getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        String deviceId = null;
        String imei = null;
        String mac = null;
        String model = Build.MODEL;
        String build = Build.DISPLAY;
        String version = Build.VERSION.RELEASE;
        String imsi = null;
        String androidId = null;
        deviceInfo = DatabaseUtil.sdkEncrypt(TextUtils.join("&", new String[]{
                deviceId,
                imei,
                mac,
                model,
                build,
                version,
                imsi,
                androidId,
        }));
        return deviceInfo;
    }

    /**
     * When an OAID is cached, this answers at once with code 200; otherwise it asks OaidFacade and
     * relays the result. On code 198 the caller's callback runs now and again later from
     * LocalCertProvider.onRefreshOaidResult, so it must handle two calls. Any other code caches
     * the OAID, with null turned into "", so later requests return at once even for an empty
     * value. If anything throws, oaid becomes "" and the callback gets code 199 with empty
     * strings.
     */
    public static void requestOaid(final Context context, final OaidCallback callback) {
        try {
            Log.d("DeviceInfo", "getOaid start");
            if (oaid != null) {
                Log.d("DeviceInfo", "return prefetched oaid = " + oaid);
                callback.onOaidResult(200, "", oaid, null, null);
                return;
            }
            // Only the first request installs a provider; later requests reuse that same instance.
            if (certProvider == null) {
                certProvider = new LocalCertProvider(context);
                OaidFacade.setOaidCertProvider(certProvider);
            }
            OaidCallback oaidCallback = new OaidCallback() {
                @Override
                public void onOaidResult(int i, @Nullable String s, @Nullable String oaid, @Nullable String vaid, @Nullable String aaid) {
                    Log.d("DeviceInfo", "onOaidResult " + i + ", " + s + ", " + oaid);
                    if (i == 198) { // 198：先回调，稍后由 onRefreshOaidResult 再次回调
                        pendingCallbacks.add(callback);
                        callback.onOaidResult(i, s, oaid, vaid, aaid);
                    } else {
                        OaidHelper.oaid = oaid == null ? "" : oaid;
                        callback.onOaidResult(i, s, OaidHelper.oaid, vaid, aaid);
                    }
                }
            };
            OaidFacade.getOaid(context, oaidCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("DeviceInfo", "getOaid Exception");
            oaid = "";
            callback.onOaidResult(199, "getOaid Exception", "", "", "");
        }
    }

    /**
     * 获取 ANDROID_ID
     *
     * @param context Context
     * @return 兜底为首次安装时间 firstInstallTime; 不要为0
     */
    public static String getAndroidIdOrTime(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing ANDROID_ID, or one equal to the fixed value checked here, is replaced by
            // the package's firstInstallTime in milliseconds as a decimal string. If that time is
            // unavailable or not positive, the current time is used instead, so the result is
            // never empty.
            if (TextUtils.isEmpty(androidId) || ("9774d56d682e549c".equals(androidId))) {
                long firstInstallTime = 0;
                try {
                    PackageInfo packageInfo = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 131072);
                    } else {
                        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    }
                    if (packageInfo != null) {
                        firstInstallTime = packageInfo.firstInstallTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (firstInstallTime <= 0) {
                    firstInstallTime = System.currentTimeMillis();
                }
                androidId = String.valueOf(firstInstallTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the fallback block itself fails, the current time is returned directly.
            return String.valueOf(System.currentTimeMillis());
        }
        return androidId;
    }

    /**
     * Prefers the in-memory udid; otherwise it reads the whole dorrevik/.udid file, and a missing,
     * unreadable or empty file counts as null. A value equal to the one hash that isValidUdid
     * rejects also gives null.
     */
    public static String readSavedUdid(Context context) {
        String savedUdid = udid;
        if (TextUtils.isEmpty(savedUdid)) {
            File file = new File(context.getExternalFilesDir(""), "dorrevik/.udid");
            StringBuilder builder = new StringBuilder();
            try (BufferedReader bufReader = new BufferedReader(new FileReader(file))) {
                char[] buffer = new char[1024];
                int readlen;
                while ((readlen = bufReader.read(buffer)) > 0) {
                    builder.append(buffer, 0, readlen);
                }
            } catch (Exception ignored) {
            }
            if (builder.length() == 0) {
                savedUdid = null;
            } else {
                savedUdid = builder.toString();
            }
        }

        if (isValidUdid(savedUdid)) {
            return savedUdid;
        }
        return null;
    }

    /**
     * Rejects exactly one fixed hash; every other value, null included, counts as valid.
     */
    public static boolean isValidUdid(String udid) {
        return !"9f89c84a559f573636a47ff8daed0d33".equals(udid);
    }

    public static void notifyUdidListeners(String udid) {
        // Each listener's exceptions are caught and printed, so one failing listener does not stop
        // delivery to the rest.
        for (WeakReference<OaidListener> callbackRef : weakCallbacks) {
            if (callbackRef == null) continue;
            OaidListener callback = callbackRef.get();
            if (callback == null) continue;
            try {
                callback.onUdid(udid);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Creates the parent directory if needed, then overwrites the same file that readSavedUdid
     * reads; a write failure is only printed.
     */
    public static void saveUdid(Context context, String udid) {
        File file = new File(context.getExternalFilesDir(""), "dorrevik/.udid");
        File dir = file.getParentFile();
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(udid);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends SampleOaidCertProvider to receive refreshed OAID results and delegates certificate
     * loading unchanged.
     */
    public static class LocalCertProvider extends SampleOaidCertProvider {
        public LocalCertProvider(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public String loadCertFromLocal() {
            return super.loadCertFromLocal();
        }

        @Override
        public void onRefreshOaidResult(int i, @Nullable String s, @Nullable String oaid, @Nullable String vaid, @Nullable String aaid) {
            Log.d("DeviceInfo", "onRefreshOaidResult pendingOaidCallback, code=" + i);
            if (i == 198) { // 198：保留待处理的回调
                return;
            }
            // Every pending callback gets the refreshed result once and is removed right after. If
            // a callback throws, the loop stops, and that callback and any not yet reached stay in
            // the set.
            try {
                Iterator<OaidCallback> iterator = pendingCallbacks.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onOaidResult(i, s, oaid, vaid, aaid);
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same salt decoding as computeUdid, but puts the non-null arguments, in order,
     * between the salt's first four chars and the rest, then writes the MD5 as 32 lowercase hex
     * chars. For example, the arguments "a", null, "b" contribute "ab". A salt shorter than five
     * chars, or any exception, returns "".
     */
    public static String buildSignature(String... strings) {
        try {
            int[] codes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // salt codes placeholder
            char[] chars = new char[0xff & codes[1]];
            // 由编码数组解出盐值
            for (int i = 0; i < codes.length; i++) {
                if (i != 1) {
                    int index = i == 0 ? 0 : (i - 1);
                    int val = (codes[i] - index - 1);
                    int val1 = (val & 0xff) - (0xff - (val >> 8));
                    chars[index] = (char) val1;
                }
            }
            String androidId = new String(chars, 0, chars.length - 1);
            if (androidId.length() < 5) {
                return "";
            }
            StringBuilder builder = new StringBuilder(1024 * 4);
            builder.append(androidId.substring(0, 4));
            for (String str : strings) {
                if (str != null) {
                    builder.append(str);
                }
            }
            builder.append(androidId.substring(4));
            byte[] bytes = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes());
            StringBuilder buf = new StringBuilder();
            for (byte aByte : bytes) {
                buf.append(String.format("%02x", aByte));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
