/*
 * User-Agent string, built once when the interface is first loaded.
 */
package com.obmelin.constant;

import com.obmelin.DiguaApp;

public interface HttpConstants {
	// 系统UA后附加应用版本
	public static final String USER_AGENT = System.getProperties().getProperty("http.agent")
			+ " Digua/" + DiguaApp.versionName;
}
