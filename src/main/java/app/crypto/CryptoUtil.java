package app.crypto;

import android.content.Context;
import android.os.Environment;

import com.dorrevik.libcore.zip.TripleDesCipher;

import java.io.BufferedReader;
import java.io.IOException;

/** Small helpers for stored data: 3DES decryption, reading text, storage availability. */
public class CryptoUtil {

    public static String decrypt3DES(String key, String data) {
        return TripleDesCipher.decrypt(key, data);
    }

    /** The whole text of the reader, lines joined with '\n'. */
    public static String readText(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        return sb.toString();
    }

    /** Whether shared storage is mounted read-write. */
    public static boolean isExternalStorageUsable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
