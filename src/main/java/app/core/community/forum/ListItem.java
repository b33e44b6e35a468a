/*
 * Marker type for forum detail list entries; it declares no methods.
 */
package app.core.community.forum;

public interface ListItem {
}
