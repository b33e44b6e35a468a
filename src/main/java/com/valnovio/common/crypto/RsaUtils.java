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

    public static String encryptByPublicKey(String str, byte[] bArr) {
        try {
            return HexUtils.encode(encrypt(getPublicKey(str), bArr));
        } catch (Exception e) {
            throw e;
        }
    }

    public static RSAPublicKey getPublicKey(String str) {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decodeString(str, 0)));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static byte[] encrypt(Key key, byte[] bArr) {
        try {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(1, key);
                int blockSize = cipher.getBlockSize();
                int outputSize = cipher.getOutputSize(bArr.length);
                int length = bArr.length;
                int i = bArr.length % blockSize != 0 ? (length / blockSize) + 1 : length / blockSize;
                byte[] bArr2 = new byte[outputSize * i];
                // Encrypt the input one block at a time into consecutive output slots
                for (int i2 = 0; bArr.length - (blockSize * i2) > 0; i2++) {
                    if (bArr.length - (i2 * blockSize) > blockSize) {
                        cipher.doFinal(bArr, i2 * blockSize, blockSize, bArr2, outputSize * i2);
                    } else {
                        cipher.doFinal(bArr, i2 * blockSize, bArr.length - (i2 * blockSize), bArr2, outputSize * i2);
                    }
                }
                return bArr2;
            } catch (Exception e) {
                throw new Exception(e.getMessage());
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
