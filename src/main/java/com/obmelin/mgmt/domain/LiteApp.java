/*
 * Holds an app's name, package name, version code and version name, and lets them be sent through
 * a Parcel. writeToParcel writes them and the Parcel constructor reads them back in the same
 * order.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class LiteApp implements Parcelable {

    /**
     * Stored as a long, so it is written and read with writeLong and readLong. Changing its type
     * would shift every later field in the Parcel.
     */
    private long versionCode;

    private String versionName;

    private String name;

    private String packageName;

    /**
     * Leaves versionCode at 0 and all strings null until setters fill them.
     */
    public LiteApp(){

    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is versionCode, versionName, name, packageName. The Parcel constructor relies on
     * this exact sequence because a Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(versionCode);
        parcel.writeString(versionName);
        parcel.writeString(name);
        parcel.writeString(packageName);
    }

    public LiteApp(Parcel in) {
        versionCode = in.readLong();
        versionName = in.readString();
        name = in.readString();
        packageName = in.readString();
    }

    public static final Parcelable.Creator<LiteApp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new LiteApp(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new LiteApp[i];
        }
    };

}
