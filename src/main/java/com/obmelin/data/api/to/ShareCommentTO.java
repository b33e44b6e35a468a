/*
 * Extends ResponseTO with an image URL that Gson reads from the "imageUrl" key. The URL can also
 * travel through an Android Parcel, where the superclass fields are written first and the URL
 * last.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareCommentTO extends ResponseTO {
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Android calls this factory to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShareCommentTO> CREATOR = new Parcelable.Creator() {
        public ShareCommentTO createFromParcel(Parcel parcel) {
            return new ShareCommentTO(parcel);
        }

        public ShareCommentTO[] newArray(int size) {
            return new ShareCommentTO[size];
        }
    };

    public ShareCommentTO() {
    }

    public ShareCommentTO(Parcel parcel) {
        super(parcel);
        // Read after super so the order matches writeToParcel, or every later value would be
        // shifted.
        imageUrl = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(imageUrl);
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
