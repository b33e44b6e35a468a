package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.enums.ResourceType;
import com.obmelin.data.constants.TagType;

import java.util.ArrayList;

/**
 * Parcelable channel resource; field order in the parcel must match between constructor and
 * writeToParcel.
 */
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
     * Defaults to the channel type id so new instances are tagged without extra setup.
     */
    public Long resourceTypeId = ResourceType.CHANNEL.getId();
    public TagType tag = TagType.NONE;

    public ChannelTO() {

    }

    public ChannelTO(Parcel paramParcel) {
        super(paramParcel);
        // Field order here mirrors writeToParcel; a mismatch shifts every later value.
        resourceTypeId = paramParcel.readLong();
        packageCnt = paramParcel.readInt();
        categoryName = paramParcel.readString();
        name = paramParcel.readString();
        desc = paramParcel.readString();
        score = paramParcel.readDouble();
        fileSizes = new ArrayList<String>();
        paramParcel.readStringList(fileSizes);
        // Boolean travels as an int, 1 for true and 0 for false.
        hasGift = paramParcel.readInt() != 0;
        verNames = new ArrayList<String>();
        paramParcel.readStringList(verNames);
        publishDate = paramParcel.readString();
        channelId = paramParcel.readLong();
        ngIcon = paramParcel.readString();
        operationStatus = paramParcel.readString();
        snapshots = new ArrayList<String>();
        paramParcel.readStringList(snapshots);
        ngDowns = new ArrayList<NgDownsTO>();
        // Elements are rebuilt through NgDownsTO.CREATOR, so NgDownsTO must write itself in the
        // matching layout.
        paramParcel.readTypedList(ngDowns, NgDownsTO.CREATOR);
        activityTime = paramParcel.readString();
        // The tag is sent by enum name; a name unknown to TagType makes valueOf throw.
        tag = TagType.valueOf(paramParcel.readString());
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        // resourceTypeId and channelId are boxed Longs unboxed here, so a null value throws when
        // parceling.
        paramParcel.writeLong(resourceTypeId);
        paramParcel.writeInt(packageCnt);
        paramParcel.writeString(categoryName);
        paramParcel.writeString(name);
        paramParcel.writeString(desc);
        paramParcel.writeDouble(score);
        paramParcel.writeStringList(fileSizes);
        paramParcel.writeInt(hasGift ? 1 : 0);
        paramParcel.writeStringList(verNames);
        paramParcel.writeString(publishDate);
        paramParcel.writeLong(channelId);
        paramParcel.writeString(ngIcon);
        paramParcel.writeString(operationStatus);
        paramParcel.writeStringList(snapshots);
        paramParcel.writeTypedList(ngDowns);
        paramParcel.writeString(activityTime);
        paramParcel.writeString(tag.name());
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof ChannelTO)) {
            return false;
        }
        // Equality depends only on channelId; it throws if this channelId is null.
        return channelId.equals(((ChannelTO) another).channelId);
    }

    @Override
    public int hashCode() {
        // Hash comes from the type name and channelId, consistent with equals for objects of the
        // same data type.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s_%d", dataType.name(), channelId);
    }

    public static final Creator<ChannelTO> CREATOR = new Parcelable.Creator<ChannelTO>() {
        @Override
        public ChannelTO createFromParcel(Parcel paramParcel) {
            return new ChannelTO(paramParcel);
        }

        @Override
        public ChannelTO[] newArray(int paramInt) {
            return new ChannelTO[paramInt];
        }
    };
}
