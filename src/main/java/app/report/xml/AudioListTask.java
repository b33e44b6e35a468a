/*
 * Reads every audio entry from external MediaStore, newest first by date_added, and serializes
 * them as a UTF-8 XML document of type audio-list, one audio element per row.
 */
package app.report.xml;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Xml;

import app.data.AudioMedia;

import com.obmelin.mgmt.domain.Audio;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class AudioListTask extends XmlTask {

    public AudioListTask(Context context) {
        super(context);
    }

    @Override
    public byte[] generate() throws Exception {
        Context context = this.context;

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioMedia.audioColumns, null, null, "date_added desc");
        // A null cursor leaves this list null, and the document is then an empty data element.
        List<Audio> audios = null;
        if (cursor != null) {
            try {
                audios = new ArrayList<Audio>();

                while (cursor.moveToNext()) {
                    // Rows that readAudio turns into null are skipped rather than written.
                    Audio audio = AudioMedia.readAudio(cursor);
                    if (audio != null) {
                        audios.add(audio);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even if readAudio throws partway through.
                cursor.close();
            }
        }

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "audio-list");
        if (audios != null) {
            for (Audio item : audios) {
                xml.startTag("", "audio");

                writeString(xml, "id", String.valueOf(item.getId()));
                writeString(xml, "addDate", String.valueOf(item.getAddDate()));
                writeString(xml, "modifyDate", String.valueOf(item.getModifyDate()));
                // Only displayName is filtered for characters XML disallows. The other strings,
                // including title and artist, go through writeString unfiltered, with null written
                // as empty.
                writeSafeTag(xml, "displayName", item.getDisplayName());
                writeString(xml, "mimeType", item.getMimeType());
                writeString(xml, "size", String.valueOf(item.getSize()));
                writeString(xml, "title", item.getTitle());
                writeString(xml, "path", item.getPath());
                writeString(xml, "duration", String.valueOf(item.getDuration()));
                writeString(xml, "artist", item.getArtist());
                xml.endTag("", "audio");
            }
        }
        xml.endTag("", "data");
        xml.endDocument();

        String str = writer.toString();
        writer.close();
        return str.getBytes("UTF-8");
    }
}
