/*
 * Records where an image was saved on its image entry, then has the activity held by NewsDetailJS
 * evaluate setImageResource(url, path). Both arguments are escaped for double-quoted JavaScript
 * string literals before they are formatted into the call.
 */
package app.ui;

import com.obmelin.data.api.to.OriginalDetailImageTO;
import com.obmelin.util.NewsDetailJS;

import java.io.File;

/**
 * 记录图片本地路径，并通过脚本通知页面加载该图片。
 */
public final class ImageSaveRunnable implements Runnable {

    public final NewsDetailJS js;
    public final OriginalDetailImageTO img;
    public final File file;
    public final String url;

    public ImageSaveRunnable(NewsDetailJS js, OriginalDetailImageTO img, File file, String url) {
        this.js = js;
        this.img = img;
        this.file = file;
        this.url = url;
    }

    @Override
    public final void run() {
        NewsDetailJS js = this.js;
        OriginalDetailImageTO img = this.img;
        File file = this.file;
        String url = this.url;
        img.setFilePath(file.getAbsolutePath());
        js.activity.evaluateJs(String.format("setImageResource(\"%s\",\"%s\")",
                escapeJsString(url), escapeJsString(String.valueOf(file.getAbsoluteFile()))));
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    // U+2028 and U+2029 end lines inside string literals in older JavaScript
                    // engines. Escaping < and > keeps sequences such as </script> from forming in
                    // the output.
                    if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
