package com.dorrevik.sharesdk.platforms;

import com.dorrevik.sharesdk.authority.AuthPlatformType;

/**
 * 各平台发送消息
 */
public interface ShareStateListener {

	/**
	 * @param flag 结果为false表示失败
	 */
	 public void onShareState(boolean flag,AuthPlatformType platform_type);
	 
}
