/*
 * Serializable record of a downloaded item, keyed by its title. Two records are equal only when
 * both their titles and their sizes match.
 */
package app.download.model2;

import java.io.Serializable;

public class DownloadRecord implements Keyed, Serializable {

    public String title;//键

    @Override
    public String getKey() {
        return title;
    }
    
    /**
     * Returns false whenever this record's title is null, and never compares url, offset or path.
     */
    public boolean equals(Object obj) {
        if (obj != null && this.title != null && (obj instanceof DownloadRecord)) {
            DownloadRecord dr = (DownloadRecord)obj;
            return this.title.equals(dr.title) && this.size == dr.size;
        }
        return false;
    }

    public String url;
    public long size;
    public long offset;
    public String sign;
    public long lastModified;
    public String path;
    public String iconUrl;
    public String label;
    public String packageName;
}
