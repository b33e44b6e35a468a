/*
 * Base type that holds a byte buffer and an int length field.
 */
package com.valnovio.common.data;

public abstract class DecodedBuffer {
    public byte[] bytes;
    public int length;
}
