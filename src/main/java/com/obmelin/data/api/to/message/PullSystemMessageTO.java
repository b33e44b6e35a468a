/*
 * Wraps a pull-message response: a return code, error and plain descriptions, and a PullItemPage
 * of entries under the JSON key res. Three more fields, isTotoalCount, time and isFromPush, carry
 * no @SerializedName. It implements Pageable by passing the current-page, list and next-page
 * queries to res, with fallbacks for when res is null. newMsg checks time against a stored
 * preference value. All seven fields are parceled, and the page is written through its own
 * Parcelable code.
 */
package com.obmelin.data.api.to.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.obmelin.data.api.to.Pageable;
import java.util.List;
/**
 * 拉取消息响应实体
 */
public class PullSystemMessageTO implements Parcelable, Pageable<PullItemTO> {

    /** 请求返回码 */
    @SerializedName("code")
    private int code;
    /** 错误描述 */
    @SerializedName("errorDesc")
    private String errorDesc;
    @SerializedName("desc")
    private String desc;
    /**
     * Page of PullItemTO entries. Each Pageable method below checks it for null before delegating.
     */
    @SerializedName("res")
    private PullItemPage res;

    /**
     * Has no annotation, so Gson binds it by its own field name isTotoalCount if such a key
     * appears.
     */
    private boolean isTotoalCount;
    /**
     * newMsg compares this value with the stored preference value. It is set by the constructor,
     * by setTime, or by Gson from a key named time.
     */
    private long time;
    /** 从推送检测过来的消息 */
    private boolean isFromPush;

    public PullSystemMessageTO() {

    }

    /**
     * isFromPush is not a parameter here and starts as false.
     */
    public PullSystemMessageTO(int code, String errorDesc, String desc, PullItemPage res, boolean isTotoalCount, long time) {
        this.code = code;
        this.errorDesc = errorDesc;
        this.desc = desc;
        this.res = res;
        this.isTotoalCount = isTotoalCount;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public PullItemPage getRes() {
        return res;
    }

    public void setRes(PullItemPage res) {
        this.res = res;
    }

    public boolean isTotoalCount() {
        return isTotoalCount;
    }

    public void setIsTotoalCount(boolean isTotoalCount) {
        this.isTotoalCount = isTotoalCount;
    }

    /**
     * True when this count has unread messages and is not older than the last server time the
     * app stored (preference "time").
     */
    public boolean newMsg(android.content.Context context) {
        // With no page, or a count that is not positive (for example 0), there is nothing new,
        // whatever the value of time.
        if (res == null || res.getTotalCount() <= 0) {
            return false;
        }
        // The stored value defaults to 0L. If nothing is stored, any time of 0 or more counts as
        // new. For example, with a stored 1000, a time of 900 gives false and a time of 1000 gives
        // true.
        return app.ui.PreferenceUtil.getInstance(context).getLong("time", 0L) <= time;
    }

    @Override
    public String toString() {
        return "PullSystemMessageTO{" +
                "code=" + code +
                ", errorDesc='" + errorDesc + '\'' +
                ", desc='" + desc + '\'' +
                ", res=" + res +
                ", isTotoalCount=" + isTotoalCount +
                ", time=" + time +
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
        out.writeParcelable(res, 0);
        out.writeByte((byte)(isTotoalCount ? 1 : 0));
        out.writeLong(time);
        // Written last, after time, so the reader must pick it up as the final byte.
        out.writeByte((byte)(isFromPush ? 1:0));
    }

    public static final Creator<PullSystemMessageTO> CREATOR = new Creator<PullSystemMessageTO>() {
        public PullSystemMessageTO createFromParcel(Parcel in) {
            return new PullSystemMessageTO(in);
        }
        public PullSystemMessageTO[] newArray(int size) {
            return new PullSystemMessageTO[size];
        }
    };

    private PullSystemMessageTO(Parcel in) {
        code = in.readInt();
        errorDesc = in.readString();
        desc = in.readString();
        // The PullItemPage class loader lets Android find that class's CREATOR. A null page
        // written above reads back as null.
        res = in.readParcelable(PullItemPage.class.getClassLoader());
        isTotoalCount = in.readByte() != 0;
        time = in.readLong();
        isFromPush = in.readByte() != 0;
    }

    public boolean isFromPush() {
        return isFromPush;
    }

    public void setIsFromPush(boolean isFromPush) {
        this.isFromPush = isFromPush;
    }

    @Override
    public int getCurrentPage() {
        // Falls back to page 0 when there is no page object.
        return res == null ? 0 : res.getCurrentPage();
    }

    @Override
    public List<PullItemTO> getList() {
        // Returns null rather than an empty list when res is null, so callers must check for null.
        return res == null ? null : res.getList();
    }

    @Override
    public boolean hasNextPage() {
        // Returns false when res is null, which ends paging.
        return res != null && res.hasNextPage();
    }
}
