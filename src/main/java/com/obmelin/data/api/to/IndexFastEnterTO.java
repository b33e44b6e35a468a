/*
 * Quick-entry tile for the index page, filled by Gson through SerializedName keys that match the
 * field names. writeToParcel writes its twelve values in declaration order, and the Parcel
 * constructor reads them back the same way; CREATOR builds instances through that constructor. A
 * new field must be appended at the same position in both methods.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IndexFastEnterTO implements Parcelable {


    @SerializedName("endDate")
    public long endDate;

    @SerializedName("firCategory")
    public int firCategory;

    @SerializedName("id")
    public int id;

    @SerializedName("link")
    public String link;

    @SerializedName("name")
    public String name;

    @SerializedName("orderNo")
    public int orderNo;

    @SerializedName("pageType")
    public int pageType;

    @SerializedName("resourceId")
    public long resourceId;

    @SerializedName("secCategory")
    public int secCategory;

    @SerializedName("startDate")
    public long startDate;

    @SerializedName("type")
    public int type;


    @SerializedName("iconType")
    public int iconType;

    /**
     * No-argument constructor for Gson and for callers that fill the public fields directly.
     */
    public IndexFastEnterTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.endDate);
        dest.writeInt(this.firCategory);
        dest.writeInt(this.id);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeInt(this.orderNo);
        dest.writeInt(this.pageType);
        dest.writeLong(this.resourceId);
        dest.writeInt(this.secCategory);
        dest.writeLong(this.startDate);
        dest.writeInt(this.type);
        dest.writeInt(this.iconType);
    }

    /**
     * endDate comes first and iconType last; reading, say, startDate before endDate would silently
     * swap the two longs, since both have the same width and no check catches it.
     */
    public IndexFastEnterTO(Parcel in) {
        this.endDate = in.readLong();
        this.firCategory = in.readInt();
        this.id = in.readInt();
        this.link = in.readString();
        this.name = in.readString();
        this.orderNo = in.readInt();
        this.pageType = in.readInt();
        this.resourceId = in.readLong();
        this.secCategory = in.readInt();
        this.startDate = in.readLong();
        this.type = in.readInt();
        this.iconType = in.readInt();
    }

    public static final Creator<IndexFastEnterTO> CREATOR = new Creator<IndexFastEnterTO>() {
        @Override
        public IndexFastEnterTO createFromParcel(Parcel source) {
            return new IndexFastEnterTO(source);
        }

        @Override
        public IndexFastEnterTO[] newArray(int size) {
            return new IndexFastEnterTO[size];
        }
    };
}
