/*
 * Carries the device and client fields gathered for the user record and serializes them to a JSON
 * object string. Fields are filled through setters. toJsonString skips any null string field,
 * while the two resolution ints are always written, as 0 when never set.
 */
package com.obmelin.to;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTO implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized instances be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * IMEI码
     */
    private String imei;

    /**
     * 分辨率宽度
     */
    private int resolutionWidth;

    /**
     * 分辨率高度
     */
    private int resolutionHeight;

    /**
     * 操作系统名称
     */
    private String osName;

    /**
     * 版本号
     */
    private String version;

    /**
     * 手机型号
     */
    private String device;

    /**
     * 渠道ＩＤ
     */
    private String clientChannelId;

    /**
     * 渠道设备号
     */
    private String channelDeviceId;

    /**
     * 校验码
     */
    private String verifyCode;

    /**
     * 安装包类型
     */
    private String installType;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getClientChannelId() {
        return clientChannelId;
    }

    public void setClientChannelId(String clientChannelId) {
        this.clientChannelId = clientChannelId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getChannelDeviceId() {
        return channelDeviceId;
    }

    public void setChannelDeviceId(String channelDeviceId) {
        this.channelDeviceId = channelDeviceId;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    /**
     * Builds a fresh object on each call, so values changed through setters show up in the next
     * call's output.
     */
    public String toJsonString() throws JSONException {
        JSONObject json = new JSONObject();
        // Null strings are left out instead of written as JSON null, so the receiver sees the key
        // missing.
        if (imei != null) {
            json.put("imei", imei);

        }
        // Ints have no null state, so width and height are always present, e.g. 0 if their setters
        // were never called.
        json.put("resolutionWidth", resolutionWidth);
        json.put("resolutionHeight", resolutionHeight);
        if (osName != null) {
            json.put("osName", osName);
        }

        if (version != null) {
            json.put("version", version);
        }
        if (device != null) {
            json.put("device", device);
        }
        if (clientChannelId != null) {
            json.put("clientChannelId", clientChannelId);
        }

        if (verifyCode != null) {
            json.put("verifyCode", verifyCode);
        }
        if (channelDeviceId != null) {
            json.put("channelDeviceId", channelDeviceId);
        }
        if (installType != null) {
            // The install type goes out under the short key it, while every other field uses its
            // own field name as the key.
            json.put("it", installType);
        }
        // With only imei 123 and width 480 set, the output holds just the keys imei,
        // resolutionWidth and resolutionHeight.
        return json.toString();
    }
}
