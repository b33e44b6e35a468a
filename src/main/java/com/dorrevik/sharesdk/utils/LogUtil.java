/*
 * Wraps android.util.Log and System.out so that every message is written only while
 * Constants.DEBUG is true; with the flag false, each call does nothing. Each overload maps one to
 * one onto the Log level of the same name, with an optional Throwable.
 */
package com.dorrevik.sharesdk.utils;

public class LogUtil {

	public static void debug(String tag, String text) {
		if(Constants.DEBUG) {
			android.util.Log.d(tag, text);
		}
	}
	
	public static void debug(String tag, String text,Throwable tr) {
		if(Constants.DEBUG) {
			android.util.Log.d(tag, text, tr);
		}
	}
	
	public static void error(String tag,Object text) {
		if(Constants.DEBUG) {
			// The text is prefixed with "rr:" and toString is called on it, so a null text throws
			// NullPointerException, but only when DEBUG is true.
			android.util.Log.e(tag, "rr:"+text.toString());
		}
	}
	
	
	public static void error(String tag, String text, Throwable tr) {
		if(Constants.DEBUG) {
			android.util.Log.e(tag, text, tr);
		}
	}
	
	public static void info(String tag, String text) {
		if(Constants.DEBUG) {
			android.util.Log.i(tag, text);
		}
	}
	
	public static void info(String tag, String text, Throwable tr) {
		if(Constants.DEBUG){
			android.util.Log.i(tag, text, tr);
		}
	}
	
	public static void verbose(String tag, String text) {
		if(Constants.DEBUG){
			android.util.Log.v(tag, text);
		}
	}

	public static void verbose(String tag, String text, Throwable tr) {
		if(Constants.DEBUG){
			android.util.Log.v(tag, text, tr);
		}
	}
	
	public static void warn(String tag, String text) {
		if(Constants.DEBUG){
			android.util.Log.w(tag, text);
		}
	}

	public static void warn(String tag, String text, Throwable tr) {
		if(Constants.DEBUG){
			android.util.Log.w(tag, text, tr);
		}
	}
	
	/**
	 * Unlike the other methods, this one prints to standard output with no tag or level.
	 */
	public static void println(String text){
		if(Constants.DEBUG){
			System.out.println(text);
		}
	}
	
}
