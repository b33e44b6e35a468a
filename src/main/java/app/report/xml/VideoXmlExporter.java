/*
 * Reads every external video row from the media store, newest first by date added, and turns each
 * row into a Video through VideoMedia. It then serializes the list to an XML document whose root
 * data element holds one video element per entry. Each video element has the same fixed children,
 * written in this order: id, dates, display name, MIME type, size, title, path, width, height,
 * taken date and duration. The document is built in memory and returned as UTF-8 bytes. With no
 * cursor or no rows, the result is still a complete document with an empty root.
 */
package app.report.xml;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Xml;

import app.data.VideoMedia;
import com.obmelin.mgmt.domain.Video;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Gets its Context through the superclass constructor and uses the inherited context field to
 * reach the content resolver.
 */
public class VideoXmlExporter extends XmlTask {

    public VideoXmlExporter(final Context context) {
        super(context);
    }

    @Override
    public byte[] generate() throws Exception {
        byte[] result;

        List<Video> videos = null;
        // The DATE_ADDED descending sort in the query is what orders the video elements. The
        // columns come from VideoMedia.videoProjection, which buildVideo reads back.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VideoMedia.videoProjection, null, null, MediaStore.Video.Media.DATE_ADDED + " desc");
        if (cursor != null) {
            try {
                // The list is created only when a cursor exists, so a null cursor leaves videos
                // null and the element loop below is skipped.
                videos = new ArrayList<Video>();
                while (cursor.moveToNext()) {
                    Video video = VideoMedia.buildVideo(cursor);
                    // Rows for which buildVideo returns null are dropped instead of producing an
                    // empty video element.
                    if (video != null) {
                        videos.add(video);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when buildVideo throws part way
                // through the rows.
                cursor.close();
            }
        }


        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);

        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "data");
        serializer.attribute("", "type", "vedio-list");
        if (videos != null && !videos.isEmpty()) {
            for (Video video : videos) {
                serializer.startTag("", "video");

                long id = video.getId();
                serializer.startTag("", "id");
                serializer.text(String.valueOf(id));
                serializer.endTag("", "id");


                long addDate = video.getAddDate();
                serializer.startTag("", "addDate");
                serializer.text(String.valueOf(addDate));
                serializer.endTag("", "addDate");

                long modifyDate = video.getModifyDate();
                serializer.startTag("", "modifyDate");
                serializer.text(String.valueOf(modifyDate));
                serializer.endTag("", "modifyDate");

                String displayName = video.getDisplayName();
                // The display name goes through the inherited writeSafeTag helper, while the other
                // text fields below are null-checked inline.
                writeSafeTag(serializer, "displayName", displayName);


                String mimeType = video.getMimeType();
                serializer.startTag("", "mimeType");
                // A missing MIME type, like a missing title or path below, becomes an empty
                // element so every video element keeps the same children.
                if (mimeType == null) {
                    mimeType = "";
                }
                serializer.text(mimeType);
                serializer.endTag("", "mimeType");


                long size = video.getSize();
                serializer.startTag("", "size");
                serializer.text(String.valueOf(size));
                serializer.endTag("", "size");


                String title = video.getTitle();
                serializer.startTag("", "title");
                if (title == null) {
                    title = "";
                }
                serializer.text(title);
                serializer.endTag("", "title");


                String path = video.getPath();
                serializer.startTag("", "path");
                if (path == null) {
                    path = "";
                }
                serializer.text(path);
                serializer.endTag("", "path");

                int width = video.getWidth();
                serializer.startTag("", "width");
                serializer.text(String.valueOf(width));
                serializer.endTag("", "width");

                int height = video.getHeight();
                serializer.startTag("", "height");
                serializer.text(String.valueOf(height));
                serializer.endTag("", "height");

                long takenDate = video.getTakenDate();
                serializer.startTag("", "takenDate");
                serializer.text(String.valueOf(takenDate));
                serializer.endTag("", "takenDate");


                long duration = video.getDuration();
                serializer.startTag("", "duration");
                serializer.text(String.valueOf(duration));
                serializer.endTag("", "duration");

                serializer.endTag("", "video");
            }
        }
        serializer.endTag("", "data");
        serializer.endDocument();

        // Closing a StringWriter has no effect, so reading its text first is fine. The bytes are
        // encoded as UTF-8 to match the declaration written by startDocument.
        String xmlString = writer.toString();
        writer.close();
        result = xmlString.getBytes("UTF-8");
        return result;
    }

}
