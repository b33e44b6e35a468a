/*
 * Represents a comment the user wrote, with its resource given by a nested ResourceTO instead of a
 * key string. Each resource getter (game name, name, id, type, icon) reads from that object and
 * returns 0 or null when it is missing. The parcel appends the resource after the parent's data.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 与我相关的 (评论了哪些)
 */

public class CommentPersonalTO extends CommentTO {

    public CommentPersonalTO() {
    }

    private ResourceTO resource;

    public ResourceTO getResource() {
        return resource;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    /**
     * Game name and resource name both come from the same ResourceTO name.
     */
    @Override
    public String getGameName() {
        return resource != null ? resource.getName() : null;
    }

    /**
     * 0 here means no resource, unlike the -1 default used by the key-parsing classes.
     */
    @Override
    public long getResourceType() {
        return resource != null ? resource.getResourceType() : 0;
    }

    @Override
    public long getResourceID() {
        return resource != null ? resource.getId() : 0;
    }

    @Override
    public String getResourceName() {
        return resource != null ? resource.getName() : null;
    }

    @Override
    public String getResourceIconUrl() {
        return resource == null ? null : resource.getIconUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The resource is written last, so the Parcel constructor reads it after super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(resource, flags);
    }

    public CommentPersonalTO(Parcel in) {
        super(in);
        // The class loader of ResourceTO is passed so the nested Parcelable class can be found
        // when reading.
        resource = in.readParcelable(ResourceTO.class.getClassLoader());
    }

    @SuppressWarnings("all")
    public static final Parcelable.Creator<CommentPersonalTO> CREATOR = new Parcelable.Creator<CommentPersonalTO>() {

        @Override
        public CommentPersonalTO createFromParcel(Parcel source) {
            return new CommentPersonalTO(source);
        }

        @Override
        public CommentPersonalTO[] newArray(int size) {
            return new CommentPersonalTO[size];
        }
    };

}
