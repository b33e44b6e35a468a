/*
 * Base type for report builders. Each holds a Context and implements generate to return an XML
 * document as bytes, using the two helpers here to write one text element at a time.
 */
package app.report.xml;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class XmlTask {

    public Context context;

    public XmlTask(Context context) {
        this.context = context;
    }

    public abstract byte[] generate() throws Exception;

    // 过滤 XML 不允许的字符后写入标签
    public void writeSafeTag(XmlSerializer xml, String name, String value) throws IOException {
        // Keeps tab, newline, carriage return and characters from space to 0xD7FF or from 0xE000
        // to 0xFFFD. Other control characters and each half of a surrogate pair are dropped, so
        // supplementary characters such as emoji disappear.
        xml.startTag("", name);
        if (value == null || TextUtils.isEmpty(value)) {
            value = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < value.length(); ++i) {
                char ch = value.charAt(i);
                if (ch == '\t' || ch == '\n' || ch == '\r'
                        || (ch >= ' ' && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD)
                        || (ch >= 0x10000 && ch <= 0x10FFFF)) {
                    sb.append(ch);
                }
            }
            value = sb.toString();
        }
        xml.text(value);
        xml.endTag("", name);
    }

    // 写入标签，null 按空串处理
    protected void writeString(XmlSerializer xml, String name, String value) throws IOException {
        xml.startTag("", name);
        xml.text(value == null ? "" : value);
        xml.endTag("", name);
    }
}
