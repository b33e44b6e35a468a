/*
 * Static screen and formatting helpers for the UI. initScreenWH caches screen width and height in
 * public static fields in portrait order, and density values are cached on first read; most
 * getters fill these caches lazily from a Context. Other methods turn byte counts, speeds and
 * seconds into short display strings, map ManagedItemStatus to a label, and attach a weighted
 * length limit to an EditText.
 */
package com.obmelin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obmelin.download.ManagedItemStatus;
import com.obmelin.system.SystemUtil;

import java.text.NumberFormat;

public class UiUtil {

    /**
     * Zero until initScreenWH runs; several methods treat zero as the cue to fill the cache.
     */
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    private static float xdpi;

    private static float ydpi;

    public static int STATUSBAR_HEIGHT = 25;

    // horizontal scale relative to a 480px wide screen
    public static float SCAL_X;

    // vertical scale relative to an 800px high screen
    public static float SCAL_Y;

    public static float DENSITY;

    /**
     * Starts at 10 and is only changed by getDefaultPageSize on screens larger than 480x800.
     */
    private static int defaultPageSize = 10;

    private static int densityDpi;

    public static int getDefaultPageSize() {
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            initScreenWH(SystemUtil.getApplicationContext());
        }
        if (densityDpi == 0) {
            densityDpi = getDensityDpi(SystemUtil.getApplicationContext());
        }
        if (UiUtil.SCREEN_WIDTH > 480 || UiUtil.SCREEN_HEIGHT > 800) {

            // All divisions are integer, so the result is rounded down to a multiple of 10: height
            // 1920 at 240 dpi gives 460800/240=1920, /92=20, /10=2, times 10 is 20; height 1280 at
            // 320 dpi gives 960/92=10, so 10.
            defaultPageSize = (int) Math.ceil(((UiUtil.SCREEN_HEIGHT * 240)
                    / densityDpi / 92)/10)*10;

            if (defaultPageSize < 10) {
                defaultPageSize = 10;
            }
        }
        return defaultPageSize;
    }

    /**
     * Refreshes the cache on every call, so a value read after rotation still comes back in
     * portrait order.
     */
    public static int getScreenWidth(Context context) {
        initScreenWH(context);
        return SCREEN_WIDTH;
    }

    public static int getScreenHeight(Context context) {
        initScreenWH(context);
        return SCREEN_HEIGHT;
    }

    public static void initXYDPI(Context context) {
        UiUtil.xdpi = context.getResources().getDisplayMetrics().xdpi;
        UiUtil.ydpi = context.getResources().getDisplayMetrics().ydpi;
    }

    // stores the size as seen in portrait orientation
    private static void initScreenWH(Context context) {
        DisplayMetrics dsm = context.getApplicationContext().getResources().getDisplayMetrics();
        // In landscape the metrics are swapped back, so a 1920x1080 landscape display is stored as
        // 1080 wide and 1920 high.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SCREEN_WIDTH = dsm.widthPixels;
            SCREEN_HEIGHT = dsm.heightPixels;
        } else {
            SCREEN_WIDTH = dsm.heightPixels;
            SCREEN_HEIGHT = dsm.widthPixels;
        }
    }

    public static float getScalX(Context context, boolean isPad) {
        // Recomputed on every call, unlike SCAL_Y; a 720 px wide screen gives 1.5, and with isPad
        // the field is still updated but 1 is returned.
        SCAL_X = getScreenWidth(context) / 480f;
        return isPad ? 1 : SCAL_X;
    }

    public static float getScalY(Context context) {
        // Computed only once, so a later change in screen height is not picked up.
        if (SCAL_Y == 0) {
            SCAL_Y = getScreenHeight(context) / 800f;
        }
        return SCAL_Y;
    }

    public static float getDensity(Context context) {
        if (DENSITY == 0) {
            DENSITY = context.getResources().getDisplayMetrics().density;
        }

        return DENSITY;
    }

    public static String formatFileSize(long totalLength) {
        double percentMB = (double) totalLength / (double) 1024 / (double) 1024;
        // Truncates rather than rounds to two decimals: 3000000 bytes is 2.861 MB, times 100 cast
        // to int is 286, giving 2.86M; 1572864 bytes gives 1.5M because Double.toString drops
        // trailing zeros.
        double remainder = (int) (percentMB * 100) / 100.0;
        percentMB = remainder;
        String percMB = String.valueOf(Double.toString(percentMB));
        return percMB + "M";
    }

    /**
     * Replaces any filters already on the field with this one; the weighted length counts each
     * character in U+4E00 to U+9FA5 as 2 and every other character as 1, capped at sizeNum.
     */
    public static void confineNameEidt(EditText nameEdit, final int sizeNum) {
        InputFilter filter = new InputFilter() {
            String se = "";

            private int length;

            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion, which is always allowed.
                if (source.length() == 0) {
                    return source;
                } else {
                    // Measures the whole current text, so once it reaches the cap every insertion
                    // is refused, even one that replaces a selection.
                    if (getLength(dest.toString()) >= sizeNum) {
                        return "";
                    } else {
                        se = "";
                        String sn = "";
                        String sp = dest.toString();
                        // sn is the text that remains once the range dstart to dend, which the
                        // insertion replaces, is removed.
                        if (dstart > 0 && dstart <= sp.length()) {
                            sn += sp.substring(0, dstart);
                        }
                        if (dend < sp.length()) {
                            sn += sp.substring(dend);
                        }
                        // The field length starts from the kept text; usable adds each inserted
                        // character's weight to it and fills se in the same pass.
                        length = getLength(sn);

                        // Example with sizeNum 10: kept text abcdefgh weighs 8; inserting xyz
                        // takes length to 9, 10 and then 11, se becomes xy, and since 11 >= 10
                        // only xy is inserted.
                        if (isAllUsable(source.toString())) {
                            // When the kept text plus the inserted chunk reaches the limit, se is
                            // returned; it holds the accepted characters up to a running length of
                            // sizeNum.
                            if (length >= sizeNum) {
                                return se;
                            } else {
                                return source;
                            }

                        } else {
                            // One character outside the accepted set rejects the whole inserted
                            // chunk.
                            return "";
                        }
                    }

                }
            }

            // Chinese characters count twice
            public int getLength(String sn) {
                int length = 0;
                for (int i = 0; i < sn.length(); i++) {
                    String s = sn.substring(i, i + 1);
                    if (StringHelper.isChinese(s)) {
                        length += 2;
                    } else {
                        length += 1;
                    }
                }
                return length;
            }

            // Stops at the first unusable character; filter then rejects the chunk, so a partly
            // built se is not returned.
            public boolean isAllUsable(String source) {
                for (int i = 0; i < source.length(); i++) {
                    String s = source.substring(i, i + 1);
                    if (!usable(s)) {
                        return false;
                    }
                }
                return true;
            }

            public boolean usable(String s) {
                // Colon, dot and space are accepted without adding to length and are not copied
                // into se, so they are dropped when a chunk is truncated.
                if (s.equals(":")) {
                    return true;
                } else if (s.equals(".")) {
                    return true;
                } else if (s.equals(" ")) {
                    return true;
                } else if (StringHelper.isChinese(s)) {
                    length += 2;
                    // The cap follows sizeNum.
                    if (length <= sizeNum) {
                        se += s;
                    }
                    return true;
                } else if (StringHelper.isInt(s) || StringHelper.isLetter(s)) {
                    length += 1;
                    if (length <= sizeNum) {
                        se += s;
                    }
                    return true;
                }
                return false;
            }

        };
        nameEdit.setFilters(new InputFilter[] { filter });
    }

    /**
     * remainingTime is in seconds and only the largest whole unit is shown, using integer
     * division: 7300 gives 2 in the first branch, 125 gives 2 in the second and 59 gives 59 in the
     * last.
     */
    public static String getRemainingTimeStr(long remainingTime) {
        StringBuilder remainingTimeStr = new StringBuilder("\u5269");
        if (remainingTime / 3600 >= 1) {
            remainingTimeStr.append(remainingTime / 3600).append("\u5c0f\u65f6");
        } else if (remainingTime / 60 >= 1) {
            remainingTimeStr.append(remainingTime / 60).append("\u5206\u949f");
        } else {
            remainingTimeStr.append(remainingTime).append("\u79d2");
        }
        return remainingTimeStr.toString();
    }

    /**
     * The thresholds are strict, so exactly 1024 still prints in B/s, while 1536 gives 1.5K/s; the
     * default locale's NumberFormat sets the separators.
     */
    public static String getSpeedString(float speed) {
        StringBuilder speedStr = new StringBuilder();
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(1);
        if (speed / 1024 / 1024 > 1) {
            speedStr.append(formatter.format(speed / 1024 / 1024)).append("M/s");
        } else if (speed / 1024 > 1) {
            speedStr.append(formatter.format(speed / 1024)).append("K/s");
        } else {
            speedStr.append(formatter.format(speed)).append("B/s");
        }
        return speedStr.toString();
    }

    public static String getFileSizeString(long fileSize) {
        StringBuilder fileSizeStr = new StringBuilder();
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        // Integer division picks M from 1048576 bytes upward: 1572864 gives 1.50M and 512000 gives
        // 500.00K, always with two decimals.
        if (fileSize / 1024 / 1024 >= 1) {
            fileSizeStr.append(formatter.format(fileSize / 1024f / 1024f))
                    .append("M");
        } else {
            fileSizeStr.append(formatter.format(fileSize / 1024f)).append("K");
        }
        return fileSizeStr.toString();
    }

    public static void hideSoftKeyboard(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public static boolean isHuaXunChang() {
        return false;
    }

    /**
     * The two downloading states share one label, and so do DOWNLOADED, UPGRADING_DOWNLOADED and
     * INSTALLING; null and any unlisted value give an empty string.
     */
    public static String getStatusText(ManagedItemStatus status) {
        if (status == null) {
            return "";
        }

        switch (status) {
        case UNDOWNLOADED:
            return "\u4e0b\u8f7d";
        case DOWNLOADING:
        case UPGRADING_DOWNLOADING:
            return "\u4e0b\u8f7d\u4e2d";
        case DOWNLOADED:
        case UPGRADING_DOWNLOADED:
        case INSTALLING:
            return "\u5df2\u4e0b\u8f7d";
        case INSTALLED:
            return "\u5df2\u5b89\u88c5";
        case UPGRADABLE:
            return "\u5347\u7ea7";
        case UNKNOWN:
            return "\u52a0\u8f7d\u4e2d";
        default:
            return "";
        }
    }

    /**
     * Every getter call refreshes the cache, and both orderings are accepted; the is... checks
     * below work the same way.
     */
    public static boolean is800x600(Context context) {
        if ((UiUtil.getScreenHeight(context) == 600 && UiUtil
                .getScreenWidth(context) == 800)
                || (UiUtil.getScreenHeight(context) == 800 && UiUtil
                        .getScreenWidth(context) == 600)) {
            return true;
        }
        return false;
    }

    public static boolean is320x240(Context context) {
        if ((UiUtil.getScreenHeight(context) == 320 && UiUtil
                .getScreenWidth(context) == 240)
                || (UiUtil.getScreenHeight(context) == 240 && UiUtil
                        .getScreenWidth(context) == 320)) {
            return true;
        }
        return false;
    }

    public static boolean is480x320(Context context) {
        if ((UiUtil.getScreenHeight(context) == 480 && UiUtil
                .getScreenWidth(context) == 320)
                || (UiUtil.getScreenHeight(context) == 320 && UiUtil
                        .getScreenWidth(context) == 480)) {
            return true;
        }
        return false;
    }

    public static boolean is1280x800(Context context) {
        if ((UiUtil.getScreenHeight(context) == 1280 && UiUtil
                .getScreenWidth(context) == 800)
                || (UiUtil.getScreenHeight(context) == 800 && UiUtil
                        .getScreenWidth(context) == 1280)) {
            return true;
        }
        return false;
    }

    public static boolean is320x280(Context context) {
        if ((UiUtil.getScreenHeight(context) == 320 && UiUtil
                .getScreenWidth(context) == 280)
                || (UiUtil.getScreenHeight(context) == 280 && UiUtil
                        .getScreenWidth(context) == 320)) {
            return true;
        }
        return false;
    }

    public static boolean is960x540(Context context) {
        if ((UiUtil.getScreenHeight(context) == 960 && UiUtil
                .getScreenWidth(context) == 540)
                || (UiUtil.getScreenHeight(context) == 540 && UiUtil
                        .getScreenWidth(context) == 960)) {
            return true;
        }
        return false;
    }

    public static boolean is1232x800(Context context) {
        if ((UiUtil.getScreenHeight(context) == 1232 && UiUtil
                .getScreenWidth(context) == 800)
                || (UiUtil.getScreenHeight(context) == 800 && UiUtil
                        .getScreenWidth(context) == 1232)) {
            return true;
        }
        return false;
    }

    public static int getDensityDpi(Context context) {
        if (densityDpi == 0) {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        }

        return densityDpi;
    }

    // screen diagonal above 6 inches counts as a pad
    public static boolean isPad(Context context) {
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            initScreenWH(context);
        }
        if (UiUtil.xdpi == 0 || UiUtil.ydpi == 0) {
            initXYDPI(context);
        }

        // Diagonal in inches, from the pixel sizes divided by dots per inch: 800x1280 at 160 dpi
        // gives 5 and 8 inches, about 9.4, a pad; 1080x1920 at 400 dpi gives about 5.5, not a pad.
        double x = Math.sqrt((SCREEN_WIDTH * SCREEN_WIDTH) / (xdpi * xdpi)
                + (SCREEN_HEIGHT * SCREEN_HEIGHT) / (ydpi * ydpi));
        if (x > 6.0) {
            return true;
        }
        return false;
    }

    public static boolean isTooWider(Context context) {
        if (SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
            initScreenWH(context);
        }
        // Portrait height over width: 600x800 gives 1.33 and returns true, while 800x1280 gives
        // exactly 1.6 and 480x800 gives 1.67, both false.
        float rate = (float) SCREEN_HEIGHT / SCREEN_WIDTH;
        if (rate < 1.6) {
            return true;
        }
        return false;
    }

}
