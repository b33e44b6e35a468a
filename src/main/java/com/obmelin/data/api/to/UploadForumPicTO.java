/*
 * Result of a forum picture upload: an int code, an info string and a nested DataBean holding a
 * thumbnail URL and an HD URL. Both classes are Parcelable. The outer writeToParcel nests the bean
 * with writeParcelable, and the outer Parcel constructor reads it back with readParcelable. Each
 * class must keep its own write and read order in step, because the outer data and the bean's data
 * sit one after the other in the same parcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadForumPicTO implements Parcelable {

    private int code;
    private String info;
    private DataBean data;


    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Static nested bean, so it can be built and parcelled without an outer UploadForumPicTO.
     * Either URL may be null, which writeString and readString carry through unchanged.
     */
    public static class DataBean implements Parcelable {
        public DataBean() {
        }

        private String thumbUrl;
        private String hdUrl;

        public String getHdUrl() {
            return hdUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setHdUrl(String hdUrl) {
            this.hdUrl = hdUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // thumbUrl is written before hdUrl, and the DataBean Parcel constructor reads them in
            // that same order.
            dest.writeString(this.thumbUrl);
            dest.writeString(this.hdUrl);
        }

        public DataBean(Parcel in) {
            this.thumbUrl = in.readString();
            this.hdUrl = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.info);
        // writeParcelable stores the bean's class name before its fields and writes a null marker
        // when data is null, which is what readParcelable expects.
        dest.writeParcelable(this.data, flags);
    }

    public UploadForumPicTO() {
    }

    public UploadForumPicTO(Parcel in) {
        this.code = in.readInt();
        this.info = in.readString();
        // The DataBean class loader lets readParcelable resolve the stored class name and find
        // DataBean.CREATOR; a null data value written earlier comes back as null.
        this.data = in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<UploadForumPicTO> CREATOR = new Creator<UploadForumPicTO>() {
        @Override
        public UploadForumPicTO createFromParcel(Parcel source) {
            return new UploadForumPicTO(source);
        }

        @Override
        public UploadForumPicTO[] newArray(int size) {
            return new UploadForumPicTO[size];
        }
    };
}
