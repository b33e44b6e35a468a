/*
 * Keys for import and upgrade completion flags, suffixed by the app's state key suffix when the
 * interface loads.
 */
package com.obmelin.constant;

import com.obmelin.DiguaApp;

public interface SyncStateKeys {
	public static final String IMPORT_COMPLETED_KEY = "IMPORT_COMPLETED_"+DiguaApp.getInstance().getStateKeySuffix();
	
	public static final String UPGRADE_COMPLETED_KEY="UPGRADE_COMPLETED_"+DiguaApp.getInstance().getStateKeySuffix();

}
