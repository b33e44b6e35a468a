/*
 * Holds one integer result from the server and exposes it as a match flag. getTypeToken supplies
 * the list type Gson needs to parse several results, and parceling carries the single int.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DeviceMatchTO implements Parcelable {

    public DeviceMatchTO(){

    }

    private int result;

    public static Type getTypeToken() {
        return new TypeToken<List<DeviceMatchTO>>() {
        }.getType();
    }

    public int getResult() {
        return result;
    }

    /**
     * Only a result of exactly 1 counts as a match, so 0, 2 or any negative value reads as false.
     */
    public boolean isMatch() {
        return result == 1;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
    }

    public DeviceMatchTO(Parcel in) {
        this.result = in.readInt();
    }

    public static final Creator<DeviceMatchTO> CREATOR = new Creator<DeviceMatchTO>() {
        @Override
        public DeviceMatchTO createFromParcel(Parcel source) {
            return new DeviceMatchTO(source);
        }

        @Override
        public DeviceMatchTO[] newArray(int size) {
            return new DeviceMatchTO[size];
        }
    };
}
