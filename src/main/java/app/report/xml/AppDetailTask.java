/*
 * Describes one installed package as a UTF-8 XML document of type app-detail, including its icon
 * as Base64 PNG and its requested permissions. The package entry comes from
 * AppUtils.buildPackageEntry, and any exception while building it is only logged, which leaves the
 * data element empty. When an entry exists, the icon is rendered to a bitmap, encoded, and written
 * with the entry's fields inside a single app element.
 */
package app.report.xml;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import app.download.model2.DownloadTask;
import app.ui.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class AppDetailTask extends XmlTask {

    public String packageName;

    public AppDetailTask(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override
    public byte[] generate() throws Exception {
        DownloadTask item = null;
        try {
            Context context = this.context;
            String packageName = this.packageName;

            PackageManager manager = context.getPackageManager();
            PackageInfo info = AppUtils.getPackageInfoOrNull(context, packageName);
            item = AppUtils.buildPackageEntry(context, manager, info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "data");
        xml.attribute("", "type", "app-detail");

        if (item != null) {
            byte[] val = null;

            Drawable d = this.context.getPackageManager().getApplicationIcon(
                    this.packageName);
            try {
                // The bitmap keeps the icon's intrinsic size and uses ARGB_8888 for any non-opaque
                // drawable so transparency survives; RGB_565 is used only for fully opaque ones.
                Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                        d.getIntrinsicHeight(),
                        d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must match the bitmap before draw, otherwise a drawable with empty
                // default bounds draws nothing onto the canvas.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                d.draw(canvas);
                ByteArrayOutputStream fos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                val = fos.toByteArray();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String iconStr = null;
            try {
                // Flag 0 is Base64.DEFAULT, which breaks the encoded text into lines. US-ASCII is
                // a charset every Java platform supports, so the AssertionError marks a case that
                // cannot occur.
                iconStr = new String(android.util.Base64.encode(val, 0), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }

            // The entry's fields are written under report names: title as name, key as
            // packageName, lastModified as versionCode, getPath as versionName, size as apkSize,
            // the type enum's name as installLocation, getLabel as path and getPackageName as
            // signature.
            xml.startTag("", "app");
            writeSafeTag(xml, "name", item.getTitle());
            writeString(xml, "packageName", item.key);
            writeString(xml, "versionCode", String.valueOf(item.lastModified));
            writeString(xml, "versionName", item.getPath());
            writeString(xml, "apkSize", String.valueOf(item.size));
            writeString(xml, "installLocation", item.type.name());
            writeString(xml, "path", item.getLabel());

            writeString(xml, "icon", iconStr);
            writeString(xml, "signature", item.getPackageName());

            // 此处返回应用需要的权限
            xml.startTag("", "promissions");
            // Each string in tags becomes one item element. A null or empty list gives an empty
            // promissions element, and a null string gives an empty item.
            List<String> promissions = item.tags;
            if (promissions != null && !promissions.isEmpty()) {
                for (String permission : promissions) {
                    xml.startTag("", "item");
                    xml.text(permission == null ? "" : permission);
                    xml.endTag("", "item");
                }
            }
            xml.endTag("", "promissions");

            xml.endTag("", "app");
        }
        xml.endTag("", "data");
        xml.endDocument();
        String str = writer.toString();
        writer.close();
        return str.getBytes("UTF-8");
    }
}
