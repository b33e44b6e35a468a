/*
 * Decodes Base64 from a string, a byte array or a byte range through Base64Decoder. It returns
 * exactly the decoded bytes and throws IllegalArgumentException when decoding fails.
 */
package com.valnovio.common.data;

public class Base64 {
    private Base64() {
    }

    public static byte[] decodeString(String input, int flags) {
        return decodeBytes(input.getBytes(), flags);
    }

    public static byte[] decodeBytes(byte[] input, int flags) {
        return decodeBytesRange(input, 0, input.length, flags);
    }

    public static byte[] decodeBytesRange(byte[] input, int offset, int len, int flags) {
        // The buffer holds len * 3 / 4 bytes, so 8 characters give 6. If padding yields fewer
        // bytes, such as 5, the result is copied down to that length.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[(len * 3) / 4]);
        if (decoder.process(input, offset, len, true)) {
            int length = decoder.length;
            byte[] output = decoder.bytes;
            if (length == output.length) {
                return output;
            }
            byte[] trimmed = new byte[length];
            System.arraycopy(output, 0, trimmed, 0, length);
            return trimmed;
        }
        throw new IllegalArgumentException("bad base-64");
    }
}
