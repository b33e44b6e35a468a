/*
 * Asks the media store helpers to scan one file path by media type, then replies with an XML data
 * element of type add-media that carries the path and a success flag. Success only means the path
 * was non-empty; the scan result itself is never checked.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.obmelin.dao.MediaHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 添加多媒体响应
 * 
 * 
 */
public final class AddMediaResponse extends Response {
	//多媒体类型：1图片，2视频，3音频
	private int mediaType;
	//多媒体路径
	private String path;

	public AddMediaResponse(Context context, String path, int type) {
		super(context);		
		this.mediaType = type;		
		this.path = path;
	}

	@Override
	public final byte[] buildResponse() throws IOException {
		boolean succ = false;
		if (!TextUtils.isEmpty(path)) {
			// Type 1 scans as image, 2 as video and 3 as audio; any other value skips the scan but
			// still reports success.
			switch (mediaType) {
			case 1:
				MediaHelper.ImageQueries.scanAndWait(context, path); break;
			case 2:
				MediaHelper.VideoQueries.scanAndWait(context, path); break;
			case 3:
				MediaHelper.AudioQueries.scanAndWait(context, path); break;
			}
			succ = true;
		}

		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "add-media");
			addTextElement(xml, "path", path); 
			addTextElement(xml, "success", String.valueOf(succ)); 
			xml.endTag("", "data");
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}

}
