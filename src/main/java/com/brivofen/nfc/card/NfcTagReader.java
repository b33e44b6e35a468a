/*
 * Holds the app's single NFC session. enableNfc prepares the adapter and a dispatch filter for
 * tags that offer both NfcA and IsoDep, and enableForeground and disableForeground route tag
 * intents to the given activity. connectTag opens the IsoDep link that transceive then uses.
 * isConnected depends on both transceiveFailed and isoDep, and only connectTag restores them.
 */
package com.brivofen.nfc.card;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import java.io.IOException;

public class NfcTagReader {
	private static NfcTagReader instance = null;

	public static NfcTagReader getInstance() {
		if (instance == null) {
			instance = new NfcTagReader();
		}
		return instance;
	}

	private NfcAdapter adapter;// NFC适配器
	private PendingIntent pendingIntent;// 即将发生的意图
	private IntentFilter[] filters;
	private String[][] techLists;
	private Tag tag;// 卡片对象
	private IsoDep isoDep;// 卡片协议
	private boolean transceiveFailed = false;


	private NfcTagReader() {

	}

	/**
	 * 初始化NFC适配器和筛选条件
	 */
	public void enableNfc(Activity activity) {
		adapter = NfcAdapter.getDefaultAdapter(activity);

		// 创建一个可以筛选nfc标签的筛选器
		IntentFilter techDetail = new IntentFilter(
				NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			// A malformed MIME type exception is ignored, which leaves the filter without that
			// data type.
			techDetail.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
		}
		filters = new IntentFilter[] { techDetail, };

		// 过滤出同时支持NfcA和IsoDep技术类型的卡片
		techLists = new String[][] {
				new String[] { NfcA.class.getName(),IsoDep.class.getName() } };
	}

	/**
	 * 连接nfc设备
	 */
	public void connectTag(Tag tag) throws IOException {
		transceiveFailed = false;

		this.tag = tag;
		isoDep = IsoDep.get(tag);//卡片协议
		// IsoDep.get returns null for a tag without ISO-DEP support.
		if (isoDep == null) {
			throw new IOException("刷卡错误！");
		}
		if(!isoDep.isConnected()) {
			try {
				// A connect failure is only printed; transceive then throws, because the link is
				// not connected.
				isoDep.connect();//连接非接触卡设备
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * 发起一条传输请求
	 */
	public byte[] transceive(byte[] request) throws IOException {
		if (isoDep == null || !isoDep.isConnected())
			throw new IOException("未检测到银行卡！");
		try {
			return isoDep.transceive(request);// 传输
		} catch (IOException ex) {
			ex.printStackTrace();
			// The flag keeps isConnected returning false after any failed exchange, until the next
			// connectTag.
			transceiveFailed = true;
			throw ex;
		}
	}

	public void resume() {
	}

	/**
	 * 启用前台调度
	 */
	public void enableForeground(Activity activity) {
		if (adapter != null) {
			// FLAG_ACTIVITY_SINGLE_TOP sends the tag intent to the running activity instead of
			// starting a new copy of it.
			pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
					activity, activity.getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			adapter.enableForegroundDispatch(activity, pendingIntent, filters,
					techLists);
		}
	}

	public void pause() {
	}

	public void disableForeground(Activity activity) {
		if (adapter != null) {
			adapter.disableForegroundDispatch(activity);
		}
	}
	
	public byte[] getAts() {
		// 不提供ATS
		return null;
	}

	public boolean isConnected() {
		if(transceiveFailed) {//发送失败的时候，马上返回false
			return false;
		}
		if (isoDep != null ) {
			if(isoDep.isConnected()) {
				return true;
			} else {
				// Dropping a dead IsoDep makes later transceive calls fail at once with the
				// no-card IOException until connectTag runs again.
				isoDep = null;
			}
		}
		return false;
	}
}
