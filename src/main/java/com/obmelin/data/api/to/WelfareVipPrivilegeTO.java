/*
 * Carries the display data of one VIP privilege entry, which Gson nests under a module's
 * vipPrivilege key: six strings plus the integers id and orderTarget. The entry parcels itself
 * field by field.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareVipPrivilegeTO implements Parcelable {

    private String adPic;
    private String awardTitle;
    private String describe;
    private String icon;
    private int id;
    private String name;
    private int orderTarget;
    private String url;

    public WelfareVipPrivilegeTO() {
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderTarget() {
        return orderTarget;
    }

    public String getUrl() {
        return url;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderTarget(int orderTarget) {
        this.orderTarget = orderTarget;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in declaration order, which the Parcel constructor reads in exactly. Reads carry
        // no tags, so swapping two string reads swaps their values silently. Moving a readInt
        // among the strings misaligns every field after it.
        dest.writeString(this.adPic);
        dest.writeString(this.awardTitle);
        dest.writeString(this.describe);
        dest.writeString(this.icon);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.orderTarget);
        dest.writeString(this.url);
    }

    /**
     * A null string written by writeString is read back here as null.
     */
    public WelfareVipPrivilegeTO(Parcel in) {
        this.adPic = in.readString();
        this.awardTitle = in.readString();
        this.describe = in.readString();
        this.icon = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.orderTarget = in.readInt();
        this.url = in.readString();
    }

    /**
     * Android finds this field by name. WelfareModuleTO reaches it through readParcelable with
     * this class's loader.
     */
    public static final Creator<WelfareVipPrivilegeTO> CREATOR = new Creator<WelfareVipPrivilegeTO>() {
        @Override
        public WelfareVipPrivilegeTO createFromParcel(Parcel source) {
            return new WelfareVipPrivilegeTO(source);
        }

        @Override
        public WelfareVipPrivilegeTO[] newArray(int size) {
            return new WelfareVipPrivilegeTO[size];
        }
    };
}
