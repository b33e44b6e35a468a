/*
 * Carries one downloadable archive's metadata (ids, version, package name, size, path and two URL
 * lists) and moves it across Android parcels. The Parcel constructor reads fields in exactly the
 * order and type that writeToParcel writes them, after the superclass part, so the two methods
 * must always change together. toString joins the inherited dataType name with archiveId, and
 * hashCode reuses that text.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ArchiveTO extends ResourceTO {
    public long archiveId;
    public long taskId;
    public int versionCode;
    public String title;
    public String desc;
    public long createdDate;
    public long fileSize;
    public String path;
    public String pkgName;
    public String versionName;
    public String icon;
    public String signatures;
    /**
     * Both lists start empty, so the Parcel constructor has lists to fill, and getDownloadUrl sees
     * an empty list rather than null on a default-built object.
     */
    public List<String> downUrls = new ArrayList<String>();
    public List<String> urls = new ArrayList<String>();

    public ArchiveTO() {
    }

    public long getId() {
        return archiveId;
    }

    public String getName() {
        return title;
    }

    public String getDescription() {
        return desc;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return pkgName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * The first download address, or null when the archive has none.
     */
    public String getDownloadUrl() {
        return downUrls == null || downUrls.isEmpty() ? null : downUrls.get(0);
    }

    @Override
    public String toString() {
        // For a dataType named X and archiveId 42 this gives "X_42". It calls name() on dataType,
        // so dataType must be set.
        return String.format("%s_%d", dataType.name(), archiveId);
    }

    @Override
    public int hashCode() {
        // Hashing the toString text makes two archives with the same dataType and archiveId hash
        // alike.
        return toString().hashCode();
    }

    public static final Creator<ArchiveTO> CREATOR = new Parcelable.Creator<ArchiveTO>() {
        public ArchiveTO createFromParcel(Parcel parcel) {
            return new ArchiveTO(parcel);
        }

        public ArchiveTO[] newArray(int size) {
            return new ArchiveTO[size];
        }
    };

    public ArchiveTO(Parcel parcel) {
        // The superclass reads its part first. Every read below must match the type and position
        // of the matching write in writeToParcel.
        super(parcel);
        archiveId = parcel.readLong();
        title = parcel.readString();
        desc = parcel.readString();
        versionName = parcel.readString();
        versionCode = parcel.readInt();
        pkgName = parcel.readString();
        signatures = parcel.readString();
        fileSize = parcel.readLong();
        taskId = parcel.readLong();
        createdDate = parcel.readLong();
        path = parcel.readString();
        // Fills the lists created by the field initializers instead of allocating new ones.
        parcel.readStringList(downUrls);
        parcel.readStringList(urls);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass part first, mirroring the Parcel constructor's order.
        super.writeToParcel(dest, flags);
        dest.writeLong(archiveId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(pkgName);
        dest.writeString(signatures);
        dest.writeLong(fileSize);
        dest.writeLong(taskId);
        dest.writeLong(createdDate);
        dest.writeString(path);
        dest.writeStringList(downUrls);
        dest.writeStringList(urls);
    }
}
