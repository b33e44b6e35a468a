package com.valnovio.common.data;

/**
 * Decodes one base-64 input into the given buffer; after process, bytes holds the output and
 * length how much of it is used. flags are android.util.Base64 flags.
 */
class Base64Decoder {

    private final int flags;

    public byte[] bytes;

    public int length;

    Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.bytes = output;
    }

    /**
     * Returns false when the input is not valid base-64.
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] decoded;
        try {
            decoded = android.util.Base64.decode(input, offset, len, flags);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (decoded.length > bytes.length) {
            bytes = new byte[decoded.length];
        }
        System.arraycopy(decoded, 0, bytes, 0, decoded.length);
        length = decoded.length;
        return true;
    }
}
