/*
 * Names the sort orders offered for item lists: name, date ascending or descending, install state
 * or storage location. Each has an id and a description.
 */
package com.obmelin.download;

public enum SortType {

    NAME(1, "按名称逆序"), DATE(2, "按时间顺序"), INSTALL_STATE(3, "安装状态"), LOCATION(4, "存储位置"), DATE_DESC(
            5, "按时间逆序");

    private int id;
    private String description;

    SortType(int id, String description) {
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
