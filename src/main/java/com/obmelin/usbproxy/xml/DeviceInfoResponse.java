/*
 * Gathers device and client details from the parameter map that ApiContext builds, adds the SDK
 * level, manufacturer, this app's version code and a stored GPU string, and writes them into an
 * XML device-info element of type device-info. Every map value is read before serialization
 * starts, so a parse failure produces no output.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Xml;

import com.obmelin.data.api.ApiContext;
import app.ui.PreferenceUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * 设备信息响应
 * 
 * 
 */
public final class DeviceInfoResponse extends Response {

	public DeviceInfoResponse(Context context) {
		super(context);
	}

	@Override
	public final byte[] buildResponse()
		throws NameNotFoundException, IOException {

        Map<String,Object> params = ApiContext.getInstance(context).buildParams();    
        // Numeric entries are parsed from their string form. A missing key turns into the text
        // "null", which makes Integer.parseInt throw NumberFormatException out of buildResponse;
        // the same holds for ss, dd and it.
        int resolutionWidth = Integer.parseInt(String.valueOf(params.get("resolutionWidth")));
        int resolutionHeight = Integer.parseInt(String.valueOf(params.get("resolutionHeight")));
        // A missing text entry is written as the literal string "null", because String.valueOf
        // turns a null map value into that text.
        String osName = String.valueOf(params.get("osName")); 
        String clientVersion = String.valueOf(params.get("version")); 
        String clientChannelId = String.valueOf(params.get("clientChannelId"));
        String model = String.valueOf(params.get("device"));
        String imei = String.valueOf(params.get("imei"));
        // hasRoot is true only when the stored value prints as exactly "1". For example, Integer 1
        // or "1" gives true, and "true" gives false.
        boolean hasRoot = "1".equals(String.valueOf(params.get("hasRoot")));
        String phone = String.valueOf(params.get("num"));
        int sdk = Build.VERSION.SDK_INT;
        int screenSize = Integer.parseInt(String.valueOf(params.get("ss")));
        String sswdp = String.valueOf(params.get("sswdp"));
        int dpi = Integer.parseInt(String.valueOf(params.get("dd")));
        int it = Integer.parseInt(String.valueOf(params.get("it")));
        String verifyCode = String.valueOf(params.get("verifyCode"));
		
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "device-info");
			xml.startTag("", "device-info");
				addTextElement(xml, "resolutionWidth", String.valueOf(resolutionWidth)); 
				addTextElement(xml, "resolutionHeight", String.valueOf(resolutionHeight));
				addTextElement(xml, "osName", osName); 
				addTextElement(xml, "clientVersion", clientVersion);
				// Reads this app's own versionCode; the declared NameNotFoundException comes from
				// this lookup.
				addIntElement(xml, "versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
				addTextElement(xml, "clientChannelId", clientChannelId); 
				addTextElement(xml, "model", model); 
				addTextElement(xml, "imei", imei); 
				addTextElement(xml, "hasRoot", String.valueOf(hasRoot));
				addTextElement(xml, "phone", phone); 
				addIntElement(xml, "sdk", sdk); 
				addIntElement(xml, "screenSize", screenSize); 
				addTextElement(xml, "smallestScreenWidthDp", sswdp); 
				addIntElement(xml, "dpi", dpi); 
				addIntElement(xml, "it", it); 
				addTextElement(xml, "verifyCode", verifyCode); 
				addTextElement(xml, "manufacturer", Build.MANUFACTURER);
				// The GPU string comes from the gpu_render preference and is empty when that
				// preference was never stored.
				addTextElement(xml, "gpu", PreferenceUtil.getInstance(context).getString("gpu_render", "")); 
			xml.endTag("", "device-info");
			xml.endTag("", "data");
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}
	
}
