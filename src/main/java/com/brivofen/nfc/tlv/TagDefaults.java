/*
 * Supplies fallback byte values for a fixed set of tag strings, sized to whatever length the
 * caller asks for. The static block fills the table once at class load, and some tags share the
 * same array object.
 */
package com.brivofen.nfc.tlv;

import java.util.Hashtable;

public class TagDefaults
{
  private static final byte[] ttqValue = { 68, 0, 0, 0 };
  private static final byte[] amountDefault = { 0, 0, 0, 0, 16, 0 };
  
  private static final byte[] currencyDefault = { 1, 86 };
  private static final byte[] zerosValue = { 0, 0, 0, 0, 0 };
  
  private static final byte[] transTypeDefault = { 19, 7, 34 };
  
  private static final byte[] zeroByte = { 0 };
  
  private static final byte[] unpredictableDefault = { 100, 0, -38, 3 };
  
  private static Hashtable defaultValues = new Hashtable();
  
  static
  {
    defaultValues.put("9F66", ttqValue);
    defaultValues.put("9F02", amountDefault);
    defaultValues.put("9F03", amountDefault);
    defaultValues.put("9F1A", currencyDefault);
    defaultValues.put("95", zerosValue);
    defaultValues.put("5F2A", currencyDefault);
    
    defaultValues.put("9A", transTypeDefault);
    defaultValues.put("9C", zeroByte);
    
    defaultValues.put("9F37", unpredictableDefault);
  }
  
  // Returns the default for the tag, zero-padded or truncated to the requested length.
  public static byte[] getDefaultValue(String tag, long length)
  {
    byte[] b = (byte[])defaultValues.get(tag);
    // An unknown tag yields an all-zero array of the requested length; a negative length throws
    // NegativeArraySizeException at allocation.
    if (b == null) {
      return new byte[(int)length];
    }
    // On an exact length match, the shared static array itself is returned, so writing into it
    // would change the default for every later caller.
    if (length == b.length) {
      return b;
    }
    long valueLength = b.length;
    byte[] buf = new byte[(int)length];
    // For "9F02", whose default has six bytes, length 8 gives those six bytes followed by two
    // zeros, and length 4 gives only the first four.
    if (length > valueLength)
    {
      System.arraycopy(b, 0, buf, 0, b.length);
    }
    else
    {
      System.arraycopy(b, 0, buf, 0, (int)length);
    }
    return buf;
  }
}
