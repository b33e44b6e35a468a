/*
 * Describes one byte range, start to end, of a url saved at path.
 */
package app.download.model2;

public class SegmentInfo {

    public String path;
    public String url;
    public long start;
    public long end;

}
