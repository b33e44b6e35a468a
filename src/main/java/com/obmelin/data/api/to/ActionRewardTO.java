package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ActionRewardTO as the server sends it; fields are named after the JSON keys.
 */
public class ActionRewardTO implements Parcelable {
    private String name;
    private String picUrl;

    public ActionRewardTO() {
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    protected ActionRewardTO(Parcel in) {
        name = in.readString();
        picUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(picUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActionRewardTO> CREATOR = new Parcelable.Creator<ActionRewardTO>() {
        @Override
        public ActionRewardTO createFromParcel(Parcel source) {
            return new ActionRewardTO(source);
        }

        @Override
        public ActionRewardTO[] newArray(int size) {
            return new ActionRewardTO[size];
        }
    };
}
