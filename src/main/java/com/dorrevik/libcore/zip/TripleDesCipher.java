/*
 * Encrypts UTF-8 text with DESede and returns uppercase hex, and decrypt reverses this. Both share
 * the 24-byte key derivation, and both print the stack trace and return null on any failure.
 */
package com.dorrevik.libcore.zip;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES算法加密和解密方法.
 */
public final class TripleDesCipher {

	private static final String ALGORITHM = "DESede";

	/**
	 * DES算法加密
	 * 
	 * @param key
	 *            加密密钥，按24字节截取或补零
	 * @param data
	 *            待加密数据
	 * @return 加密后的十六进制数据
	 */
	public static String encrypt(String key, String data) {
		try {
			SecretKeySpec spec = new SecretKeySpec(buildKey(key), ALGORITHM);
			// The mode and padding are the provider defaults for a bare "DESede" name.
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			return toHex(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DES算法解密
	 * 
	 * @param key
	 *            解密密钥，按24字节截取或补零
	 * @param data
	 *            待解密的十六进制数据
	 * @return 解密后的数据
	 */
	public static String decrypt(String key, String data) {
		try {
			SecretKeySpec spec = new SecretKeySpec(buildKey(key), ALGORITHM);
			final Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, spec);
			return new String(cipher.doFinal(fromHex(data.getBytes("UTF-8"))));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] buildKey(String key) throws UnsupportedEncodingException {
		// DESede needs exactly 24 key bytes: shorter keys are zero-padded, so a 10-byte key fills
		// bytes 0 to 9 and leaves 10 to 23 as zero, while longer keys are cut at 24.
		byte[] buf = new byte[24];
		byte[] keyBytes = key.getBytes("UTF-8");
		if (buf.length > keyBytes.length) {
			System.arraycopy(keyBytes, 0, buf, 0, keyBytes.length);
		} else {
			System.arraycopy(keyBytes, 0, buf, 0, buf.length);
		}
		return buf;
	}

	private static String toHex(byte[] encrypt) {
		String ret = "";
		for (int i = 0; i < encrypt.length; i++) {
			// Masking with 0xFF stops sign extension, so the byte -1 gives "ff", not "ffffffff".
			String str = Integer.toHexString(0xFF & encrypt[i]);
			// Single digits get a leading zero, so 0x0A becomes "0a" and every byte takes two
			// characters.
			if (str.length() == 1)
				ret += "0" + str;
			else
				ret += str;
		}
		return ret.toUpperCase();
	}

	private static byte[] fromHex(byte[] str) {
		// Odd-length input throws here; decrypt catches it and returns null.
		if (str.length % 2 != 0)
			throw new IllegalArgumentException("length must be even number");
		byte[] hex = new byte[str.length / 2];

		for (int i = 0; i < str.length; i = i + 2) {
			String s = new String(str, i, 2);
			// Each pair is parsed in base 16 and narrowed to a byte, so "FF" gives 255, which is
			// stored as -1.
			hex[i / 2] = (byte) Integer.parseInt(s, 16);
		}
		return hex;
	}
}
