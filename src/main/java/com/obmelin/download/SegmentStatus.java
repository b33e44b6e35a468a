/*
 * Lists the states a download segment passes through: connecting, file setup and receiving data,
 * then canceled, completed or stopped. Each state has an id and a description.
 */
package com.obmelin.download;

public enum SegmentStatus {

    CONNECTING(1, "建立连接"), INITING(2, "初始化文件"), RECEIVING(3, "接收数据"), CANCELED(4, "取消"), COMPLETED(
            5, "完成"), STOPED(6, "停止");

    private int id;
    private String description;

    private SegmentStatus(int id, String description) {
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
