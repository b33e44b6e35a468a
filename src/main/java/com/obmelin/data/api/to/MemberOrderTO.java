package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/** One membership order of the signed-in user. */
public class MemberOrderTO implements Parcelable {

    private long id;

    /** What was bought. */
    private String title;

    /** The price as the server writes it. */
    private String price;

    /** When the order was made, in milliseconds. */
    private long createTime;

    /** The order's state as text, for example paid. */
    private String statusName;

    public MemberOrderTO() {
    }

    protected MemberOrderTO(Parcel in) {
        id = in.readLong();
        title = in.readString();
        price = in.readString();
        createTime = in.readLong();
        statusName = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getStatusName() {
        return statusName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeLong(createTime);
        dest.writeString(statusName);
    }

    public static final Creator<MemberOrderTO> CREATOR = new Creator<MemberOrderTO>() {
        public MemberOrderTO createFromParcel(Parcel in) {
            return new MemberOrderTO(in);
        }

        public MemberOrderTO[] newArray(int size) {
            return new MemberOrderTO[size];
        }
    };
}
