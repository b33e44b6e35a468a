/*
 * Static string helpers: regex checks for character classes and email shape, removal of spaces,
 * and a first-letter lookup backed by a properties table loaded once from the classpath resource
 * unicode_pinyin.db.
 */
package com.obmelin.util;

import java.io.IOException;
import java.util.Properties;

public abstract class StringHelper {
    private static Properties properties = new Properties();

    static {
        try {
            properties.load(StringHelper.class.getClassLoader()
                    .getResourceAsStream("unicode_pinyin.db"));
        } catch (IOException e) {

        }
    }

    public static boolean isChinese(String str) {
        return str.matches("[\\u4E00-\\u9FA5]+");
    }

    public static boolean isLetter(String str) {
        // There is no quantifier, so only a one-character string matches; isInt behaves the same
        // way.
        return str.matches("[a-zA-Z]");
    }

    public static boolean isInt(String str) {
        return str.matches("[0-9]");
    }

    public static boolean isEmail(String email) {
        return email.matches("^[-_A-Za-z0-9.]+@([_A-Za-z0-9]+\\.)+[A-Za-z0-9]{2,3}$");
    }

    public static String getFirstLetter(String cnStr) {
        if (null == cnStr || "".equals(cnStr.trim())) {
            return cnStr;
        }
        char ch = cnStr.charAt(0);
        // The key is the first char's code in upper-case hex, so 'a' gives 61; with no entry for
        // it the result is A.
        String key = Integer.toHexString(ch).toUpperCase();
        String letter = (String) properties.get(key);
        return letter != null ? letter : Character.toString(ch).toUpperCase();
    }

    public static String cleanFlag(String str) {
        StringBuilder ss = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            if (c != ' ') {
                ss.append(c);
            }
        }
        return ss.toString();
    }

}
