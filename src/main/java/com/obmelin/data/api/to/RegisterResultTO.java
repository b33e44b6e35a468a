/*
 * Holds a registration response, an int result code and a tips string, which Gson parses and which
 * can be parcelled.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: (注册返回结果)
 *
 */
public class RegisterResultTO implements Parcelable {

    public RegisterResultTO() {
    }

    public static final Creator<RegisterResultTO> CREATOR = new Creator<RegisterResultTO>() {
        @Override
        public RegisterResultTO createFromParcel(Parcel in) {
            return new RegisterResultTO(in);
        }

        @Override
        public RegisterResultTO[] newArray(int size) {
            return new RegisterResultTO[size];
        }
    };
    /**
     * This field is public as well as exposed through accessors, so callers may write it directly
     * without going through setResult.
     */
    @SerializedName("result")
    public int result;

    @SerializedName("tips")
    public String tips;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Reads the int before the string, the order writeToParcel uses; reading tips first would
     * misread the parcel data.
     */
    public RegisterResultTO(Parcel in) {
        result = in.readInt();
        tips = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(tips);
    }
}
