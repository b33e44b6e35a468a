package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SGIndexTO as the server sends it; fields are named after the JSON keys.
 */
public class SGIndexTO implements Parcelable {
    private String name;
    private int resourceType;
    private long resourceId;
    private long firstClassificationId;
    private long secondClassificationId;

    public SGIndexTO() {
    }

    public String getName() {
        return name;
    }

    public int getResourceType() {
        return resourceType;
    }

    public long getResourceId() {
        return resourceId;
    }

    public long getFirstClassificationId() {
        return firstClassificationId;
    }

    public long getSecondClassificationId() {
        return secondClassificationId;
    }

    protected SGIndexTO(Parcel in) {
        name = in.readString();
        resourceType = in.readInt();
        resourceId = in.readLong();
        firstClassificationId = in.readLong();
        secondClassificationId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(resourceType);
        dest.writeLong(resourceId);
        dest.writeLong(firstClassificationId);
        dest.writeLong(secondClassificationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SGIndexTO> CREATOR = new Parcelable.Creator<SGIndexTO>() {
        @Override
        public SGIndexTO createFromParcel(Parcel source) {
            return new SGIndexTO(source);
        }

        @Override
        public SGIndexTO[] newArray(int size) {
            return new SGIndexTO[size];
        }
    };
}
