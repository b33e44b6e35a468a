package com.obmelin.ffshare.transfer;

import java.io.Serializable;

/**
 * What a receiver sends to the sharing device on port 50009. pendingSize 0 asks for the file
 * list, a positive value with a fileId asks for that file (the rest still to come), -100 drops
 * the current file and -200 ends the session.
 */
public class TransferRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String userName;
    private int headIcon;
    private int serverId;
    private String fileId;
    private long pendingSize;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(int headIcon) {
        this.headIcon = headIcon;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getPendingSize() {
        return pendingSize;
    }

    public void setPendingSize(long pendingSize) {
        this.pendingSize = pendingSize;
    }

    @Override
    public String toString() {
        return "TransferRequest[device=" + deviceName + ", user=" + userName + ", serverId=" + serverId
                + ", fileId=" + fileId + ", pendingSize=" + pendingSize + "]";
    }
}
