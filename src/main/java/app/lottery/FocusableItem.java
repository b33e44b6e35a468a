/*
 * Single-method contract for an item that can be shown as focused or unfocused.
 */
package app.lottery;

public interface FocusableItem {

	void setFocus(boolean focus);

}
