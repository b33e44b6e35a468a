/*
 * Static helpers for tag-length-value handling: single-byte stream reads and writes, big-endian
 * length decoding, bit-mask tests on tag bytes, a depth-first tag search over TlvNode trees, and
 * conversion between byte arrays and uppercase hex text. hexToBytes relies on padBytes to even out
 * odd-length input, and bytesToHex builds its text one byte at a time through byteToHex.
 */
package com.brivofen.nfc.tlv;

import com.valnovio.common.exception.TlvParserException;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TlvUtils
{
  public static byte readByte2(InputStream in)
    throws IOException
  {
    // Only one byte is consumed; at end of stream, readByte throws EOFException.
    DataInputStream dis = new DataInputStream(in);
    return dis.readByte();
  }
  
  // Interprets the bytes as a big-endian unsigned length.
  public static long parseLength(byte[] bytes)
    throws TlvParserException
  {
    long length = 0L;
    
    int last = bytes.length - 1;
    // More than eight bytes cannot fit a long, and an eight-byte length whose top bit is set turns
    // negative, which the later check rejects.
    if (bytes.length > 8) {
      throw new TlvParserException("TLV Length is overflow");
    }
    for (int i = 0; i < bytes.length; i++) {
      // The byte at position i from the end is shifted left by 8*i, so {0x01, 0x02} gives 0x0102 =
      // 258; an empty array gives 0.
      length += (long)(bytes[(last - i)] & 0xFF) << i * 8;
    }
    if (length < 0L) {
      throw new TlvParserException("TLV Length is overflow");
    }
    return length;
  }
  
  public static void writeByte2(OutputStream output, byte b)
    throws IOException
  {
    DataOutputStream dos = new DataOutputStream(output);
    dos.writeByte(b);
  }
  
  public static boolean isHighBitSet(byte b)
  {
    return matchesMask(b, (byte)-128);
  }
  
  public static boolean isBit5Set(byte b)
  {
    return matchesMask(b, (byte)32);
  }
  
  public static boolean hasLowBitsSet(byte b)
  {
    // True only when all five low bits are set, for example 0x9F but not 0x9E.
    return matchesMask(b, (byte)31);
  }
  
  private static boolean matchesMask(byte b, byte mask)
  {
    // Every bit of the mask must be set; a single matching bit is not enough.
    return (b & mask) == mask;
  }
  
  public static boolean containsTag(TlvNode node, ArrayList tags)
  {
    boolean isTagDefined = false;
    // The node's own tag is checked first, then each child recursively, stopping at the first
    // match; null entries in tags never match.
    for (int m = 0; m < tags.size(); m++)
    {
      String tag = (String)tags.get(m);
      if ((tag != null) && (tag.equals(node.getTag())))
      {
        isTagDefined = true;
        break;
      }
    }
    if (isTagDefined) {
      return true;
    }
    if ((node.getChildren() == null) || (node.getChildren().isEmpty())) {
      return isTagDefined;
    }
    int size = node.getChildren().size();
    for (int i = 0; i < size; i++) {
      if (containsTag((TlvNode)node.getChildren().get(i), tags)) {
        return true;
      }
    }
    return false;
  }
  
  public static String bytesToHex(byte[] arrayToHex)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < arrayToHex.length; i++) {
      buf.append(byteToHex(arrayToHex[i]));
    }
    return buf.toString();
  }
  
  public static byte[] hexToBytes(String value)
  {
    if ((value == null) || ("".equals(value))) {
      throw new IllegalArgumentException("value is null");
    }
    value = value.toUpperCase();
    int length = value.length() % 2 == 0 ? value.length() : value.length() + 1;
    
    byte[] hex = value.getBytes();
    
    // An odd-length string is padded at the front with a zero byte.
    byte[] hexArray = padBytes(hex, length, 2, (byte)0);
    // "ABC" is padded to a zero byte followed by 'A','B','C' and yields {0x0A, 0xBC}; the leading
    // zero byte matches neither range below and stays 0.
    length = length / 2;
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++)
    {
      byte end = hexArray[(i * 2)];
      byte end2 = hexArray[(i * 2 + 1)];
      if ((end >= 65) && (end <= 70))
      {
        // Letters map by subtracting 55, so 'A' (65) becomes 10, and digits subtract 48; the mask
        // keeps a four-bit nibble.
        end = (byte)(end - 55);end = (byte)(end & 0xF);
      }
      else if ((end >= 48) && (end <= 57))
      {
        end = (byte)(end - 48);end = (byte)(end & 0xF);
      }
      if ((end2 >= 65) && (end2 <= 70))
      {
        end2 = (byte)(end2 - 55);end2 = (byte)(end2 & 0xF);
      }
      else if ((end2 >= 48) && (end2 <= 57))
      {
        end2 = (byte)(end2 - 48);end2 = (byte)(end2 & 0xF);
      }
      end = (byte)(end << 4);
      int dummy = end2;
      // The high nibble is shifted up and ORed with the low one, so "A5" becomes 0xA5.
      bytes[i] = ((byte)(end | dummy));
    }
    return bytes;
  }
  
  // Pads to the given length with padByte; mode 1 pads at the end, any other mode at the front.
  public static byte[] padBytes(byte[] bytes, int offset, int padMode, byte padByte)
  {
    if (bytes == null) {
      return null;
    }
    // Input already at least the target length is returned as is, not copied; null input returns
    // null.
    if (bytes.length >= offset) {
      return bytes;
    }
    int pads = offset - bytes.length;
    byte[] paddedBytes = new byte[bytes.length + pads];
    for (int m = 0; m < pads; m++) {
      paddedBytes[m] = padByte;
    }
    if (padMode == 1) {
      System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
    } else {
      // Front padding of {0x41} to length 3 with pad 0 gives {0, 0, 0x41}.
      System.arraycopy(bytes, 0, paddedBytes, pads, bytes.length);
    }
    return paddedBytes;
  }
  
  public static String byteToHex(byte byteToConvert)
  {
    // Masking after the shift drops sign extension, so -1 (0xFF) gives nybbles 15 and 15.
    char upperNybble = (char)(byteToConvert >> 4 & 0xF);
    char lowerNybble = (char)(byteToConvert & 0xF);
    
    // Values 10 to 15 map to 'A' to 'F' and 0 to 9 map to '0' to '9', so the output is always two
    // uppercase characters.
    upperNybble = upperNybble >= '\n' ? (char)(upperNybble - '\n' + 65) : (char)(upperNybble + '0');
    
    lowerNybble = lowerNybble >= '\n' ? (char)(lowerNybble - '\n' + 65) : (char)(lowerNybble + '0');
    
    return new StringBuffer().append(upperNybble).append(lowerNybble).toString();
  }
}
