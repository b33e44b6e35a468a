/*
 * Wraps a push response: a return code, error and plain descriptions, and the pushed message under
 * the JSON key res. Gson fills it from JSON. Its Parcel layout is code, errorDesc, desc, then the
 * nested PushMessageTO written through its own Parcelable code, and the private constructor reads
 * them back in that order.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息推送实体类
 */
public class PushSystemMessageTO implements Parcelable {

    /** 请求返回码 */
    @SerializedName("code")
    private int code;
    /** 错误描述 */
    @SerializedName("errorDesc")
    private String errorDesc;
    /** 描述 */
    @SerializedName("desc")
    private String desc;
    /**
     * A single pushed message rather than a page. It may be null, and the Parcel code carries that
     * null through as a null marker.
     */
    @SerializedName("res")
    private PushMessageTO res;

    /**
     * No-argument constructor that Gson can use before it fills fields by reflection.
     */
    public PushSystemMessageTO() {

    }

    public PushSystemMessageTO(int code, String errorDesc, String desc, PushMessageTO res) {
        this.code = code;
        this.errorDesc = errorDesc;
        this.desc = desc;
        this.res = res;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public PushMessageTO getRes() {
        return res;
    }

    public void setRes(PushMessageTO res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "SystemMessageTO{" +
                "code=" + code +
                ", errorDesc='" + errorDesc + '\'' +
                ", desc='" + desc + '\'' +
                ", res=" + res +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeString(errorDesc);
        out.writeString(desc);
        // Flag 0. The nested message writes its ten values here.
        out.writeParcelable(res, 0);
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels a push response.
     */
    public static final Creator<PushSystemMessageTO> CREATOR = new Creator<PushSystemMessageTO>() {
        public PushSystemMessageTO createFromParcel(Parcel in) {
            return new PushSystemMessageTO(in);
        }
        public PushSystemMessageTO[] newArray(int size) {
            return new PushSystemMessageTO[size];
        }
    };

    private PushSystemMessageTO(Parcel in) {
        code = in.readInt();
        errorDesc = in.readString();
        desc = in.readString();
        // The PushMessageTO class loader lets Android find that class's CREATOR. A null message
        // written above reads back as null.
        res = in.readParcelable(PushMessageTO.class.getClassLoader());
    }
}
