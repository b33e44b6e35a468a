/*
 * Html.TagHandler that renders ul, ol and li as spans. A stack of open list tags tells whether an
 * li is bulleted or numbered and how deeply it is nested. A parallel stack holds the next number
 * for each open ol. Opening an li places a zero-length marker at the text end. Closing it finds
 * the latest marker of that kind, removes it, and spans the item with margin and bullet spans.
 * Other tags are only logged.
 */
package app.ui;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * TagHandler that adds support for ordered
 * and unordered lists.
 */
public class ListTagHandler implements Html.TagHandler {

    /**
     * Shared instance read only for its leading-margin width when bullet gaps are computed for
     * nested lists.
     */
    public static final BulletSpan bulletSpan = new BulletSpan(10);

    /**
     * Takes the last span of the given kind, i.e. the most recently opened item, and sets each
     * given span from its start to the current text end. When the item is empty (start equals
     * length), only the marker is removed.
     */
    public static void applySpans(Editable text, Class<?> kind, Object... spans) {
        int len = text.length();
        Object[] objs = text.getSpans(0, text.length(),
                kind);

        Object obj = objs.length == 0 ? null : objs[objs.length - 1];
        int where = text.getSpanStart(obj);
        text.removeSpan(obj);

        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Open ul/ol tags with the innermost on top; its size is the nesting depth used in every
     * margin calculation.
     */
    public Stack<String> tagStack;
    /**
     * One counter per open ol, innermost on top, holding the number the next li will print.
     */
    public Stack<Integer> orderedCounters;

    public ListTagHandler() {
        tagStack = new Stack<>();
        orderedCounters = new Stack<>();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable text,
                          XMLReader reader) {
        if (tag.equalsIgnoreCase("ul")) {
            if (opening) {
                tagStack.push(tag);
            } else {
                tagStack.pop();
            }
        } else if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                tagStack.push(tag);
                // Each ol starts numbering at 1.
                orderedCounters.push(1).toString();
            } else {
                tagStack.pop();
                orderedCounters.pop().toString();
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts each item on its own line unless the text is empty or already ends in a
                // newline.
                if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                    text.append("\n");
                }

                // li must appear inside a ul or ol, since the item type comes from the innermost
                // open list tag.
                String parentTag = tagStack.peek();
                if (parentTag.equalsIgnoreCase("ol")) {
                    OrderedItemMarker temp = new OrderedItemMarker();
                    int len = text.length();
                    // A zero-length SPAN_MARK_MARK span stays at its offset when text is appended
                    // there, so it keeps marking where this item began.
                    text.setSpan(temp, len, len, Spanned.SPAN_MARK_MARK);
                    text.append(orderedCounters.peek().toString() + ". ");
                    // Replaces the top counter with its value plus one: after "1. " is written the
                    // counter holds 2 for the next item in the same ol.
                    orderedCounters.push(orderedCounters.pop() + 1);
                } else if (parentTag.equalsIgnoreCase("ul")) {
                    BulletItemMarker temp = new BulletItemMarker();
                    int len = text.length();
                    text.setSpan(temp, len, len, Spanned.SPAN_MARK_MARK);
                }
            } else {
                String parentTag = tagStack.peek();
                if (parentTag.equalsIgnoreCase("ul")) {
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                        text.append("\n");
                    }

                    // Bullet gap: 10 at depth 1, 10 minus the bullet's own margin at depth 2, and
                    // a further 20 less for each level past 2.
                    int margin = 10;
                    if (tagStack.size() > 1) {
                        margin -= bulletSpan.getLeadingMargin(true);
                        if (tagStack.size() > 2) {
                            margin -= (tagStack.size() - 2) * 20;
                        }
                    }

                    // Indent is 20 per level beyond the first, e.g. at depth 3 the item gets a 40
                    // leading margin.
                    applySpans(text, BulletItemMarker.class, new LeadingMarginSpan.Standard((tagStack.size() - 1) * 20), new BulletSpan(margin));
                } else if (parentTag.equalsIgnoreCase("ol")) {
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                        text.append("\n");
                    }

                    // Ordered margin: depth 1 gives 0, depth 2 gives 20, depth 3 gives 40 - 20 =
                    // 20, so from depth 2 on it stays at 20.
                    int margin = (tagStack.size() - 1) * 20;
                    if (tagStack.size() > 2) {
                        margin -= (tagStack.size() - 2) * 20;
                    }
                    applySpans(text, OrderedItemMarker.class, new LeadingMarginSpan.Standard(margin));
                }
            }
        } else if (opening) {
            // Unsupported tags leave the text untouched and are logged once, on their opening tag.
            Log.d("TagHandler", "Found an unsupported tag " + tag);
        }
    }

    /**
     * Empty types that serve only as span markers, so applySpans can find the open item's start by
     * class.
     */
    public static class BulletItemMarker {
    }

    public static class OrderedItemMarker {
    }
}
