/*
 * Callbacks through which a download task reports a check, its finish, its cancellation, or an
 * exception with an error code and message.
 */
package com.obmelin.download;

import com.obmelin.constants.DiguaErrorCode;

public interface ThreadObserver {

    void onThreadCheck(DownloadTask thread);

    void onThreadFinished(DownloadTask thread);

    void onThreadException(DownloadTask thread, DiguaErrorCode errCode, String errMsg);

    void onThreadCanceled(DownloadTask thread);
}
