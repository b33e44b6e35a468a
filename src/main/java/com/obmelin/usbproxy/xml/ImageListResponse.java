/*
 * Serializes every image returned by the image query into a UTF-8 XML document whose root "data"
 * element is typed "image-list" and holds one "image" element per record, and returns the encoded
 * bytes; the document is built in a string writer before encoding.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import com.obmelin.dao.MediaHelper;
import com.obmelin.mgmt.domain.Image;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 图片列表响应
 * 
 * 
 */
public final class ImageListResponse extends Response {

	public ImageListResponse(Context context) {
		super(context);
	}

	@Override
	public final byte[] buildResponse() throws IOException {

		// A null or empty list still yields a valid document with an empty "data" root and no
		// image children.
		List<Image> imgs = MediaHelper.ImageQueries.queryImages(context);

		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "image-list");
			if (imgs != null && !imgs.isEmpty())
			for (Image img : imgs) {
				xml.startTag("", "image");
					addLongElement(xml, "id", img.getId());
					addLongElement(xml, "addDate", img.getAddDate());
					addLongElement(xml, "modifyDate", img.getModifyDate());
					// Only displayName uses the sanitized text helper; every other string field
					// goes through the plain text helper.
					addSanitizedTextElement(xml, "displayName", img.getDisplayName());		
					
					addTextElement(xml, "mimeType", img.getMimeType());
					addLongElement(xml, "size", img.getSize());
					addTextElement(xml, "title", img.getTitle());
					addTextElement(xml, "path", img.getPath());

					addIntElement(xml, "width", img.getWidth());
					addIntElement(xml, "height", img.getHeight());
					
					addDoubleElement(xml, "latitude", img.getLatitude());
					addDoubleElement(xml, "longitude", img.getLongtitude());

					addLongElement(xml, "takenDate", img.getTakenDate());
					addIntElement(xml, "orientation", img.getOrientation());
					
					addTextElement(xml, "albumName", img.getAlbumName());
					
					// With no boolean helper in use, the flag is written as the text "true" or
					// "false".
					addTextElement(xml, "fromGallery", String.valueOf(img.isFromGallery()));
				xml.endTag("", "image");
			}
			xml.endTag("", "data");
	
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		// The byte encoding matches the UTF-8 encoding named in the XML declaration.
		return buf.getBytes("UTF-8");
	}

}
