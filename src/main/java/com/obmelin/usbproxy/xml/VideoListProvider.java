/*
 * Lists the videos returned by VideoQueries.queryVideos as XML. The result is a data element
 * holding one video element per entry, with its id, dates, size, dimensions, duration, names, MIME
 * type and path. A null or empty query result still yields a complete document with an empty data
 * element.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import com.obmelin.dao.MediaHelper.VideoQueries;
import com.obmelin.mgmt.domain.Video;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class VideoListProvider extends Response {

    public VideoListProvider(Context context) {
        super(context);
    }

    @Override
    public final byte[] buildResponse() throws IOException {
        List<Video> videos = VideoQueries.queryVideos(context);
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        serializer.setOutput(stringWriter);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "data");
        serializer.attribute("", "type", "vedio-list");

        if (videos != null && !videos.isEmpty()) {
            for (Video video : videos) {
                serializer.startTag("", "video");
                addLongElement(serializer, "id", video.getId());
                addLongElement(serializer, "addDate", video.getAddDate());
                addLongElement(serializer, "modifyDate", video.getModifyDate());
                // Only displayName goes through the sanitizing helper; title, path and the MIME
                // type are written as returned.
                addSanitizedTextElement(serializer, "displayName", video.getDisplayName());
                addTextElement(serializer, "mimeType", video.getMimeType());
                addLongElement(serializer, "size", video.getSize());
                addTextElement(serializer, "title", video.getTitle());
                addTextElement(serializer, "path", video.getPath());
                addIntElement(serializer, "width", video.getWidth());
                addIntElement(serializer, "height", video.getHeight());
                addLongElement(serializer, "takenDate", video.getTakenDate());
                addLongElement(serializer, "duration", video.getDuration());
                serializer.endTag("", "video");
            }
        }

        serializer.endTag("", "data");
        serializer.endDocument();

        String result = stringWriter.toString();

        stringWriter.close();

        // The text is encoded as UTF-8, matching the encoding declared by startDocument.
        return result.getBytes("UTF-8");
    }
}
