/*
 * Builds content URIs by appending a fixed path segment to DatabaseProvider.BASE_URI.
 * mgmtListStatusUri delegates to getMgmtListStatusUri, so both return equal URIs.
 */
package com.obmelin.provider;

import android.net.Uri;

public final class StatusUris {

    /** The same uri as getMgmtListStatusUri. */
    public static Uri mgmtListStatusUri() {
        return getMgmtListStatusUri();
    }

    public static Uri getMgmtListStatusUri() {
        return Uri.withAppendedPath(DatabaseProvider.BASE_URI, "MGMT_LIST_STATUS");
    }

    public static Uri getDownloadingCntChangedUri() {
        return Uri.withAppendedPath(DatabaseProvider.BASE_URI, "DOWNLOADING_CNT_CHANGED");
    }
}
