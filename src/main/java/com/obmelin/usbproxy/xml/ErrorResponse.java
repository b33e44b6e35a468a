/*
 * Wraps one error code in an XML data element of type error. It never throws: any failure while
 * serializing is printed, and the plain bytes of "error" in the platform's default charset are
 * returned instead.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 错误提示响应
 * 
 * 
 */
public final class ErrorResponse extends Response {
	private String code;

	public ErrorResponse(Context context, String code) {
		super(context); this.code = code;
	}


	@Override
	public final byte[] buildResponse() {
		byte[] ret;
		try {
			XmlSerializer xml = Xml.newSerializer();
			StringWriter out = new StringWriter();
			xml.setOutput(out);
			xml.startDocument("UTF-8", true);
			{
				xml.startTag("", "data");
				xml.attribute("", "type", "error");
				addTextElement(xml, "code", code);
				xml.endTag("", "data");
			}
			xml.endDocument();
			String buf = out.toString();
			out.close();
			ret = buf.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			ret = "error".getBytes();
		}
		return ret;
	}
}
