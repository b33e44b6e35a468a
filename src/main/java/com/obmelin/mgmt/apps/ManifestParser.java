/*
 * Reads an XML description with a pull parser into a DownloadRecord, handling start tags for a
 * fixed set of element names and taking each one's text. item elements are read only between a
 * destinations start tag and its end tag. That state lives in an instance field and carries over
 * between calls on the same parser. Any exception is printed, and the record filled so far is
 * returned.
 */
package com.obmelin.mgmt.apps;

import android.util.Xml;

import com.obmelin.mgmt.domain.DownloadRecord;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 应用描述XML解析器
 */
public final class ManifestParser {

    /**
     * 标记是否正在解析destinations节点
     */
    private boolean inDestinations = false;

    /**
     * 解析XML并得到其中的版本号、包名等信息
     * 
     * @param is InputStream
     */
    public DownloadRecord parseManifest(InputStream is) {
        DownloadRecord app = null;
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The record is created at document start, so input that fails before then
                    // returns null.
                    app = new DownloadRecord();
                    break;
                case XmlPullParser.START_TAG:
                    // nextText consumes the element's text and its end tag, so those end tags
                    // never reach the END_TAG case. An element with child elements makes nextText
                    // throw and ends the parse.
                    String name = xpp.getName();
                    if ("destinations".equals(name)) {
                        inDestinations = true;
                    } else if ("versionCode".equals(name)) {
                        app.setVersionName(xpp.nextText());
                    } else if ("versionName".equals(name)) {
                        app.setPackageName(xpp.nextText());
                    } else if ("package".equals(name)) {
                        app.setIconUrl(xpp.nextText());
                    } else if ("googleServiceSupport".equals(name)) {
                        // parseBoolean gives true only for the text "true" in any case; anything
                        // else, including empty text, is false.
                        app.setInstalled(Boolean.parseBoolean(xpp.nextText()));
                    } else if (inDestinations && "item".equals(name)) {
                        // item elements outside destinations match none of the branches and are
                        // skipped.
                        app.addPermission(xpp.nextText());
                    } else if ("label".equals(name)) {
                        app.setName(xpp.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("destinations".endsWith(xpp.getName())) {
                        inDestinations = false;
                    }
                    break;
                default:
                    break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }
}
