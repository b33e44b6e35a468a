package com.valnovio.common.data;

public class Base64 {
    private Base64() {
    }

    public static byte[] decodeString(String str, int i) {
        return decodeBytes(str.getBytes(), i);
    }

    public static byte[] decodeBytes(byte[] bArr, int i) {
        return decodeBytesRange(bArr, 0, bArr.length, i);
    }

    public static byte[] decodeBytesRange(byte[] bArr, int i, int i2, int i3) {
        Base64Decoder base64Decoder = new Base64Decoder(i3, new byte[(i2 * 3) / 4]);
        if (base64Decoder.process(bArr, i, i2, true)) {
            int i4 = base64Decoder.length;
            byte[] bArr2 = base64Decoder.bytes;
            if (i4 == bArr2.length) {
                return bArr2;
            }
            byte[] bArr3 = new byte[i4];
            System.arraycopy(bArr2, 0, bArr3, 0, i4);
            return bArr3;
        }
        throw new IllegalArgumentException("bad base-64");
    }
}
