/*
 * Describes a channel (name, description, score, version names, file sizes, snapshots, download
 * entries and a tag) and round-trips it through Android parcels. The Parcel constructor reads
 * fields in the order and type that writeToParcel writes them, after the superclass part, and
 * allocates each list before filling it. Equality rests on channelId alone, while toString and
 * hashCode combine the inherited dataType name with channelId.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.enums.ResourceType;
import com.obmelin.data.constants.TagType;

import java.util.ArrayList;

public class ChannelTO extends ResourceTO {

    public Long channelId;
    public String name;
    public int packageCnt;
    public ArrayList<String> fileSizes;
    public String desc;
    public ArrayList<String> verNames;
    public String activityTime;
    public String publishDate;
    public boolean hasGift;
    public String ngIcon;
    public ArrayList<String> snapshots;
    public ArrayList<NgDownsTO> ngDowns;

    public String categoryName;
    public double score;
    public String operationStatus;


    /**
     * Defaults to the channel resource type's id. A parcel overrides it with the written value.
     */
    public Long resourceTypeId = ResourceType.CHANNEL.getId();
    /**
     * Starts as NONE, so a default-built object has a name to write in writeToParcel.
     */
    public TagType tag = TagType.NONE;

    public ChannelTO() {

    }

    public ChannelTO(Parcel parcel) {
        super(parcel);
        resourceTypeId = parcel.readLong();
        packageCnt = parcel.readInt();
        categoryName = parcel.readString();
        name = parcel.readString();
        desc = parcel.readString();
        score = parcel.readDouble();
        fileSizes = new ArrayList<String>();
        parcel.readStringList(fileSizes);
        // The boolean travels as an int, 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        hasGift = parcel.readInt() != 0;
        verNames = new ArrayList<String>();
        parcel.readStringList(verNames);
        publishDate = parcel.readString();
        channelId = parcel.readLong();
        ngIcon = parcel.readString();
        operationStatus = parcel.readString();
        snapshots = new ArrayList<String>();
        parcel.readStringList(snapshots);
        ngDowns = new ArrayList<NgDownsTO>();
        // Each element is rebuilt through NgDownsTO.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        parcel.readTypedList(ngDowns, NgDownsTO.CREATOR);
        activityTime = parcel.readString();
        // Rebuilds the enum from the text written by tag.name(). A name with no matching TagType
        // constant makes valueOf throw.
        tag = TagType.valueOf(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeLong(resourceTypeId);
        parcel.writeInt(packageCnt);
        parcel.writeString(categoryName);
        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeDouble(score);
        parcel.writeStringList(fileSizes);
        parcel.writeInt(hasGift ? 1 : 0);
        parcel.writeStringList(verNames);
        parcel.writeString(publishDate);
        parcel.writeLong(channelId);
        parcel.writeString(ngIcon);
        parcel.writeString(operationStatus);
        parcel.writeStringList(snapshots);
        parcel.writeTypedList(ngDowns);
        parcel.writeString(activityTime);
        parcel.writeString(tag.name());
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof ChannelTO)) {
            return false;
        }
        // Compares only channelId, so two channels with the same id are equal whatever their other
        // fields hold.
        return channelId.equals(((ChannelTO) another).channelId);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // For channelId 7 this yields the dataType name, an underscore, then 7.
        return String.format("%s_%d", dataType.name(), channelId);
    }

    public static final Creator<ChannelTO> CREATOR = new Parcelable.Creator<ChannelTO>() {
        @Override
        public ChannelTO createFromParcel(Parcel parcel) {
            return new ChannelTO(parcel);
        }

        @Override
        public ChannelTO[] newArray(int size) {
            return new ChannelTO[size];
        }
    };
}
