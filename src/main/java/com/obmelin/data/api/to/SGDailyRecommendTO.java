/*
 * One daily recommendation entry: ids, name, creation time, description, a media type with video
 * URL and picture, and the list of resources it points to. writeToParcel and the protected
 * constructor use one fixed field order, with the resource list last; CREATOR rebuilds entries
 * from a Parcel, which lets list holders such as DailyRecommendListTO and SGIndexHeaderTO carry
 * them.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 每日推荐
 */
public class SGDailyRecommendTO implements Parcelable{

	private int id;
	private int resourceId;
	private String name;
	/**
	 * Kept as a long and written with writeLong, so the full 64-bit value survives parceling; the
	 * class applies no unit or conversion.
	 */
	private long createdDate;
	private String description;
	private int multimediaType;
	private String videoUrl;
	private String picture;
	private List<ResourceTO> resourceTO;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getMultimediaType() {
		return multimediaType;
	}
	public void setMultimediaType(int multimediaType) {
		this.multimediaType = multimediaType;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public List<ResourceTO> getResourceTO() {
		return resourceTO;
	}
	public void setResourceTO(List<ResourceTO> resourceTO) {
		this.resourceTO = resourceTO;
	}
	
	public SGDailyRecommendTO() {}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	protected SGDailyRecommendTO(Parcel in) {
		id = in.readInt();
		resourceId = in.readInt();
		name = in.readString();
		createdDate = in.readLong();
		description = in.readString();
		multimediaType = in.readInt();
		videoUrl = in.readString();
		picture = in.readString();	
		// createTypedArrayList returns null when the sender wrote a null list, so getResourceTO
		// can return null after unparceling.
		resourceTO = in.createTypedArrayList(ResourceTO.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(resourceId);
		dest.writeString(name);
		dest.writeLong(createdDate);
		dest.writeString(description);
		dest.writeInt(multimediaType);
		dest.writeString(videoUrl);
		dest.writeString(picture);
		dest.writeTypedList(resourceTO);
	}

    public static final Creator<SGDailyRecommendTO> CREATOR = new Creator<SGDailyRecommendTO>() {
        public SGDailyRecommendTO createFromParcel(Parcel source) {
            return new SGDailyRecommendTO(source);
        }

        public SGDailyRecommendTO[] newArray(int size) {
            return new SGDailyRecommendTO[size];
        }
    };

}
