/*
 * Holds the client's version values, user-agent text, default channel and storage paths.
 */
package com.obmelin.constants;

/**
 * 接入参数
 *
 */
public interface DiguaParameter {
    
    /**Digua版本号 **/
    public static final float DIGUA_VERSION = 4.6f;
    
    public static final String DIGUA_VERSION_STRING = "4.6";
    
    /**
     * Equals DIGUA_VERSION times 100 (4.6 → 460); the three version fields are separate literals
     * and must be edited together.
     */
    public static final int DIGUA_VERSION_CODE = 460;

    /** HTTP请求头 **/
    public static final String DIGUA_USER_AGENT = 
        System.getProperties().getProperty("http.agent") + " Digua/" + DiguaParameter.DIGUA_VERSION;

    /** 推广渠道 **/
    public static final String DEFAULT_CHANNEL_ID = "100001";

    /** 存放缓存文件目录 **/
    public static final String FILE_DIGUA = "//sdcard//digua";
    public static final String FILE_APK = "//sdcard//digua//apk";

    /** 设备唯一ID **/
    public static final String DEVID = null;

}
