/*
 * Exposes a string key; DownloadInfo, DownloadRecord and DownloadTask each supply their own.
 */
package app.download.model2;

public interface Keyed {

    public String getKey();

}
