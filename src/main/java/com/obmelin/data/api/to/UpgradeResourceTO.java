/*
 * Describes a downloadable upgrade package: resource ids, name, icon and download URLs, package id
 * and name, version code and name, and file size. Values are parceled in an order that differs
 * from declaration order, starting with resourceId and ending with fileSize, and the Parcel
 * constructor reads that same sequence.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 升级资源实体
 */
public class UpgradeResourceTO implements Parcelable {

    /** 下载路径 */
    private String downloadUrl;

    /** 文件大小 */
    private long fileSize;

    /** icon路径 */
    private String iconUrl;

    /** 名称 */
    private String name;

    /** pkgId */
    private long pkgId;

    /** 包名 */
    private String pkgName;

    /** 资源id */
    private long resourceId;

    /** 资源类型id */
    private long resourceType;

    /** 版本号 */
    private int versionCode;

    /** 展示版本名 */
    private String versionName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public long getPkgId() {
        return pkgId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getResourceType() {
        return resourceType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public static final Parcelable.Creator<UpgradeResourceTO> CREATOR = new Parcelable.Creator<UpgradeResourceTO>() {
        @Override
        public UpgradeResourceTO createFromParcel(Parcel parcel) {
            return new UpgradeResourceTO(parcel);
        }

        @Override
        public UpgradeResourceTO[] newArray(int size) {
            return new UpgradeResourceTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The stream starts with the two resource longs, then name and icon URL, then package id
        // and name, then the version pair, then download URL and size. The constructor mirrors
        // this exactly, so reordering one side alone scrambles the fields.
        parcel.writeLong(resourceId);
        parcel.writeLong(resourceType);
        parcel.writeString(name);
        parcel.writeString(iconUrl);
        parcel.writeLong(pkgId);
        parcel.writeString(pkgName);
        // versionCode is the only int in the stream, written between pkgName and versionName;
        // reading it as a long would consume eight bytes and misalign the rest.
        parcel.writeInt(versionCode);
        parcel.writeString(versionName);
        parcel.writeString(downloadUrl);
        parcel.writeLong(fileSize);
    }

    /**
     * Leaves the numeric fields at 0 and the strings null until the setters fill them.
     */
    public UpgradeResourceTO() {
    }

    public UpgradeResourceTO(Parcel in) {
        resourceId = in.readLong();
        resourceType = in.readLong();
        name = in.readString();
        iconUrl = in.readString();
        pkgId = in.readLong();
        pkgName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        // fileSize is read last because it was written last; as a long it keeps sizes beyond the
        // int range.
        fileSize = in.readLong();
    }
}
