/*
 * Encrypts data with an RSA public key supplied as Base64 text of an X.509-encoded key, and
 * returns the ciphertext as hex. getPublicKey decodes and parses the key, and encrypt splits the
 * input into cipher-sized blocks with PKCS#1 padding. Failures are rethrown unchecked through
 * sneakyThrow instead of being declared.
 */
package com.valnovio.common.crypto;

import com.valnovio.common.data.Base64;
import com.valnovio.common.ui.HexUtils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    private static KeyFactory keyFactory;

    static {
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String encryptByPublicKey(String publicKey, byte[] data) {
        try {
            return HexUtils.encode(encrypt(getPublicKey(publicKey), data));
        } catch (Exception e) {
            throw e;
        }
    }

    public static RSAPublicKey getPublicKey(String publicKey) {
        try {
            // Malformed Base64 makes Base64.decodeString throw IllegalArgumentException, and
            // key-parsing errors surface as checked exceptions rethrown undeclared.
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeString(publicKey, 0)));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static byte[] encrypt(Key key, byte[] data) {
        try {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                int blockSize = cipher.getBlockSize();
                int outputSize = cipher.getOutputSize(data.length);
                int length = data.length;
                // This is ceiling division. If blockSize were 117 and data were 300 bytes, 300 /
                // 117 = 2 with remainder 66, giving 3 blocks of 117, 117 and 66 bytes, each
                // written at outputSize times its index. Empty data gives an empty array.
                int blockCount = data.length % blockSize != 0 ? (length / blockSize) + 1 : length / blockSize;
                byte[] output = new byte[outputSize * blockCount];
                // Encrypt the input one block at a time into consecutive output slots
                for (int block = 0; data.length - (blockSize * block) > 0; block++) {
                    if (data.length - (block * blockSize) > blockSize) {
                        cipher.doFinal(data, block * blockSize, blockSize, output, outputSize * block);
                    } else {
                        cipher.doFinal(data, block * blockSize, data.length - (block * blockSize), output, outputSize * block);
                    }
                }
                return output;
            } catch (Exception e) {
                // Any failure is replaced by a plain Exception that carries only the message, and
                // sneakyThrow then rethrows it.
                throw new Exception(e.getMessage());
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Returning RuntimeException lets callers write throw sneakyThrow(th), so the compiler
        // treats the call site as always throwing.
        throw (T) throwable;
    }
}
