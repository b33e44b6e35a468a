/*
 * Extends ResourceTO with a list of assists, read from the JSON key "apt", and a lastTimeUsed
 * value that maps by its field name. Parceling adds these two values after the superclass data.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppResourceTO extends ResourceTO {

    public AppResourceTO() {
    }

    @SerializedName("apt")
    private List<AssistTO> assists;
    private long lastTimeUsed;

    public List<AssistTO> getAssists() {
        return assists;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public void setAssists(List<AssistTO> assists) {
        this.assists = assists;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first, because the Parcel constructor calls
        // super(in) before it reads assists and lastTimeUsed.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.assists);
        dest.writeLong(this.lastTimeUsed);
    }


    public AppResourceTO(Parcel in) {
        super(in);
        // A null assists list is written as a null marker and reads back as null.
        this.assists = in.createTypedArrayList(AssistTO.CREATOR);
        this.lastTimeUsed = in.readLong();
    }

    public static final Parcelable.Creator<AppResourceTO> CREATOR = new Parcelable.Creator<AppResourceTO>() {
        @Override
        public AppResourceTO createFromParcel(Parcel source) {
            return new AppResourceTO(source);
        }

        @Override
        public AppResourceTO[] newArray(int size) {
            return new AppResourceTO[size];
        }
    };
}
