package com.brivofen.nfc.tlv;

import com.valnovio.common.exception.TlvParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads BER-TLV data (as EMV cards answer): tags of one or more bytes, short or long-form
 * lengths, and constructed tags whose value is parsed into child nodes.
 */
public class TlvParser {

    private final DataInputStream in;

    public TlvParser(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /** Every node up to the end of the data. */
    public Vector<TlvNode> parseTags() throws IOException, TlvParserException {
        Vector<TlvNode> nodes = new Vector<TlvNode>();
        while (in.available() > 0) {
            nodes.add(parseNode());
        }
        return nodes;
    }

    /** A data object list: tags with lengths and no values. */
    public Vector<TlvNode> parseTagList() throws IOException, TlvParserException {
        Vector<TlvNode> nodes = new Vector<TlvNode>();
        while (in.available() > 0) {
            String tag = readTag();
            nodes.add(new TlvNode(tag, readLength()));
        }
        return nodes;
    }

    public TlvNode parseNode() throws IOException, TlvParserException {
        String tag = readTag();
        long length = readLength();
        if (length > in.available()) {
            throw new TlvParserException("TLV value is shorter than its length");
        }
        byte[] value = new byte[(int) length];
        in.readFully(value);
        TlvNode node = new TlvNode(tag, length, value);
        if (node.constructed) {
            TlvParser children = new TlvParser(new ByteArrayInputStream(value));
            for (TlvNode child : children.parseTags()) {
                node.addChild(child);
            }
        }
        return node;
    }

    private String readTag() throws IOException, TlvParserException {
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        byte b = TlvUtils.readByte2(in);
        tag.write(b);
        if (TlvUtils.hasLowBitsSet(b)) {
            // Subsequent tag bytes follow while their high bit is set.
            do {
                if (in.available() <= 0) {
                    throw new TlvParserException("TLV tag is cut short");
                }
                b = TlvUtils.readByte2(in);
                tag.write(b);
            } while (TlvUtils.isHighBitSet(b));
        }
        return TlvUtils.bytesToHex(tag.toByteArray());
    }

    private long readLength() throws IOException, TlvParserException {
        byte b = TlvUtils.readByte2(in);
        if (!TlvUtils.isHighBitSet(b)) {
            return b & 0xFF;
        }
        int count = b & 0x7F;
        byte[] bytes = new byte[count];
        in.readFully(bytes);
        return TlvUtils.parseLength(bytes);
    }
}
