/*
 * Queries all audio entries through MediaHelper and writes each one as an audio element inside an
 * XML data element of type audio-list. A null or empty query result gives an empty data element
 * rather than an error.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import com.obmelin.dao.MediaHelper;
import com.obmelin.mgmt.domain.Audio;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 音乐列表响应
 * 
 * 
 */
public final class AudioListResponse extends Response {

	public AudioListResponse(Context context) {
		super(context);
	}

	@Override
	public final byte[] buildResponse() throws IOException {

		List<Audio> audios = MediaHelper.AudioQueries.queryAudios(context);

		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "audio-list");
			if (audios != null && !audios.isEmpty())
				for (Audio a : audios) {
					xml.startTag("", "audio");
						// Dates, size and duration are written as decimal longs, in whatever units
						// the Audio getters return.
						addLongElement(xml, "id", a.getId());
						addLongElement(xml, "addDate", a.getAddDate());
						addLongElement(xml, "modifyDate", a.getModifyDate());
						// Only displayName passes through sanitize; mimeType, title, path and
						// artist are written exactly as the query returned them.
						addSanitizedTextElement(xml, "displayName", a.getDisplayName());		
						
						addTextElement(xml, "mimeType", a.getMimeType());
						addLongElement(xml, "size", a.getSize());
						addTextElement(xml, "title", a.getTitle());
						addTextElement(xml, "path", a.getPath());
	
						addLongElement(xml, "duration", a.getDuration());
						addTextElement(xml, "artist", a.getArtist());
					xml.endTag("", "audio");
				}
			xml.endTag("", "data");
	
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}

}
