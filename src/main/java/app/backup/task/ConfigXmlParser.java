/*
 * Reads a config XML stream with a pull parser into a DownloadPayload, copying the text of known
 * tags into payload fields. Each item inside a destinations element is collected into the
 * permissions list. The inDestinations flag carries state between START_TAG and END_TAG events, so
 * an item tag counts only while a destinations element is open.
 */
package app.backup.task;

import android.util.Xml;

import app.download.model2.DownloadPayload;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXmlParser {

    /**
     * Set on a destinations start tag and cleared on its end tag; as a field it is not reset when
     * parseConfig starts.
     */
    public boolean inDestinations = false;

    public DownloadPayload parseConfig(InputStream ins) {
        DownloadPayload apkConfigPayload = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(ins, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT :
                        // The payload exists only after START_DOCUMENT, and tags are ignored while
                        // it is null. If setInput or reading the first event fails, null is
                        // returned.
                        apkConfigPayload = new DownloadPayload();
                        break;
                    case XmlPullParser.START_TAG :
                        if (apkConfigPayload != null) {
                            String tagName = parser.getName();
                            if ("destinations".equals(tagName)) {
                                inDestinations = true;
                            } else if ("versionCode".equals(tagName)) {
                                apkConfigPayload.signature = parser.nextText();
                            } else if ("versionName".equals(tagName)) {
                                apkConfigPayload.channel = parser.nextText();
                            } else if ("package".equals(tagName)) {
                                apkConfigPayload.versionName = parser.nextText();
                            } else if ("googleServiceSupport".equals(tagName)) {
                                String supportGoogleServiceStr = parser.nextText();
                                boolean supportGoogleService = Boolean.parseBoolean(supportGoogleServiceStr);
                            } else if (inDestinations && "item".equals(tagName)) {
                                String unit = parser.nextText();
                                if (apkConfigPayload.permissions == null) {
                                    apkConfigPayload.permissions = new ArrayList<String>();
                                }
                                apkConfigPayload.permissions.add(unit);
                            } else if ("label".equals(tagName)) {
                                apkConfigPayload.packageName = parser.nextText();
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG :
                        if ("destinations".endsWith(parser.getName())) {
                            inDestinations = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkConfigPayload;
    }
}
