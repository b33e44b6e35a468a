package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TopicTO as the server sends it; fields are named after the JSON keys.
 */
public class TopicTO implements Parcelable {
    private long id;
    private String name;
    private String desc;
    private int type;
    private int itemCnt;
    private String icon;
    private String iconSmall;

    public TopicTO() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemCnt() {
        return itemCnt;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSmall() {
        return iconSmall;
    }

    protected TopicTO(Parcel in) {
        id = in.readLong();
        name = in.readString();
        desc = in.readString();
        type = in.readInt();
        itemCnt = in.readInt();
        icon = in.readString();
        iconSmall = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(type);
        dest.writeInt(itemCnt);
        dest.writeString(icon);
        dest.writeString(iconSmall);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TopicTO> CREATOR = new Parcelable.Creator<TopicTO>() {
        @Override
        public TopicTO createFromParcel(Parcel source) {
            return new TopicTO(source);
        }

        @Override
        public TopicTO[] newArray(int size) {
            return new TopicTO[size];
        }
    };
}
