/*
 * Identifies one subscribed resource by id and type, serves as the element type of the
 * removed-entries list in ResourceSubscribeListTO, and is parcelled as two longs.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceSubscribeTO implements Parcelable {

    /**
     * Public fields carry the JSON key names, so Gson maps resource_id and resource_type without
     * annotations; the getters and setters reach the same fields.
     */
    public long resource_id;
    public long resource_type;

    public ResourceSubscribeTO() {

    }

    @Override
    public boolean equals(Object o) {
        return resource_id == ((ResourceSubscribeTO) o).resource_id && resource_type == ((ResourceSubscribeTO) o).resource_type;
    }

    @Override
    public int hashCode() {
        return String.valueOf(resource_id).hashCode();
    }

    public long getResource_id() {
        return resource_id;
    }

    public long getResource_type() {
        return resource_type;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public void setResource_type(long resource_type) {
        this.resource_type = resource_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.resource_id);
        dest.writeLong(this.resource_type);
    }

    public ResourceSubscribeTO(Parcel in) {
        this.resource_id = in.readLong();
        this.resource_type = in.readLong();
    }

    public static final Parcelable.Creator<ResourceSubscribeTO> CREATOR = new Parcelable.Creator<ResourceSubscribeTO>() {
        @Override
        public ResourceSubscribeTO createFromParcel(Parcel source) {
            return new ResourceSubscribeTO(source);
        }

        @Override
        public ResourceSubscribeTO[] newArray(int size) {
            return new ResourceSubscribeTO[size];
        }
    };
}
