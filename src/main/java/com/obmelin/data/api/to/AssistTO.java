/*
 * Holds one assist entry (name, icon, assist type, forward URL, id and resource type) that Gson
 * fills from the JSON keys in the @SerializedName annotations and that Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the six fields in
 * one fixed order, and CREATOR relies on that order when it rebuilds instances.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AssistTO implements Parcelable {

    /**
     * Twelve public int codes with distinct values from 1 to 12; no method in this class reads
     * them.
     */
    public static final int GIFT = 1;
    public static final int ACTIVITY = 2;
    public static final int VIDEO = 3;
    public static final int GUIDE = 4;
    public static final int ORIGINAL = 5;
    public static final int NEWS= 6;
    public static final int EVALUATE= 7;
    public static final int INFOS= 8;
    public static final int FAQ= 9;
    public static final int BBS= 10;
    public static final int DB= 11;
    public static final int IMAGE= 12;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("assistType")
    private int assistType;

    @SerializedName("forwardUrl")
    private String forwardUrl;

    @SerializedName("id")
    private int id;

    @SerializedName("resourceType")
    private int resourceType;

    /**
     * Gson uses a no-arg constructor when one exists; every field starts at null or 0 until it is
     * filled from JSON or through the setters.
     */
    public AssistTO() {}

    public int getAssistType() {
        return assistType;
    }

    public String getForwardUrl() {
        return forwardUrl;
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

    public int getResourceType() {
        return resourceType;
    }

    public void setAssistType(int assistType) {
        this.assistType = assistType;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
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

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }


    /**
     * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, icon, assistType, forwardUrl, id, resourceType, and the Parcel
        // constructor reads in exactly this order. Adding or moving a field means changing both
        // places, or values land in the wrong fields.
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(assistType);
        dest.writeString(forwardUrl);
        dest.writeInt(id);
        dest.writeInt(resourceType);
    }


    /**
     * Lets Parcel readers such as Bundle.getParcelable rebuild AssistTO instances, and newArray
     * supplies typed arrays when arrays of them are parceled.
     */
    public static final Creator<AssistTO> CREATOR = new Creator<AssistTO>() {
        @Override
        public AssistTO createFromParcel(Parcel source) {
            return new AssistTO(source);
        }

        @Override
        public AssistTO[] newArray(int size) {
            return new AssistTO[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; a string written as null comes
     * back as null.
     */
    public AssistTO(Parcel parcel) {
        name = parcel.readString();
        icon = parcel.readString();
        assistType = parcel.readInt();
        forwardUrl = parcel.readString();
        id = parcel.readInt();
        resourceType = parcel.readInt();
    }
}
