/*
 * Adds a forced-upgrade flag to the fields inherited from ResourceDetailTO, maps it from the JSON
 * key "isForceUpgrade", and parcels it after the inherited data.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 升级信息实体
 */
public class UpgradeTO extends ResourceDetailTO {

    /** 是否强制升级 */
    @SerializedName(value = "isForceUpgrade")
    private boolean isForceUpgrade;

    public UpgradeTO() {
    }

    public boolean isForceUpgrade() {
        return isForceUpgrade;
    }

    public void setForceUpgrade(boolean isForceUpgrade) {
        this.isForceUpgrade = isForceUpgrade;
    }

    public static Type getTypeToken() {
        // Returns the Gson Type for a List of UpgradeTO, used to parse a JSON array when a plain
        // Class cannot express the element type.
        return new TypeToken<List<UpgradeTO>>() {
        }.getType();
    }

    public static final Parcelable.Creator<UpgradeTO> CREATOR = new Parcelable.Creator<UpgradeTO>() {
        @Override
        public UpgradeTO createFromParcel(Parcel in) {
            return new UpgradeTO(in);
        }

        @Override
        public UpgradeTO[] newArray(int size) {
            return new UpgradeTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is written as an int, 1 for true and 0 for false, and the constructor treats
        // only 1 as true.
        dest.writeInt(isForceUpgrade ? 1 : 0);
    }

    public UpgradeTO(Parcel in) {
        super(in);
        isForceUpgrade = in.readInt() == 1 ? true : false;
    }

}
