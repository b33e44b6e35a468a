package com.obmelin.data.api.to.moyoyo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OrderTO as the server sends it; fields are named after the JSON keys.
 */
public class OrderTO implements Parcelable {
    private long id;
    private String title;
    private String[] packages;

    public OrderTO() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String[] getPackages() {
        return packages;
    }

    protected OrderTO(Parcel in) {
        id = in.readLong();
        title = in.readString();
        packages = (String[]) in.readValue(OrderTO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeValue(packages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OrderTO> CREATOR = new Parcelable.Creator<OrderTO>() {
        @Override
        public OrderTO createFromParcel(Parcel source) {
            return new OrderTO(source);
        }

        @Override
        public OrderTO[] newArray(int size) {
            return new OrderTO[size];
        }
    };
}
