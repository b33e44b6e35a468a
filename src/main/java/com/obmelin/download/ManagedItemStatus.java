/*
 * Lists the stages of a managed item, from not downloaded through downloading, installing and
 * installed to the upgrade stages. Each stage has a numeric id, 1 to 9 in declaration order, and a
 * Chinese description.
 */
package com.obmelin.download;

public enum ManagedItemStatus {

    UNDOWNLOADED(1, "未下载"), DOWNLOADING(2, "下载中"), DOWNLOADED(3, "已下载"), INSTALLING(4, "安装中"), INSTALLED(
            5, "已安装"), UPGRADABLE(6, "可升级"), UPGRADING_DOWNLOADING(7, "升级下载中"), UPGRADING_DOWNLOADED(
            8, "升级已下载"), UNKNOWN(9, "未知");

    private int id;
    private String description;

    ManagedItemStatus(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
