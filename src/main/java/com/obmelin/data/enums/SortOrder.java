/*
 * Sort orders, each holding a Chinese label in a private field.
 */
package com.obmelin.data.enums;

public enum SortOrder {
    NAME_ASC("名称正序"), SIZE_DESC("大小逆序"), DATE_DESC("时间逆序"), DATE_ASC("时间正序"), INSTALL_STATE("安装状态"), LOCATION(
            "存储位置"), ARCHIVE("存档"), DOWNLOAD_STATE("下载状态");

    private SortOrder(String label) {
        this.label = label;
    }

    private String label;
}
