package com.obmelin.mgmt.domain;

import android.content.Context;

/**
 * The management screens' name for a download record; the record itself, with the row columns
 * and byte counters those screens read, is app.download.model2.DownloadInfo.
 */
public class DownloadInfo extends app.download.model2.DownloadInfo {

    public DownloadInfo() {
        super(null);
    }

    public DownloadInfo(Context context) {
        super(context);
    }
}
