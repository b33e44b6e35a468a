/*
 * Holds one forum image entry's URL; width and height are discarded.
 */
package app.core.community.forum;

public class ForumImageItem implements ListItem {

    public String url;

    public ForumImageItem(String url, int width, int height) {
        this.url = url;
    }
}
