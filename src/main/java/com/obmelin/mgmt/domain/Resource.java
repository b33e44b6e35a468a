/*
 * Describes a resource with its type, package, channel, version, icon and download addresses, and
 * size, and serves both as a Parcel value and as a hash key. Identity comes from toString, which
 * builds and caches a key from resourceId, resourceTypeId and packageId. equals and hashCode both
 * use that key, so two instances with the same three IDs count as the same resource whatever their
 * other fields hold. The cached key is not written to the Parcel, so a rebuilt instance recomputes
 * it on first use.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 媒体资源
 *
 */
public class Resource implements Parcelable {

    /**
     * 资源类别ID
     */
    private long resourceTypeId;

    /**
     * 资源ID
     */
    private long resourceId;

    /**
     * 资源包ID
     */
    private long packageId;

    /**
     * 资源所属渠道
     */
    private long channelId;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 版本号
     */
    private long versionCode;

    /**
     * 版本名
     */
    private String versionName;

    /**
     * 名称
     */
    private String name;

    /**
     * 客户端图标地址
     */
    private String icon;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 资源大小
     */
    private long size;

    /**
     * 名称首字母
     */
    private String firstSpell;

    /**
     * 资源创建时间
     */
    private long createdDate;

    /**
     * 云归档次数
     */
    private int netArchiveCount;

    private String extension;

    /**
     * Starts as true for objects made by the constructor. The Parcel form stores it as 1 or 0.
     */
    private boolean isOriginal = true;

    /**
     * https地址
     */
    private String httpsUrl;

    /**
     * Cached identity key produced by toString. No setter assigns it and it is never read from a
     * Parcel.
     */
    private String value;

    /**
     * Compares identity keys only. For example, two instances with resourceId 12, resourceTypeId 3
     * and packageId 45 both yield 12_3_45 and are equal even if their name or url differ. Any
     * object whose toString gives the same text also compares equal.
     */
    public boolean equals(Object o) {
        return this.toString().equals(o.toString());
    }

    /**
     * Uses the same key as equals, so instances that are equal by key always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public long getChannelId() {
        return channelId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getExtension() {
        return extension;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public String getHttpsUrl() {
        return httpsUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getNetArchiveCount() {
        return netArchiveCount;
    }

    public long getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getResourceTypeId() {
        return resourceTypeId;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public void setHttpsUrl(String httpsUrl) {
        this.httpsUrl = httpsUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetArchiveCount(int netArchiveCount) {
        this.netArchiveCount = netArchiveCount;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceTypeId(long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Builds the key only while value is null or empty. After the first call the key is fixed, so
     * later changes to resourceId, resourceTypeId or packageId do not change toString, equals or
     * hashCode. An instance already stored in a HashSet or HashMap keeps its old key.
     */
    public String toString(){
        if(TextUtils.isEmpty(this.value)){
            value = new StringBuffer().append(resourceId).append("_").append(resourceTypeId).append("_").append(packageId).toString();
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen values in field order. The CREATOR below reads them back with setters in
     * the same sequence, so a field must be added or moved on both sides together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(resourceTypeId);
        parcel.writeLong(resourceId);
        parcel.writeLong(packageId);
        parcel.writeLong(channelId);
        parcel.writeString(packageName);
        parcel.writeLong(versionCode);
        parcel.writeString(versionName);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(url);
        parcel.writeLong(size);
        parcel.writeString(firstSpell);
        parcel.writeLong(createdDate);
        parcel.writeInt(netArchiveCount);
        parcel.writeString(extension);
        // Stored as 1 or 0. The reader treats only 1 as true, so any other int comes back as
        // false.
        parcel.writeInt(isOriginal?1:0);
        parcel.writeString(httpsUrl);
    }

    /**
     * Rebuilds the object through the no-arg constructor and setters instead of a Parcel
     * constructor. value is left unset, so the first toString computes it again.
     */
    public static final Creator<Resource> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {

            Resource resource = new Resource();
            resource.setResourceTypeId(parcel.readLong());
            resource.setResourceId(parcel.readLong());
            resource.setPackageId(parcel.readLong());
            resource.setChannelId(parcel.readLong());
            resource.setPackageName(parcel.readString());
            resource.setVersionCode(parcel.readLong());
            resource.setVersionName(parcel.readString());
            resource.setName(parcel.readString());
            resource.setIcon(parcel.readString());
            resource.setUrl(parcel.readString());
            resource.setSize(parcel.readLong());
            resource.setFirstSpell(parcel.readString());
            resource.setCreatedDate(parcel.readLong());
            resource.setNetArchiveCount(parcel.readInt());
            resource.setExtension(parcel.readString());
            resource.setOriginal(parcel.readInt() == 1);
            resource.setHttpsUrl(parcel.readString());

            return resource;
        }

        @Override
        public Object[] newArray(int i) {
            return new Resource[i];
        }
    };

}
