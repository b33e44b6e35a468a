package app.download.action;

/**
 * Receives the id of a download.
 */
public interface DownloadCallback {

    /**
     * @param downloadId the id of the download
     */
    void onDownloadStarted(long downloadId);
}
