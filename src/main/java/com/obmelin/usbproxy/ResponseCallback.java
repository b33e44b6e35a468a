package com.obmelin.usbproxy;

/**
 * 通过USB接口进行数据传送的接口回调定义
 */
public interface ResponseCallback {

    /**
     * 返回数据给USB接口
     * @param data 被返回的数据
     */
    void sendResponse(byte[] data);

}
