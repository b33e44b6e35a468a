/*
 * Lists download and install states, each with a label and a numeric code. Each label is read from
 * the app's string resources when the enum class initializes, so DiguaApp.getAppContext() must
 * already return a context on first use. Many states share code 0, so getCode does not identify a
 * state uniquely. fromCode uses its own numbering, and every number it does not list maps to
 * DOWNLOADERROR.
 */
package com.obmelin.data.enums;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * download status
 */
public enum DownloadStatus {
    // 未发布
    UNPUBLISH(DiguaApp.getAppContext().getString(R.string.status_unpublish), 0),
    // 未知
    UNKNOWN(DiguaApp.getAppContext().getString(R.string.status_unknow), 0),
    /**
     * Shows the same label string as PAUSED.
     */
    DOWNLOADERROR(DiguaApp.getAppContext().getString(R.string.status_paused), 0),
    // 暂停
    PAUSED(DiguaApp.getAppContext().getString(R.string.status_paused), 0),
    // 等待
    WAITING(DiguaApp.getAppContext().getString(R.string.status_waiting), 0),
    // 重试
    RETRY(DiguaApp.getAppContext().getString(R.string.status_retry), 0),
    // 连接中
    CONNECTING(DiguaApp.getAppContext().getString(R.string.status_connecting), 0),
    // 初始化
    INITING(DiguaApp.getAppContext().getString(R.string.status_initing), 0),
    // 未安装
    UNINSTALLED(DiguaApp.getAppContext().getString(R.string.status_uninstalled), 0),
    // 取消
    PRE_INSTALL(DiguaApp.getAppContext().getString(R.string.cancel), 0),
    // 不可升级
    UNUPGRADABLE(DiguaApp.getAppContext().getString(R.string.status_unupgradeable), 0),
    // 已删除
    DELETED(DiguaApp.getAppContext().getString(R.string.status_deleted), 0),
    // 下载完成
    COMPLETED(DiguaApp.getAppContext().getString(R.string.status_completed), 0),
    // 未下载
    UNDOWNLOADED(DiguaApp.getAppContext().getString(R.string.status_undownloaded), 1),
    // 下载中
    DOWNLOADING(DiguaApp.getAppContext().getString(R.string.status_downloading), 2),
    // 已下载
    DOWNLOADED(DiguaApp.getAppContext().getString(R.string.status_downloaded), 3),
    // 已安装
    INSTALLED(DiguaApp.getAppContext().getString(R.string.status_installed), 4),
    // 可升级
    UPGRADABLE(DiguaApp.getAppContext().getString(R.string.status_upgradable), 5),
    // 可升级 - 下载中
    UPGRADING_DOWNLOADING(DiguaApp.getAppContext().getString(R.string.status_upgradeing_downloading), 6),
    // 可升级 - 已下载
    UPGRADING_DOWNLOADED(DiguaApp.getAppContext().getString(R.string.status_upgradeing_downloaded), 7),
    // 安装中
    INSTALLING(DiguaApp.getAppContext().getString(R.string.status_installing), 8),
    // 预下载
    PREDOWNLOAD(DiguaApp.getAppContext().getString(R.string.status_predownload), 0);

    private String label;
    private int code = 0;

    private DownloadStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final String getLabel() {
        return label;
    }

    public final int getCode() {
        return code;
    }

    /** The status for a stored code, as fromCode reads it. */
    public static DownloadStatus fromValue(int code) {
        return fromCode(code);
    }

    /**
     * These numbers differ from getCode values. Example: fromCode(2) is DOWNLOADING, whose code is
     * also 2, but fromCode(3) is DELETED while DOWNLOADED has code 3.
     */
    public static DownloadStatus fromCode(int code) {
        // 80 is the only number that yields COMPLETED.
        if (80 == code) {
            return COMPLETED;
        }

        if (1 == code) {
            return CONNECTING;
        }

        if (3 == code) {
            return DELETED;
        }

        if (4 == code) {
            return PAUSED;
        }

        if (6 == code) {
            return RETRY;
        }

        if (2 == code) {
            return DOWNLOADING;
        }

        if (5 == code) {
            return WAITING;
        }

        if (7 == code) {
            return DOWNLOADERROR;
        }

        // Numbers 101 to 999, and any other unlisted number such as 0 or a negative value, give
        // DOWNLOADERROR.
        if (code > 100 && code < 1000) {
            return DOWNLOADERROR;
        }

        return DOWNLOADERROR;
    }
}
