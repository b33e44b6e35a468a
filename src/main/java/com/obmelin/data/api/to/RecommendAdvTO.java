/*
 * Holds one recommended resource, read from JSON by Gson and passed between Android components as
 * a Parcelable. The JSON key title fills name, and getTypeToken gives the generic list type Gson
 * needs to read an array of these. Equality and hashing depend on resourceId alone.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendAdvTO implements Parcelable {

    private Long resourceId;

    private Long resourceType;

    @SerializedName("title")
    private String name;

    private String iconUrl;

    private String desc;

    private String newsCategoryCode;

    public RecommendAdvTO() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them, two longs and then four strings,
     * so both methods must change together.
     */
    public RecommendAdvTO(Parcel in) {
        resourceId = in.readLong();
        resourceType = in.readLong();
        name = in.readString();
        iconUrl = in.readString();
        desc = in.readString();
        newsCategoryCode = in.readString();
    }

    /**
     * An anonymous TypeToken subclass keeps the List element type that erasure would otherwise
     * lose. This lets Gson's fromJson build RecommendAdvTO items rather than untyped maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<RecommendAdvTO>>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(resourceId);
        dest.writeLong(resourceType);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(desc);
        dest.writeString(newsCategoryCode);
    }

    /**
     * Used by Parcel to rebuild single instances and typed arrays; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<RecommendAdvTO> CREATOR = new Creator() {
        public RecommendAdvTO createFromParcel(Parcel source) {
            return new RecommendAdvTO(source);
        }

        public RecommendAdvTO[] newArray(int size) {
            return new RecommendAdvTO[size];
        }
    };

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getResourceType() {
        return resourceType;
    }

    public void setResourceType(Long resourceType) {
        this.resourceType = resourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Joins name, id and type with underscores. For example, name "Top", id 12 and type 3 give
        // "Top_12_3"; null parts print as "null".
        return name + "_" + resourceId + "_" + resourceType;
    }

    public String getNewsCategoryCode() {
        // Null or empty codes fall back to OriginalTO.NEWS, while the stored field keeps its raw
        // value.
        return TextUtils.isEmpty(newsCategoryCode) ? OriginalTO.NEWS : newsCategoryCode;
    }

    public void setNewsCategoryCode(String newsCategoryCode) {
        this.newsCategoryCode = newsCategoryCode;
    }
    /**
     * A null resourceId equals only another null resourceId.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof RecommendAdvTO && (resourceId == null ? ((RecommendAdvTO) o).resourceId == null : resourceId.equals(((RecommendAdvTO) o).resourceId));
    }

    /**
     * Hashes resourceId only, matching equals, so HashSet-based dedupe in PagerTO keeps one
     * item per resourceId.
     */
    @Override
    public int hashCode() {
        return resourceId == null ? 0 : resourceId.hashCode();
    }
}
