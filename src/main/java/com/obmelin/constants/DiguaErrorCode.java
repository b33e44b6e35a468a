/*
 * Lists error kinds, each pairing a numeric id with a description; the two timeout kinds carry an
 * empty description, so getDescription returns "" for them.
 */
package com.obmelin.constants;

public enum DiguaErrorCode {
    
    CONNECT_TIMEOUT(100,""),
    SOCKET_TIMEOUT(101,""),
    WRITE_ERROR(200, "写文件出错"),
    HTTP_REQUEST_ERROR(400, "请求出错,响应码为400"),
    SERVER_ERROR(500,"服务器出错"),
    OTHER(600,"其他错误");

    private int id;
    
    private String description;

    DiguaErrorCode(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

}
