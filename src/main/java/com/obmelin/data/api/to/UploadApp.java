/*
 * Holds one app entry: a resource type and id, a package name and a creation time. It has getters
 * and setters and can be sent through an Android Parcel. writeToParcel and the Parcel constructor
 * handle the four fields in the same fixed order. CREATOR is the static hook the platform uses to
 * rebuild instances from that data.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadApp implements Parcelable {
    private long resourceType;
    private long id;
    private String packageName;
    private long createdDate;

    public UploadApp() {
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Exposes the field id under the name resource id; setResourceId writes that same field.
     */
    public long getResourceId() {
        return id;
    }

    public long getResourceType() {
        return resourceType;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResourceId(long id) {
        this.id = id;
    }

    public void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is resourceType, id, packageName, createdDate. The Parcel constructor
        // reads in exactly this order, so moving one line on either side shifts every later value,
        // for example turning id into resourceType.
        dest.writeLong(this.resourceType);
        dest.writeLong(this.id);
        dest.writeString(this.packageName);
        dest.writeLong(this.createdDate);
    }

    public UploadApp(Parcel in) {
        this.resourceType = in.readLong();
        this.id = in.readLong();
        this.packageName = in.readString();
        this.createdDate = in.readLong();
    }

    public static final Parcelable.Creator<UploadApp> CREATOR = new Parcelable
            .Creator<UploadApp>() {

        @Override
        public UploadApp createFromParcel(Parcel source) {
            return new UploadApp(source);
        }

        @Override
        public UploadApp[] newArray(int size) {
            return new UploadApp[size];
        }


    };
}
