package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OriginalAppTO as the server sends it; fields are named after the JSON keys.
 */
public class OriginalAppTO implements Parcelable {
    private ResourceTO resource;
    private long resId;
    private String content;
    private int resType;
    private String ref;
    private String category;

    public OriginalAppTO() {
    }

    public ResourceTO getResource() {
        return resource;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    public long getResId() {
        return resId;
    }

    public String getContent() {
        return content;
    }

    public int getResType() {
        return resType;
    }

    public String getRef() {
        return ref;
    }

    public String getCategory() {
        return category;
    }

    protected OriginalAppTO(Parcel in) {
        resource = (ResourceTO) in.readValue(OriginalAppTO.class.getClassLoader());
        resId = in.readLong();
        content = in.readString();
        resType = in.readInt();
        ref = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(resource);
        dest.writeLong(resId);
        dest.writeString(content);
        dest.writeInt(resType);
        dest.writeString(ref);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OriginalAppTO> CREATOR = new Parcelable.Creator<OriginalAppTO>() {
        @Override
        public OriginalAppTO createFromParcel(Parcel source) {
            return new OriginalAppTO(source);
        }

        @Override
        public OriginalAppTO[] newArray(int size) {
            return new OriginalAppTO[size];
        }
    };
}
