/*
 * Banner entry with public fields that Gson fills by their own names, since none carries
 * SerializedName. writeToParcel writes ten values and the Parcel constructor reads them in the
 * same order, with int, string and long widths matching field for field; CREATOR builds instances
 * through that constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexBannerTO implements Parcelable {

    public int id;
    public String link;
    public String name;
    public int order;
    public String picture;
    public long resourceId;
    public long startDate;
    public long endDate;
    public int tagType;
    public int type;

    /**
     * Gives Gson and callers a no-argument way to create an instance.
     */
    public IndexBannerTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeInt(this.order);
        dest.writeString(this.picture);
        dest.writeLong(this.resourceId);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.tagType);
        dest.writeInt(this.type);
    }

    /**
     * Reading a field with a different width than it was written with, for example readInt for
     * resourceId, would misalign every later field.
     */
    public IndexBannerTO(Parcel in) {
        this.id = in.readInt();
        this.link = in.readString();
        this.name = in.readString();
        this.order = in.readInt();
        this.picture = in.readString();
        this.resourceId = in.readLong();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.tagType = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<IndexBannerTO> CREATOR = new Creator<IndexBannerTO>() {
        @Override
        public IndexBannerTO createFromParcel(Parcel source) {
            return new IndexBannerTO(source);
        }

        @Override
        public IndexBannerTO[] newArray(int size) {
            return new IndexBannerTO[size];
        }
    };
}
