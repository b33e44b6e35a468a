package com.valnovio.common.ui;

/**
 * Hex text for byte arrays: two lower-case digits a byte.
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Reads pairs of hex digits (either case); a trailing odd digit is ignored.
     */
    public static byte[] decode(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(hex.charAt(i * 2), 16) << 4) | Character.digit(hex.charAt(i * 2 + 1), 16));
        }
        return out;
    }

    /** The same hex text as encode. */
    public static String bytesToHex(byte[] data) {
        return encode(data);
    }

    /**
     * Big-endian unsigned 16-bit value at offset, e.g. {0x90, 0x00} gives 0x9000.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /** The same bytes as decode. */
    public static byte[] hexToBytes(String hex) {
        return decode(hex);
    }

    /**
     * Today's date as six digits, yyMMdd (the BCD form card terminals send).
     */
    public static String getDate() {
        return new java.text.SimpleDateFormat("yyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    /**
     * The time now as six digits, HHmmss.
     */
    public static String getTime() {
        return new java.text.SimpleDateFormat("HHmmss", java.util.Locale.US).format(new java.util.Date());
    }

    /**
     * count random decimal digits, e.g. for a terminal's unpredictable number.
     */
    public static String randomDigits(int count) {
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }
}
