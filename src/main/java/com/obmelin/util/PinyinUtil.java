package com.obmelin.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Index letters of app and game names (Chinese names by the pinyin of their first character) and
 * the MD5 digest used for the device signature.
 */
public final class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinyinUtil() {
    }

    /** The index letter of a name, A-Z or 0-9, and "#" for anything else. */
    public static String getFirstSpell(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char c = name.trim().isEmpty() ? ' ' : name.trim().charAt(0);
        if (c >= 0x4E00 && c <= 0x9FA5) {
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                    return pinyin[0].substring(0, 1);
                }
            } catch (Exception e) {
                return "#";
            }
            return "#";
        }
        c = Character.toUpperCase(c);
        if ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
            return String.valueOf(c);
        }
        return "#";
    }

    /** The index letter the manage lists sort and group installed apps by. */
    public static String toPinyin(String name) {
        return getFirstSpell(name);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
