/*
 * Describes one game subscription: three long values, an int status and a nested ResourceTO, each
 * read by Gson from the JSON key named in its annotation, which here matches the field name. The
 * Parcel form writes the four primitives and then the nested object, and the Parcel constructor
 * reads them back in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameSubscribeTO implements Parcelable {

    /**
     * Because the keys are stated explicitly, renaming a field in code leaves the JSON key it
     * reads unchanged.
     */
    @SerializedName("downloadTime")
    private long downloadTime;

    @SerializedName("activityTime")
    private long activityTime;

    @SerializedName("glcaId")
    private long glcaId;

    @SerializedName("subscribeStatus")
    private int subscribeStatus;

    @SerializedName("resourceTO")
    private ResourceTO resourceTO;

    public GameSubscribeTO() {
    }

    public long getActivityTime() {
        return activityTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getGlcaId() {
        return glcaId;
    }

    public ResourceTO getResourceTO() {
        return resourceTO;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public void setActivityTime(long activityTime) {
        this.activityTime = activityTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setGlcaId(long glcaId) {
        this.glcaId = glcaId;
    }

    public void setResourceTO(ResourceTO resourceTO) {
        this.resourceTO = resourceTO;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.downloadTime);
        dest.writeLong(this.activityTime);
        dest.writeLong(this.glcaId);
        dest.writeInt(this.subscribeStatus);
        // writeParcelable records ResourceTO's class name before its contents, and a null
        // resourceTO is written as a null marker.
        dest.writeParcelable(this.resourceTO, 0);
    }

    public GameSubscribeTO(Parcel in) {
        this.downloadTime = in.readLong();
        this.activityTime = in.readLong();
        this.glcaId = in.readLong();
        this.subscribeStatus = in.readInt();
        // ResourceTO's class loader lets the recorded class name be resolved; a null written above
        // reads back as null.
        this.resourceTO = in.readParcelable(ResourceTO.class.getClassLoader());
    }

    public static final Creator<GameSubscribeTO> CREATOR = new Creator<GameSubscribeTO>() {
        @Override
        public GameSubscribeTO createFromParcel(Parcel source) {
            return new GameSubscribeTO(source);
        }

        @Override
        public GameSubscribeTO[] newArray(int size) {
            return new GameSubscribeTO[size];
        }
    };
}
