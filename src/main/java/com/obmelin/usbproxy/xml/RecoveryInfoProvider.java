/*
 * Restores an app's data from an uploaded archive and answers with XML. buildResponse copies the
 * upload through ArchiveHelper.copyStrippingHeader into a .tar path beside it and hands that path
 * and packageName to ArchiveHelper.restoreArchive. It then writes a data element of type archive
 * with the package name and a success flag. The reply is produced even when nothing was restored.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.util.Xml;

import com.obmelin.mgmt.apps.ArchiveHelper;
import com.obmelin.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RecoveryInfoProvider extends Response {

    private static final String TAG = RecoveryInfoProvider.class.getSimpleName();

    /**
     * Must end in a four-character extension: /sdcard/x.bak yields the copy path /sdcard/x.tar.
     */
    private String filePath;

    private String packageName;

    public RecoveryInfoProvider(Context context, String filePath, String packageName) {
        super(context);
        this.filePath = filePath;
        this.packageName = packageName;
    }

    @Override
    public final byte[] buildResponse() throws IOException {
        boolean success = false;
        File downloadFile = new File(filePath);
        // replace the four-character extension with ".tar"
        String inputPath = filePath.substring(0,filePath.length()-4)+".tar";
        ArchiveHelper.prepareAtarBinary(context);
        // A missing upload skips the copy. A copy result of zero or less skips both restore and
        // deletion, leaving success false.
        if (downloadFile.exists() && ArchiveHelper.copyStrippingHeader(filePath, inputPath) > 0) {
            if (ArchiveHelper.restoreArchive(context, packageName, inputPath)) {
                success = true;
            }
            // The upload is deleted once copied, whether or not the restore succeeded.
            FileUtils.delete(downloadFile);
        }
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        serializer.setOutput(stringWriter);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "data");
        serializer.attribute("", "type", "archive");
        serializer.startTag("", "archive");
        addTextElement(serializer, "type", "recovery");
        addTextElement(serializer, "packageName", packageName);
        addTextElement(serializer, "success", String.valueOf(success));
        serializer.endTag("", "archive");
        serializer.endTag("", "data");
        serializer.endDocument();
        String result = stringWriter.toString();
        stringWriter.close();
        return result.getBytes("UTF-8");
    }
}
