/*
 * Wraps a single package name so it can be passed between Android components as a Parcelable. The
 * String constructor builds one directly, and the Parcel constructor restores one from data
 * written by writeToParcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPackage implements Parcelable {

    /**
     * This is the only field and it has no getter, so its value leaves the object only through
     * writeToParcel.
     */
    private String packageName;

    public UploadPackage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
    }

    public UploadPackage(String packageName) {
        this.packageName = packageName;
    }

    public UploadPackage(Parcel in) {
        this.packageName = in.readString();
    }

    public static final Parcelable.Creator<UploadPackage> CREATOR = new Parcelable
            .Creator<UploadPackage>() {

        @Override
        public UploadPackage createFromParcel(Parcel source) {
            return new UploadPackage(source);
        }

        @Override
        public UploadPackage[] newArray(int size) {
            return new UploadPackage[size];
        }


    };
}
