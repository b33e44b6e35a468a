package com.dorrevik.sharesdk.api;

/**
 * 平台解析授权的Token接口封装
 *
 */
public interface ParserAccessTokenListener {
	
	/**此方法是返回解析接下来授权的流程
	 * 
	 * @param yes 可以继续下面的操作
	 */
	void onState(boolean yes);
	
}
