/*
 * Plain holder for one share platform's entry: an order id and platform name as strings, and an
 * image and title as int values. Each is read and written only through its getter and setter, with
 * no checks.
 */
package com.dorrevik.sharesdk.platforms;

/**
 * @功能描述 : 分享平台优先权实体类
 */
public class OrderedPlatForms {
	
	/**
	 * @功能描述 : 当前平台值，属于分享所需要准备的数据中的一种
	 */
	private String orderId = null;
	/**
	 * @功能描述 : 平台名称
	 */
	private String platFormsName = null;
	/**
	 * @功能描述 : 当前图标图片
	 */
	private int srcImag;
	/**
	 * @功能描述 : 当前平台标题显示值,通常为前缀+platform的名称值
	 */
	private int platformsTitle;
	
	
	public String getOrderId() {
		return orderId;
	}
	public String getPlatFormsName() {
		return platFormsName;
	}
	public int getPlatformsTitle() {
		return platformsTitle;
	}
	public int getSrcImag() {
		return srcImag;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPlatFormsName(String platFormsName) {
		this.platFormsName = platFormsName;
	}
	public void setPlatformsTitle(int platformsTitle) {
		this.platformsTitle = platformsTitle;
	}
	public void setSrcImag(int srcImag) {
		this.srcImag = srcImag;
	}

}
