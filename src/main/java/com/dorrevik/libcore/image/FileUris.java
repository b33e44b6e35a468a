/*
 * Converts paths to file-scheme URI strings, checks for that scheme, and strips a scheme prefix.
 */
package com.dorrevik.libcore.image;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class FileUris {

	public static String toFileUri(String path) {
		return Uri.fromFile(new File(path)).toString();
	}
	
	public static boolean isFileUri(String path) {
		return !TextUtils.isEmpty(path) && path.startsWith("file://");
	}
	
	public static String stripScheme(String path) {
		return path.substring(path.indexOf("//") + 2);
	}
	
}
