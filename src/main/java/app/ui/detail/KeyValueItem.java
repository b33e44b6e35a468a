/*
 * Holder for a key, a value and a selection flag; the size argument isn't kept.
 */
package app.ui.detail;

public class KeyValueItem {
    public String key;

    public String value;
    public boolean selected;

    public KeyValueItem(String type, String value, float size) {
        this.value = value;
        this.key = type;
    }
}
