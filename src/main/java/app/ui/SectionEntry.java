/*
 * Plain mutable holder pairing a section title with a position and count.
 */
package app.ui;

public class SectionEntry {
    public int position;
    public int count;
    public String title;
}
