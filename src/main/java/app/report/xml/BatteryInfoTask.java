/*
 * Takes a snapshot of battery level, status and temperature by registering a receiver for
 * ACTION_BATTERY_CHANGED, polling until the level arrives, and writing a UTF-8 XML document of
 * type battery-info. The receiver and generate share the three public fields, so their defaults
 * are reported when no broadcast arrives in time.
 */
package app.report.xml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class BatteryInfoTask extends XmlTask {

    /**
     * -1 means no broadcast has arrived yet, and generate polls on this value.
     */
    public int level = -1;
    public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    public int temperature = 0;

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            }
        }
    };

    public BatteryInfoTask(Context context) {
        super(context);
    }

    @Override
    public byte[] generate() throws Exception {
        Context context = this.context;

        // The battery broadcast is sticky, so registering normally delivers the last value at
        // once. The receiver runs on the main thread, so generate must be called from another
        // thread or the poll always times out.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        long startTime = System.currentTimeMillis();
        // Checks every 100 ms and gives up after 3000 ms, about 30 checks, leaving the defaults in
        // place.
        while (level == -1) {
            Thread.sleep(100L);
            if (System.currentTimeMillis() - startTime >= 3000) {
                break;
            }
        }
        // Unregistering before serializing stops later broadcasts from changing the fields while
        // they are written.
        context.unregisterReceiver(batteryReceiver);

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "battery-info");
        xml.startTag("", "battery");
        writeString(xml, "status", String.valueOf(status));
        // Capacity is the raw EXTRA_LEVEL, not scaled by EXTRA_SCALE.
        writeString(xml, "capacity", String.valueOf(level));
        writeString(xml, "temperature", String.valueOf(temperature));
        xml.endTag("", "battery");
        xml.endTag("", "data");
        xml.endDocument();
        String str = writer.toString();
        writer.close();

        return str.getBytes("UTF-8");
    }
}
