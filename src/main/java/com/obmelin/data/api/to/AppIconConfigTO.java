/*
 * Holds the app icon variant sent by the server: an int type meant to match one of the TYPE_
 * constants, and a display name. Gson reads both fields from JSON, and they can be passed between
 * components in a Parcel. In the Parcel form the type comes first and the name second, and the
 * Parcel constructor reads them in that same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*
  "appIconConfig":
    {
        "type": 1,
        "name": "新年图标"
    }
*/

public class AppIconConfigTO implements Parcelable {

    /**
     * 默认
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * 新年
     */
    public static final int TYPE_NEW_YEARS = 1;

    /**
     * 情人节
     */
    public static final int TYPE_ANNIVERSARY = 2;

    /**
     * 春节
     */
    public static final int TYPE_NEW_YEARS_EVE = 3;

    /**
     * 元宵节
     */
    public static final int TYPE_TETNGUYENTIEU = 4;

    /**
     * 清明
     */
    public static final int TYPE_TOMB_SWEEPING = 5;

    /**
     * 劳动节
     */
    public static final int TYPE_MAY_DAY = 6;

    /**
     * 端午节
     */
    public static final int TYPE_DOANNGO = 7;

    /**
     * 七夕
     */
    public static final int TYPE_TANABATA = 8;

    /**
     * 儿童节/暑假
     */
    public static final int TYPE_SUMMER_HOLIDAYS = 9;

    /**
     * 8-18
     */
    public static final int TYPE_818 = 10;

    /**
     * 8-1
     */
    public static final int TYPE_ARMY_DAY = 11;

    /**
     * 教师节/开学季
     */
    public static final int TYPE_TERM_BEGINS = 12;

    /**
     * 中秋节
     */
    public static final int TYPE_MID_AUTUMN_DAY = 13;

    /**
     * 国庆节
     */
    public static final int TYPE_NATIONAL_DAY = 14;

    /**
     * 重阳节
     */
    public static final int TYPE_NINTH_FESTIVAL = 15;

    /**
     * 双11
     */
    public static final int TYPE_DOUBLE_ELEVEN = 16;

    /**
     * 双12
     */
    public static final int TYPE_DOUBLE_TWELVE = 17;

    /**
     * 圣诞节
     */
    public static final int TYPE_CHRISTMAS = 18;


    /**
     * Returns the raw int from JSON; nothing here checks it against the constants, so a value
     * outside 0 to 18 is kept as is.
     */
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Left at 0, which is TYPE_DEFAULT, when the JSON has no "type" key, because the no-arg
     * constructor does not set it.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("name")
    private String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: the int first, then the string.
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    public AppIconConfigTO() {
    }

    protected AppIconConfigTO(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
    }

    /**
     * readParcelable in AppIconConfigBaseTO finds this field by reflection, so it must stay public
     * static and named CREATOR.
     */
    public static final Creator<AppIconConfigTO> CREATOR = new Creator<AppIconConfigTO>() {
        public AppIconConfigTO createFromParcel(Parcel source) {
            return new AppIconConfigTO(source);
        }

        public AppIconConfigTO[] newArray(int size) {
            return new AppIconConfigTO[size];
        }
    };
}
