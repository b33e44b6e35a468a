/*
 * Holds the real-name setting returned by the server, an operation code and the user's status
 * code, with a named constant for each allowed value. Gson parses it, and it is parcelled as two
 * ints in field order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RealNameConfigTO implements Parcelable {
    /**
     * {"操作：  1-必须，2-可跳过，3-不实名"}
     */
    @SerializedName("operation")
    private int operation;
    /**
     * 用户实名状态 "-1：未认证或未登录
     * 0：认证失败
     * 1：认证通过
     * 2：认证中"
     */
    @SerializedName("userStatus")
    private int userStatus;
    /**
     * Constants 1 to 3 match the operation codes; a response without operation leaves the field at
     * 0, which matches none of them.
     */
    public static final int OPERATION_MUST = 1;
    public static final int OPERATION_NEED = 2;
    public static final int OPERATION_CLOSE = 3;

    /**
     * Status constants run from -1 to 2. The int default 0 equals USERSTATUS_FAIL, so a missing
     * userStatus reads as a failed check.
     */
    public static final int USERSTATUS_UNAUTHORIZED = -1;
    public static final int USERSTATUS_FAIL = 0;
    public static final int USERSTATUS_SUCCESS = 1;
    public static final int USERSTATUS_GOON = 2;


    public RealNameConfigTO() {
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public String toString() {
        // Prints both values in quotes under the label RealNameOptionsTO; for example, operation 2
        // and status 1 give RealNameOptionsTO{operation='2', userStatus='1'}.
        return "RealNameOptionsTO{" +
                "operation='" + operation + '\'' +
                ", userStatus='" + userStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.operation);
        dest.writeInt(this.userStatus);
    }

    public RealNameConfigTO(Parcel in) {
        this.operation = in.readInt();
        this.userStatus = in.readInt();
    }

    public static final Creator<RealNameConfigTO> CREATOR = new Creator<RealNameConfigTO>() {
        @Override
        public RealNameConfigTO createFromParcel(Parcel source) {
            return new RealNameConfigTO(source);
        }

        @Override
        public RealNameConfigTO[] newArray(int size) {
            return new RealNameConfigTO[size];
        }
    };
}
