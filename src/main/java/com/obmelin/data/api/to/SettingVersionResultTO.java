/*
 * Wraps a single integer taken from the JSON "version" key and passes it through a Parcel as one
 * int.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingVersionResultTO implements Parcelable {

    @SerializedName("version")
    private int result;

    /**
     * Named values 1 and 0 for an open or closed status. The code here stores result without
     * comparing it against them.
     */
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSE = 0;

    public static final Parcelable.Creator<SettingVersionResultTO> CREATOR = new Parcelable.Creator<SettingVersionResultTO>() {

        public SettingVersionResultTO createFromParcel(Parcel source) {
            return new SettingVersionResultTO(source);
        }

        public SettingVersionResultTO[] newArray(int size) {
            return new SettingVersionResultTO[size];
        }
    };

    public SettingVersionResultTO() {
    }

    public SettingVersionResultTO(Parcel source) {
        result = source.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
    }
}
