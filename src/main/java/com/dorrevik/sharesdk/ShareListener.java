package com.dorrevik.sharesdk;

/**
 * 分享完成后的回调
 * 
 * 
 */

public interface ShareListener {

    /**
     * 分享完成时回调
     * 
     * @param isOn 按钮是否打开
     * @param mPlatName 平台名称
     * @param shareContent 分享的内容
     */
    void onShareCompleted(boolean isOn, String mPlatName, String shareContent);

}
