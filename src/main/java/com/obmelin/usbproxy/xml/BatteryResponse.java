/*
 * Reads battery level, status and temperature by briefly registering a receiver for
 * ACTION_BATTERY_CHANGED, waiting for a broadcast, and writing the values into an XML battery
 * element of type battery-info. The receiver and the polling loop share the three fields; level
 * staying -1 tells the loop that nothing has arrived yet.
 */
package com.obmelin.usbproxy.xml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 电池状态响应
 * 
 * 
 */
public final class BatteryResponse extends Response {
	private int level = -1;
	private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
	private int temperature = 0;

	public BatteryResponse(Context context) {
		super(context);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			}
		}
	};

	@Override
	public final byte[] buildResponse() throws IOException, InterruptedException {

		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		long t = System.currentTimeMillis();
		// Polls every 100 ms and gives up after 3000 ms, so it sleeps about 30 times at most. On
		// timeout, the defaults are written: -1, unknown status and 0.
		while (level == -1) {
			Thread.sleep(100);
			long t1 = System.currentTimeMillis();
			if (t1 - t >= 3000)
				break;
		}

		context.unregisterReceiver(receiver);

		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "battery-info");

			xml.startTag("", "battery");
				addIntElement(xml, "status", status);
				// Level is sent raw as capacity, not divided by EXTRA_SCALE. Temperature is in
				// tenths of a degree Celsius, so 325 means 32.5.
				addIntElement(xml, "capacity", level);
				addIntElement(xml, "temperature", temperature);
			xml.endTag("", "battery");
			
			xml.endTag("", "data");

		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}

}
