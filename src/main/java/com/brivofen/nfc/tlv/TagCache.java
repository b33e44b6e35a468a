/*
 * Keeps a process-wide table from tag strings to byte values, shared by every caller because all
 * state is static. storeTree walks a TlvNode tree depth-first and records only leaf values, so a
 * tag seen at several leaves ends up holding the value of the last one visited.
 */
package com.brivofen.nfc.tlv;

import com.valnovio.common.ui.HexUtils;
import java.util.Hashtable;

public class TagCache
{
  private static Hashtable valueCache = new Hashtable();
  
  private static byte[] firstData = null;
  private static byte[] secondData = null;
  
  // Stores the values of all leaf nodes of the tree.
  public static void storeTree(TlvNode n)
  {
    if (n == null) {
      return;
    }
    if ((n.getChildren() == null) || (n.getChildren().isEmpty()))
    {
      putValue(n.getTag(), n.getValue());
    }
    else
    {
      int size = n.getChildren().size();
      for (int i = 0; i < size; i++) {
        storeTree((TlvNode)n.getChildren().get(i));
      }
    }
  }
  
  public static void putValue(String tag, byte[] value)
  {
    // Hashtable rejects null keys and values, so a null tag or value throws NullPointerException;
    // storing an existing tag replaces its value.
    valueCache.put(tag, value);
  }
  
  public static void setFirstData(byte[] bytes)
  {
    firstData = bytes;
  }
  
  public static byte[] getValue(String tag)
  {
    return (byte[])valueCache.get(tag);
  }
  
  public static String getValueText(String tag)
  {
    byte[] buf = getValue(tag);
    String ret = null;
    if (buf != null)
    {
      ret = HexUtils.bytesToHex(buf);
      // Only one trailing F character is removed, so hex text "12F4F" becomes "12F4"; null is
      // returned when the tag has no stored value.
      if (ret.endsWith("F")) {
        ret = ret.substring(0, ret.length() - 1);
      }
    }
    return ret;
  }
  
  public static void setSecondData(byte[] bytes)
  {
    secondData = bytes;
  }
}
