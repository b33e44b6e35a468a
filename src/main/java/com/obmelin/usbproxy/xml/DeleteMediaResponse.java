/*
 * Deletes media records of one type by comma-separated IDs, removes the matching files from
 * storage, and replies with an XML data element of type delete-media that echoes the IDs and a
 * success flag. File paths are looked up first, then the records are deleted in one call, then the
 * files are removed.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.obmelin.dao.MediaHelper;
import com.obmelin.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 删除多媒体响应
 * 
 * 
 */
public final class DeleteMediaResponse extends Response {
	//多媒体类型：1图片，2视频，3音频
	private int type;
	//多媒体ID，多个文件之间采用逗号分隔
	private String id;
	private String[] paths;

	public DeleteMediaResponse(Context context, String id, int type) {
		super(context);	
		this.type = type;
		this.id = id;
		if (!TextUtils.isEmpty(id)) {
			// For example, "12,15" becomes ["12", "15"]. A null or empty id leaves paths null, so
			// buildResponse deletes nothing and reports failure.
			this.paths = id.split(",");
		}
	}

	@Override
	public final byte[] buildResponse() throws IOException {
		boolean succ = false;
		if (paths != null) {
			List<String> filePaths = new ArrayList<String>();
			switch (type) {
			case 1:
				// Paths are collected before deleteByIds so the lookup runs while the records
				// still exist. IDs with no path are skipped for file deletion but are still passed
				// to deleteByIds.
				for (int i = 0; i < paths.length; i++) {
					String path = MediaHelper.ImageQueries.getPathById(context, paths[i]);
					if (!TextUtils.isEmpty(path)) {
						filePaths.add(path);
					}
				}
				MediaHelper.ImageQueries.deleteByIds(context, paths); break;
			case 2:
				for (int i = 0; i < paths.length; i++) {
					String path = MediaHelper.VideoQueries.getPathById(context, paths[i]);
					if (!TextUtils.isEmpty(path)) {
						filePaths.add(path);
					}
				}
				MediaHelper.VideoQueries.deleteByIds(context, paths); break;
			case 3: 
				for (int i = 0; i < paths.length; i++) {
					String path = MediaHelper.AudioQueries.getPathById(context, paths[i]);
					if (!TextUtils.isEmpty(path)) {
						filePaths.add(path);
					}
				}
				MediaHelper.AudioQueries.deleteByIds(context, paths); break;
			}
			if (!filePaths.isEmpty()) {
				for (int i = 0; i < filePaths.size(); i++) {
					FileUtils.deleteFile(new File(filePaths.get(i)));
				}
			}
			// Success is reported whenever IDs were given, even for an unknown type, and the file
			// deletes are not checked.
			succ = true;
		}


		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "delete-media");
			addTextElement(xml, "id", id); 
			addTextElement(xml, "success", String.valueOf(succ)); 
			xml.endTag("", "data");
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}

}
