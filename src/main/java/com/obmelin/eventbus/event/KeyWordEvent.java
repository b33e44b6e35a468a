/*
 * Holds a search keyword and a welfare icon string and can be passed through a Parcel, written and
 * read back in the same field order.
 */
package com.obmelin.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyWordEvent implements Parcelable{

    /**
     * 搜索的关键字
     */
    private String keyword;

    /**
     * 福利图标
     */
    private String welfareIcon;

    /**
     * Reads keyword then welfareIcon, the order writeToParcel writes them; changing one order
     * without the other would swap the two values.
     */
    public KeyWordEvent(Parcel in) {
        keyword = in.readString();
        welfareIcon = in.readString();
    }

    public static final Creator<KeyWordEvent> CREATOR = new Creator<KeyWordEvent>() {
        @Override
        public KeyWordEvent createFromParcel(Parcel in) {
            return new KeyWordEvent(in);
        }

        @Override
        public KeyWordEvent[] newArray(int size) {
            return new KeyWordEvent[size];
        }
    };

    /**
     * Leaves both fields null until the setters run.
     */
    public KeyWordEvent() {
    }

    public String getKeyword() {
        return keyword;
    }

    public String getWelfareIcon() {
        return welfareIcon;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setWelfareIcon(String welfareIcon) {
        this.welfareIcon = welfareIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(keyword);
        parcel.writeString(welfareIcon);
    }
}
