/*
 * Result of one download test; NetworkDiagnostics.checkDownload sets these package-private fields
 * directly.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class DownloadCheckResult {
    @SerializedName("responseCode")
    int    responseCode;
    @SerializedName("downloadUrl")
    String downloadUrl;
    @SerializedName("downloadSize")
    int    downloadSize;
    @SerializedName("exceptionStr")
    String exceptionStr;
}
