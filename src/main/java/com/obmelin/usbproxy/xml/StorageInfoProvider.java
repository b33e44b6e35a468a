/*
 * Reports the device's storage areas as XML, writing one storage element per area with its type,
 * path, total space and available space. The data partition is listed first as ROM, but only when
 * internal memory is not already exposed as the shared storage volume. Every path returned by
 * StorageVolumes then follows as SDCARD, in list order.
 */
package com.obmelin.usbproxy.xml;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.obmelin.util.DeviceUtils;
import com.obmelin.util.FileUtils;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class StorageInfoProvider extends Response {

    public StorageInfoProvider(Context context) {
        super(context);
    }

    @Override
    public final byte[] buildResponse() throws IOException {

        List<String> volumePaths = StorageVolumes.getVolumePaths(context);
        // True when at least one volume exists and external storage is emulated or not removable.
        // For example, an emulated /storage/emulated/0 gives true, so no ROM entry is written. A
        // removable, non-emulated card gives false, so /data is listed before it. A null or empty
        // list also gives false, leaving the ROM entry as the only one.
        boolean internalMemoryAsSdcard = (volumePaths != null && !volumePaths.isEmpty()
                && (DeviceUtils.isExternalStorageEmulated() || !DeviceUtils.isExternalStorageRemovable()));

        String rom = null;
        if (!internalMemoryAsSdcard) {
            rom = Environment.getDataDirectory().getAbsolutePath();
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        serializer.setOutput(stringWriter);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "data");
        serializer.attribute("", "type", "storage");
        if (rom != null)
            writeStorage(serializer, rom, true);
        // With a null or empty list this writes nothing, and the document holds just the ROM
        // entry.
        if (volumePaths != null && !volumePaths.isEmpty()) {
            for (String path : volumePaths) {
                writeStorage(serializer, path, false);
            }
        }
        serializer.endTag("", "data");
        serializer.endDocument();

        String result = stringWriter.toString();
        stringWriter.close();

        return result.getBytes("UTF-8");
    }

    /**
     * Writes one storage element. Both sizes come from FileUtils for the given path and are
     * written as decimal strings.
     */
    private static void writeStorage(XmlSerializer serializer, String path, boolean isRom)
            throws IOException {
        final String TAG_STORAGE_ATTR_TYPE = "type";
        final String VALUE_ATTR_TYPE_ROM = "ROM";
        final String VALUE_ATTR_TYPE_SDCARD = "SDCARD";
        serializer.startTag("", "storage");
        addTextElement(serializer, TAG_STORAGE_ATTR_TYPE, isRom ? VALUE_ATTR_TYPE_ROM
                : VALUE_ATTR_TYPE_SDCARD);
        addTextElement(serializer, "path", path);
        File file = new File(path);
        addTextElement(serializer, "totalSpace",
                String.valueOf(FileUtils.getTotalSpace(file)));
        addTextElement(serializer, "availableSpace",
                String.valueOf(FileUtils.getAvailableSpace(file)));
        serializer.endTag("", "storage");
    }
}
