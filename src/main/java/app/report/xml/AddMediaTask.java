/*
 * Asks the media scanner to pick up a file at a given path, waits for the matching media table to
 * list it, and reports the outcome as a UTF-8 XML document. The constructor fixes the path and a
 * mode of 1, 2 or 3, which chooses the image, video or audio lookup. generate then blocks through
 * the wait and builds a data element of type add-media holding path and success.
 */
package app.report.xml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.data.AudioMedia;
import app.data.ImageMedia;
import app.data.VideoMedia;
import app.ui.AppUtils;

import java.io.StringWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlSerializer;

public class AddMediaTask extends XmlTask {

    public String path; // 图片、视频路径
    public int mode; // 类型，1：图片，2：视频，3：音频

    public AddMediaTask(Context context, String path, int mode) {
        super(context);
        this.mode = mode;
        this.path = path;
    }

    @Override
    public byte[] generate() throws Exception {
        boolean success = false;

        // An empty or null path skips the scan and the wait and leaves success false. The XML is
        // still written, with an empty path element.
        if (!TextUtils.isEmpty(path)) {
            Context context = this.context;
            String path = this.path;

            if (mode == 1) { // 图片
                AppUtils.notifyMediaMounted(context, path);
                // Polls every 500 ms until the lookup returns a positive id or the counter passes
                // 10. The checks at i = 0 through 10 fail and i reaches 11, so the twelfth check
                // breaks and the wait is capped near 6 seconds.
                int i = 0;
                // Nothing counts this latch down, so each await times out after 500 ms and acts as
                // the pause between lookups.
                CountDownLatch latch = new CountDownLatch(1);
                while (true) {
                    try {
                        latch.await(500, TimeUnit.MILLISECONDS);
                        if (ImageMedia.findIdByPath(context, path) > 0 || i > 10) {
                            break;
                        }
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mode == 2) { // 视频
                AppUtils.notifyMediaMounted(context, path);
                int i = 0;
                CountDownLatch latch = new CountDownLatch(1);
                while (true) {
                    try {
                        latch.await(500, TimeUnit.MILLISECONDS);
                        if (VideoMedia.findVideoIdByPath(context, path) > 0 || i > 10) {
                            break;
                        }
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mode == 3) { // 音频
                AppUtils.notifyMediaMounted(context, path);
                int i = 0;
                CountDownLatch latch = new CountDownLatch(1);
                while (true) {
                    try {
                        latch.await(500, TimeUnit.MILLISECONDS);
                        if (AudioMedia.findIdByPath(context, path) > 0 || i > 10) {
                            break;
                        }
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Success only records that a path was given. It stays true when the wait ends without
            // the media being found, and when mode matches none of the three branches.
            success = true;
        }

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "add-media");
        writeString(xml, "path", path);
        writeString(xml, "success", String.valueOf(success));
        xml.endTag("", "data");
        xml.endDocument();
        String str = writer.toString();
        writer.close();
        return str.getBytes("UTF-8");
    }
}
