/*
 * Represents one node of a tag-length-value tree: its hex tag string, declared length, raw value,
 * and child nodes that link back to their parent. The tag-taking constructors derive the
 * constructed flag from the tag, and length is stored as given rather than computed from value.
 */
package com.brivofen.nfc.tlv;

import java.util.ArrayList;

public class TlvNode
{
  public byte[] value;
  public String tag;
  public boolean constructed = false;
  public TlvNode parent;
  public ArrayList children = new ArrayList();
  public long length;
  
  public TlvNode() {}
  
  public TlvNode(String tag, long len)
  {
    this(tag, len, null);
  }
  
  public TlvNode(String tag, long len, byte[] value)
  {
    this.tag = tag;
    this.length = len;
    
    // The tag must be a non-empty hex string, or hexToBytes throws IllegalArgumentException. "6F"
    // is marked constructed because 0x6F has bit 0x20 set, while "9F02" is not, since 0x9F lacks
    // that bit.
    updateConstructed(this.tag);
    
    this.value = value;
  }
  
  public long getLength()
  {
    return this.length;
  }
  
  public void setParent(TlvNode parent)
  {
    this.parent = parent;
  }
  
  // A tag is constructed when bit 0x20 of its first byte is set.
  public void updateConstructed(String tag)
  {
    byte[] b = TlvUtils.hexToBytes(tag);
    if (TlvUtils.isBit5Set(b[0])) {
      setConstructed(true);
    } else {
      setConstructed(false);
    }
  }
  
  public void setConstructed(boolean constructed)
  {
    this.constructed = constructed;
  }
  
  public void setValue(byte[] value)
  {
    this.value = value;
  }
  
  public String getTag()
  {
    return this.tag;
  }
  
  public void addChild(TlvNode n)
  {
    if (n != null)
    {
      // Null children are skipped. A child already attached elsewhere stays in its former parent's
      // list while its parent link moves here.
      n.setParent(this);
      this.children.add(n);
    }
  }
  
  public byte[] getValue()
  {
    return this.value;
  }
  
  public ArrayList getChildren()
  {
    return this.children;
  }
}
