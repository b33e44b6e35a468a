package com.dorrevik.libcore.security;

import com.dorrevik.libcore.zip.TripleDesCipher;

/** Encryption of the device ids sent to the API; the work is 3DES in TripleDesCipher (hex output). */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String key, String data) {
        return TripleDesCipher.encrypt(key, data);
    }
}
