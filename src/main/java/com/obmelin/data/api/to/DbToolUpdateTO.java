/*
 * Describes a DbTool update: a version number, plus a URL and a size for the full file and for the
 * upgrade file. Gson reads it, and it is passed as a Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DbToolUpdateTO implements Parcelable {

    /**
     * Reads in the order writeToParcel writes: version, the two URLs, then the two sizes as longs.
     */
    public DbToolUpdateTO(Parcel in) {
        this.version = in.readInt();
        this.fullFileUrl = in.readString();
        this.upgradeFileUrl = in.readString();
        this.fullFileSize = in.readLong();
        this.upgradeFileSize = in.readLong();
    }

    public long getFullFileSize() {
        return fullFileSize;
    }

    public String getFullFileUrl() {
        return fullFileUrl;
    }

    public long getUpgradeFileSize() {
        return upgradeFileSize;
    }

    public String getUpgradeFileUrl() {
        return upgradeFileUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setFullFileSize(long fullFileSize) {
        this.fullFileSize = fullFileSize;
    }

    public void setFullFileUrl(String fullFileUrl) {
        this.fullFileUrl = fullFileUrl;
    }

    public void setUpgradeFileSize(long upgradeFileSize) {
        this.upgradeFileSize = upgradeFileSize;
    }

    public void setUpgradeFileUrl(String upgradeFileUrl) {
        this.upgradeFileUrl = upgradeFileUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("version")
    private int version;
    @SerializedName("fullFileUrl")
    private String fullFileUrl;
    @SerializedName("upgradeFileUrl")
    private String upgradeFileUrl;
    @SerializedName("fullFileSize")
    private long fullFileSize;
    @SerializedName("upgradeFileSize")
    private long upgradeFileSize;

    /**
     * Any added field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeString(this.fullFileUrl);
        dest.writeString(this.upgradeFileUrl);
        dest.writeLong(this.fullFileSize);
        dest.writeLong(this.upgradeFileSize);
    }

    public static final Creator<DbToolUpdateTO> CREATOR = new Creator<DbToolUpdateTO>() {
        @Override
        public DbToolUpdateTO createFromParcel(Parcel source) {
            return new DbToolUpdateTO(source);
        }

        @Override
        public DbToolUpdateTO[] newArray(int size) {
            return new DbToolUpdateTO[size];
        }
    };
}
