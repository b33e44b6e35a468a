/*
 * Encrypts and decrypts with triple DES (DESede) in ECB mode with no cipher padding, taking hex
 * strings for keys and data at the string-level entry points. encrypt(String, String) zero-pads
 * the UTF-8 text to a multiple of 8 bytes before calling the byte-level encrypt. The byte-level
 * methods return null on any failure instead of throwing.
 */
package com.valnovio.common.crypto;

import com.valnovio.common.ui.HexUtils;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
    public static String encrypt(String hexKey, String text) {
        try {
            byte[] key = HexUtils.decode(hexKey);
            byte[] bytes = text.getBytes("UTF-8");
            // Zero-pad the plaintext, always adding between 1 and 8 bytes
            int length = bytes.length % 8;
            // For 13 bytes, 13 % 8 = 5, so the array is 16 bytes; for 16 bytes the remainder is 0,
            // so the array grows to 24.
            byte[] padded = new byte[bytes.length + (8 - length)];
            Arrays.fill(padded, (byte) 0);
            System.arraycopy(bytes, 0, padded, 0, bytes.length);
            return HexUtils.encode(encrypt(key, padded));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DESede");
            // With NoPadding, input whose length is not a multiple of 8 makes doFinal fail, which
            // lands in the catch blocks and yields null.
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String hexKey, String hexData) {
        // The hex result still holds any zero bytes added during encryption, because nothing here
        // strips them.
        return HexUtils.encode(decrypt(HexUtils.decode(hexKey), HexUtils.decode(hexData)));
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
