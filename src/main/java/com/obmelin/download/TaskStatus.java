/*
 * Lists a download task's states: running, paused, waiting, deleted, retry and completed, plus the
 * connecting, file setup and receiving phases. The ids run 2 to 10, and each state has a
 * description.
 */
package com.obmelin.download;

public enum TaskStatus {

    RUNNING(2, "下载中"), PAUSED(3, "暂停"), WAITING(4, "等待"), DELETED(5, "删除"), RETRY(6, "重试"), COMPLETED(
            7, "下载完成"), CONNECTING(8, "建立连接"), INITING(9, "初始化文件"), RECEIVING(10, "接收数据");

    private int id;
    private String description;

    private TaskStatus(int id, String description) {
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
