package app.ui;

import android.text.Html;
import android.text.SpannableStringBuilder;

/** Turns server HTML into styled text for a TextView. */
public final class HtmlTextUtils {

    private HtmlTextUtils() {
    }

    /** The HTML as styled text; with trim, the blank lines Html adds after the last paragraph are cut. */
    public static CharSequence fromHtml(String html, boolean trim) {
        if (html == null) {
            return "";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        if (trim) {
            int end = text.length();
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            text.delete(end, text.length());
        }
        return text;
    }

    /** The HTML's text without tags (images dropped), trimmed when asked. */
    public static String toPlainText(String html, boolean trim) {
        if (html == null) {
            return "";
        }
        String text = Html.fromHtml(html.replaceAll("<img[^>]*>", "")).toString();
        return trim ? text.trim() : text;
    }

    public static String stripHtml(String html, boolean trim) {
        return toPlainText(html, trim);
    }
}
