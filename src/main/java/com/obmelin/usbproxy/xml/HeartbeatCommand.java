package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/** Answers the PC suite's heartbeat with the device's current time. */
public class HeartbeatCommand extends Response {

    public HeartbeatCommand(Context context) {
        super(context);
    }

    @Override
    public byte[] buildResponse() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "heartbeat");
        addTextElement(xml, "time", String.valueOf(System.currentTimeMillis()));
        xml.endTag("", "data");
        xml.endDocument();
        xml.flush();
        return out.toByteArray();
    }
}
