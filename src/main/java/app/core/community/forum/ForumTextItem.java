/*
 * Holds the text of one forum text entry, shown by its row.
 */
package app.core.community.forum;

public class ForumTextItem implements ListItem {

    public CharSequence text;

    public ForumTextItem(CharSequence text) {
        this.text = text;
    }
}
