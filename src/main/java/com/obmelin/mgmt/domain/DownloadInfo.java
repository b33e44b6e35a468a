package com.obmelin.mgmt.domain;

import android.content.Context;

/**
 * The management screens' view of a download: the download engine's record plus the byte
 * counters those screens read.
 */
public class DownloadInfo extends app.download.model2.DownloadInfo {

    public DownloadInfo() {
        super(null);
    }

    public DownloadInfo(Context context) {
        super(context);
    }
}
