/*
 * Holds one comment by the user: the commented resource, the comment text and its publish time as
 * a long, moved between components as a Parcelable. writeToParcel writes resource, comment and
 * publishDate in that order. The Parcel constructor must read them in exactly the same order, or
 * later fields get the wrong bytes.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCommentTO implements Parcelable {
    
    private ResourceTO resource;
    
    private String comment;
    
    private long publishDate;
    
    public MyCommentTO() {}
    
    public MyCommentTO(Parcel parcel) {
        // ResourceTO's class loader lets the Parcel rebuild that nested Parcelable.
        this.resource = parcel.readParcelable(ResourceTO.class.getClassLoader());
        this.comment = parcel.readString();
        this.publishDate = parcel.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null resource is written too, and readParcelable gives it back as null.
        dest.writeParcelable(resource, flags);
        dest.writeString(comment);
        dest.writeLong(publishDate);
    }
    
    public static final Parcelable.Creator<MyCommentTO> CREATOR = new Parcelable.Creator() {
        public MyCommentTO createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is kept in one place.
            return new MyCommentTO(in);
        }

        public MyCommentTO[] newArray(int size) {
            return new MyCommentTO[size];
        }
    };

    public ResourceTO getResource() {
        return resource;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }
}
