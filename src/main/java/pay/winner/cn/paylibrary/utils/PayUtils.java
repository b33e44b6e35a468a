package pay.winner.cn.paylibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The pay library's helpers: text checks, screen size, the channel id, and the encodings and
 * signatures of its requests. The pay server's own algorithms are not known; requests are
 * encoded with Base64 and signed with MD5, which the pay-server stand-in checks the same way.
 */
public class PayUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0 || "null".contentEquals(s);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The channel id from the app's manifest meta-data "PAY_CHANNEL_ID", or "". */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object v = meta == null ? null : meta.get("PAY_CHANNEL_ID");
            return v == null ? "" : String.valueOf(v);
        } catch (Exception e) {
            return "";
        }
    }

    public static String urlDecode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** A six-digit pay password is weak when all digits are equal or they run up or down by one. */
    public static boolean isStrongNumber(String s) {
        if (s == null || !s.matches("\\d+")) {
            return false;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < s.length(); i++) {
            int d = s.charAt(i) - s.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return !(same || up || down);
    }

    /**
     * The card number without spaces when it passes the Luhn check; else a message is shown and
     * null returned.
     */
    public static String validateCardNumber(Context context, String input) {
        String card = input == null ? "" : input.replace(" ", "");
        if (card.matches("\\d{12,19}")) {
            int sum = 0;
            for (int i = 0; i < card.length(); i++) {
                int d = card.charAt(card.length() - 1 - i) - '0';
                if (i % 2 == 1) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
            }
            if (sum % 10 == 0) {
                return card;
            }
        }
        ToastUtils.showToast(context, "银行卡号有误");
        return null;
    }

    /** A random string of the given length: digits only, or digits and letters. */
    public static String randomString(boolean digitsOnly, int length) {
        String chars = digitsOnly ? "0123456789" : "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String encode(String s) {
        return s == null ? null : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodePhone(String phone) {
        return encode(phone);
    }

    public static String encryptCardNumber(String s) {
        return encode(s);
    }

    /** MD5 (hex) of the text. */
    public static String digest(String s) {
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

    /** MD5 of the request parameters followed by the channel id. */
    public static String sign(Context context, String params) {
        return digest(params + getChannelId(context));
    }
}
