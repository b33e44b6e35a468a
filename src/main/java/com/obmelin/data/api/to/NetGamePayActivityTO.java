package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NetGamePayActivityTO as the server sends it; fields are named after the JSON keys.
 */
public class NetGamePayActivityTO implements Parcelable {
    private String url;
    private String name;
    private String description;
    private int type;

    public NetGamePayActivityTO() {
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    protected NetGamePayActivityTO(Parcel in) {
        url = in.readString();
        name = in.readString();
        description = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NetGamePayActivityTO> CREATOR = new Parcelable.Creator<NetGamePayActivityTO>() {
        @Override
        public NetGamePayActivityTO createFromParcel(Parcel source) {
            return new NetGamePayActivityTO(source);
        }

        @Override
        public NetGamePayActivityTO[] newArray(int size) {
            return new NetGamePayActivityTO[size];
        }
    };
}
