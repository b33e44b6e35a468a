/*
 * Describes one download source: a CDN name, a download URL, a source type and the URL under JSON
 * key "hdl", parsed by Gson and parceled for Android. getTypeToken supplies the generic type Gson
 * needs to parse a JSON array into a List of these sources. Equality rests on sourceType alone, so
 * list lookups treat any two sources of the same type as the same entry.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CdnSourceTO implements Parcelable {

    /**
     * The anonymous TypeToken subclass keeps the List<CdnSourceTO> type argument at runtime, which
     * erasure would otherwise drop; pass the result to Gson.fromJson to parse a JSON array of
     * sources.
     */
    public static Type getTypeToken() {
        Type type = new TypeToken<List<CdnSourceTO>>() {
        }.getType();
        return type;
    }

    @SerializedName("cdnName")
    private String cdnName;

    @SerializedName("downUrl")
    private String downLoadUrl;

    @SerializedName("sourceType")
    private int sourceType;


    @SerializedName("hdl")
    private String httpsDownloadUrl;

    public CdnSourceTO() {}

    public String getCdnName() {
        return cdnName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getHttpsDownloadUrl() {
        return httpsDownloadUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setCdnName(String cdnName) {
        this.cdnName = cdnName;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public void setHttpsDownloadUrl(String httpsDownloadUrl) {
        this.httpsDownloadUrl = httpsDownloadUrl;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is cdnName, downLoadUrl, sourceType, httpsDownloadUrl, and the Parcel constructor
        // matches it one for one.
        dest.writeString(cdnName);
        dest.writeString(downLoadUrl);
        dest.writeInt(sourceType);
        dest.writeString(httpsDownloadUrl);
    }


    public static final Creator<CdnSourceTO> CREATOR = new Creator<CdnSourceTO>() {
        @Override
        public CdnSourceTO createFromParcel(Parcel source) {
            return new CdnSourceTO(source);
        }

        @Override
        public CdnSourceTO[] newArray(int size) {
            return new CdnSourceTO[size];
        }
    };

    public CdnSourceTO(Parcel parcel) {
        cdnName = parcel.readString();
        downLoadUrl = parcel.readString();
        sourceType = parcel.readInt();
        httpsDownloadUrl = parcel.readString();
    }

    /**
     * Compares only sourceType after an exact class check, ignoring names and URLs. Example: a
     * source with sourceType 2 on cdnName "a" equals one with sourceType 2 on cdnName "b", so
     * List.contains or indexOf finds either. A subclass instance never equals a CdnSourceTO
     * because getClass must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CdnSourceTO source = (CdnSourceTO) obj;
        if (sourceType != source.sourceType) {
            return false;
        }

        return true;
    }
}
