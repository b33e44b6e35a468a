/*
 * Looks for a stored identifier in five fixed directories under external storage; the paths are
 * kept as char arrays and become strings only at lookup time. In each directory, the file name is
 * the decimal hashCode of the directory's last path segment, and that segment is also the 3DES
 * key. The first non-empty decryption wins and is hashed through DeviceUtils.sanitize. The udid
 * field is filled separately, by UdidListener.
 */
package app.udid;

import android.os.Environment;
import android.text.TextUtils;

import app.crypto.CryptoUtil;
import app.device.DeviceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class UdidStore {
    public static final char[] searchPathOne = new char[]{'/', '.', 'A', 'n', 'd', 'r', 'o', 'i', 'd'};
    public static final char[] searchPathTwo = new char[]{'/', 'A', 'n', 'd', 'r', 'o', 'i', 'd', '/', 'd', 'a', 't', 'a'};
    public static final char[] searchPathThree = new char[]{'/', 't', 'e', 'n', 'c', 'e', 'n', 't', '/', 'M', 'o', 'b', 'i', 'l', 'e', 'Q', 'Q'};
    public static final char[] searchPathFour = new char[]{'/', 't', 'e', 'n', 'c', 'e', 'n', 't', '/', 'M', 'i', 'c', 'r', 'o', 'M', 's', 'g'};
    /**
     * Unlike the other four paths, this array is not final and can be reassigned.
     */
    public static char[] searchPathFive = new char[]{'/', 'd', 'i', 'g', 'u', 'a',};

    public static volatile String udid;

    /**
     * Reads in 1024-char chunks and returns null, not "", for a missing, unreadable or empty file.
     */
    public static String readFileText(File file) {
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
            return null;
        }
        return builder.toString();
    }

    /**
     * Searches the directories in array order and returns "" when none yields a value or when
     * anything throws.
     */
    public static String readUdidFromStorage() {
        try {
            String[] arrayPath = new String[]{
                    new String(searchPathOne),
                    new String(searchPathTwo),
                    new String(searchPathThree),
                    new String(searchPathFour),
                    new String(searchPathFive)
            };
            for (String dir : arrayPath) {
                File file = new File(Environment.getExternalStorageDirectory(), dir);
                // 文件名与解密密钥都取自目录的最后一级名称
                String name = file.getName();
                String fileName = String.valueOf(name.hashCode());
                String text = readFileText(new File(file, fileName));
                if (!TextUtils.isEmpty(text)) {
                    String decode3des = CryptoUtil.decrypt3DES(name, text);
                    if (!TextUtils.isEmpty(decode3des)) {
                        return DeviceUtils.sanitize(decode3des);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
