/*
 * Splits a byte array into consecutive RecordEntry objects of four bytes each, in input order; a
 * 10-byte array yields two entries, and its last two bytes are dropped.
 */
package com.brivofen.nfc.tlv;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RecordParser
{
  private ArrayList records;
  
  public RecordParser(byte[] b)
    throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    this.records = new ArrayList();
    // Each entry occupies four bytes; a trailing partial entry is ignored.
    while (in.available() >= 4) {
      this.records.add(new RecordEntry(in));
    }
  }
  
  public ArrayList getRecords()
  {
    // The live list is returned, so changes made by callers affect this parser's records.
    return this.records;
  }
}
