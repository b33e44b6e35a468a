/*
 * Base class for the XML replies. Each subclass gathers its data in buildResponse, writes it
 * through an XmlSerializer using the element helpers here, and returns UTF-8 bytes. generate is
 * the XmlTask entry point and just delegates to buildResponse, so a subclass's exceptions pass
 * straight to the caller.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 数据响应
 * 
 * 
 */
public abstract class Response extends app.report.xml.XmlTask {
	/**
	 * The same Context given to the superclass; subclasses use it for system services and helper
	 * calls.
	 */
	protected Context context; //上下文环境

	/**
	 * 构造响应对象
	 * @param context Android上下文
	 */
	public Response(Context context) {
		super(context);
		this.context = context;
	}

	/** The report server's name for building the reply. */
	@Override
	public byte[] generate() throws Exception {
		return buildResponse();
	}

	/**
	 * 构建响应数据
	 * @return byte 数据
	 * @throws NameNotFoundException 目标不存在
	 * @throws IOException IO异常
	 * @throws InterruptedException 多线程异常
	 */
	public abstract byte[] buildResponse() 
		throws NameNotFoundException, IOException, InterruptedException;

	/**
	 * 追加文本元素
	 * @param xml XML序列化器
	 * @param key 键
	 * @param value 值
	 * @throws IOException IO异常
	 */
	protected static void addTextElement(XmlSerializer xml, String key, String value) throws IOException {
		xml.startTag("", key);
		// A null value gives an empty element, so the tag is always present.
		xml.text(value == null ? "" : value); 
		xml.endTag("", key);
	}

	/**
	 * 追加文本元素，过滤XML非法字符
	 * @param xml XML序列化器
	 * @param key 键
	 * @param value 值
	 * @throws IOException IO异常
	 */
	protected static void addSanitizedTextElement(XmlSerializer xml, String key, String value) throws IOException {
		xml.startTag("", key);
		xml.text(sanitize(value)); 
		xml.endTag("", key);
	}

	/**
	 * 追加长整型元素
	 * @param xml XML序列化器
	 * @param key 键
	 * @param value 值
	 * @throws IOException IO异常
	 */
	protected static void addLongElement(XmlSerializer xml, String key, long value) throws IOException {
		xml.startTag("", key); 
		xml.text(String.valueOf(value)); 
		xml.endTag("", key);
	}

	/**
	 * 追加整型元素
	 * @param xml XML序列化器
	 * @param key 键
	 * @param value 值
	 * @throws IOException IO异常
	 */
	protected static void addIntElement(XmlSerializer xml, String key, int value) throws IOException {
		xml.startTag("", key); 
		xml.text(String.valueOf(value)); 
		xml.endTag("", key);
	}

	protected static void addDoubleElement(XmlSerializer xml, String key, double value) throws IOException {
		xml.startTag("", key); 
		xml.text(String.valueOf(value)); 
		xml.endTag("", key);
	}
	
	// 只保留XML允许的字符
	private static String sanitize(String in) {
		if (in == null)
			return "";
		if (TextUtils.isEmpty(in))
			return "";
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD
				|| (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF))
				out.append(c);
		}
		return out.toString();
	}

	
}
