/*
 * Looks up one installed package and writes its details into an XML data element of type
 * app-detail, including its launcher icon as Base64-encoded PNG and its permission list. When the
 * lookup returns null, the data element is written empty, so the client sees no app child rather
 * than an error. A private helper turns the icon into PNG bytes by drawing the Drawable onto a
 * bitmap.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.PackageRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 应用信息响应
 * 
 * 
 */
public final class AppDetailResponse extends Response {
	private String packageName; //包名

	public AppDetailResponse(Context context, String packageName) {
		super(context); this.packageName = packageName;
	}

	@Override
	public final byte[] buildResponse()
		throws NameNotFoundException, IOException {

		PackageRecord app = PackageHelper.getAppInfo(context, packageName);
		
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", true);
		{
			xml.startTag("", "data");
			xml.attribute("", "type", "app-detail");
			if (app != null) {
				// getApplicationIcon throws NameNotFoundException for an unknown package; that
				// exception is declared and passes to the caller.
				byte[] icon = drawableToPng(context.getPackageManager().getApplicationIcon(packageName));
				String iconb64 =  android.util.Base64.encodeToString(icon, android.util.Base64.NO_WRAP);
				xml.startTag("", "app");				
				addSanitizedTextElement(xml, "name", app.getLabel());
				addTextElement(xml, "packageName", app.getPackageName());
				addIntElement(xml, "versionCode", app.getVersionCode());
				// Several tags come from PackageRecord getters with other names: versionName from
				// getDescription, path from getTitle, signature from getChangelog, and the
				// permission items from getTags.
				addTextElement(xml, "versionName", app.getDescription());
				addLongElement(xml, "apkSize", app.getFileSize());
				addTextElement(xml, "installLocation", app.getResourceType().name());
				addTextElement(xml, "path", app.getTitle());
				addTextElement(xml, "icon", iconb64);			
				addTextElement(xml, "signature", app.getChangelog());
				xml.startTag("", "promissions");
				{
					List<String> ps = app.getTags();
					if (ps != null && !ps.isEmpty()) { 
						for (String p : ps)
							addTextElement(xml, "item", p);							
					}
				}
				xml.endTag("", "promissions");
				xml.endTag("", "app");
			}
			xml.endTag("", "data");
	
		}
		xml.endDocument();
		String buf = out.toString();
		out.close();
		return buf.getBytes("UTF-8");
	}
	
	/**
	 * Renders the drawable at its intrinsic size, using RGB_565 for opaque drawables and ARGB_8888
	 * otherwise so that alpha is kept. PNG ignores the quality argument of 100. The method returns
	 * null only when closing the byte stream throws IOException.
	 */
	private static byte[] drawableToPng(Drawable drawable) {
        try {
	        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
	                drawable.getIntrinsicHeight(),
	                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	                        : Bitmap.Config.RGB_565);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        drawable.draw(canvas);
	        ByteArrayOutputStream mByteArray = new ByteArrayOutputStream();
	        bitmap.compress(CompressFormat.PNG, 100, mByteArray);
	        byte[] buf = mByteArray.toByteArray();
	        mByteArray.close();
	        return buf;
        } catch (IOException e) {
        	e.printStackTrace();
			return null;
        }
    }
}
