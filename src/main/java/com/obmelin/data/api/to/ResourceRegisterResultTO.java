/*
 * Carries the outcome of a reservation call, a numeric result code and an optional hint text, and
 * parcels them as the int followed by the string.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceRegisterResultTO implements Parcelable {

    /**
     * 我没有预约过
     */
    public static final int NOT_REGISTER = 0;

    /**
     * 我已经预约过
     */
    public static final int HAS_REGISTER = 1;

    /**
     * 预约失败
     */
    public static final int SUBSCRIBE_FAIL = 0;

    /**
     * 预约成功
     */
    public static final int SUBSCRIBE_SUCCESS = 1;

    /**
     * 重复预约
     */
    public static final int SUBSCRIBE_REPEAT = 2;

    /**
     * 需要绑定手机
     */
    public static final int SUBSCRIBE_NEED_PHONE = 3;

    /**
     * Holds one of the class constants, but the two groups overlap. 0 means NOT_REGISTER or
     * SUBSCRIBE_FAIL, and 1 means HAS_REGISTER or SUBSCRIBE_SUCCESS, so only the call that
     * produced the object tells which. Values 2 and 3 exist only in the subscribe group.
     */
    private int result;
    private String hint;

    public ResourceRegisterResultTO() {
    }

    public String getHint() {
        return hint;
    }

    public int getResult() {
        return result;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static final Parcelable.Creator<ResourceRegisterResultTO> CREATOR = new Parcelable.Creator<ResourceRegisterResultTO>() {
        @Override
        public ResourceRegisterResultTO createFromParcel(Parcel source) {
            return new ResourceRegisterResultTO(source);
        }

        @Override
        public ResourceRegisterResultTO[] newArray(int size) {
            return new ResourceRegisterResultTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.hint);
    }

    public ResourceRegisterResultTO(Parcel in) {
        this.result = in.readInt();
        this.hint = in.readString();
    }
}
