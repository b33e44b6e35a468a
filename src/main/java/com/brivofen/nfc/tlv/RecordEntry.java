/*
 * Decodes one four-byte entry from a stream. The top five bits of the first byte become the flags,
 * and the next three bytes are kept as raw signed values.
 */
package com.brivofen.nfc.tlv;

import java.io.DataInputStream;
import java.io.IOException;

public class RecordEntry
{
  private byte flags;
  private byte code;
  private byte index;
  private byte extra;
  
  public RecordEntry(DataInputStream in)
    throws IOException
  {
    // Only the upper five bits of the first byte are kept.
    this.flags = ((byte)(in.readUnsignedByte() >> 3));
    
    // The flags computed above fall in 0 to 31; a first byte of 0xC8 (200) gives 25.
    this.code = in.readByte();
    this.index = in.readByte();
    this.extra = in.readByte();
  }
  
  public byte getFlags()
  {
    return this.flags;
  }
  
  public byte getCode()
  {
    return this.code;
  }
  
  public byte getIndex()
  {
    return this.index;
  }
}
