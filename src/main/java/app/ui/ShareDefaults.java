/*
 * Holds two public mutable static ints that both start at -1.
 */
package app.ui;

public class ShareDefaults {
    public static int unsetFirst = -1;
    public static int unsetSecond = -1;
}
