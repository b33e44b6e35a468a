/*
 * Describes a news item (ids, title, content, author, source, change date, type and category) and
 * round-trips it through Android parcels. The Parcel constructor reads fields in the order and
 * type that writeToParcel writes them, after the superclass part. Equality rests on newsId, and
 * toString and hashCode join the inherited dataType name with newsId.
 */
package com.obmelin.data.to;

import android.os.Parcel;

import com.obmelin.data.enums.ResourceType;

public class NewsTO extends ResourceTO {
	/**
	 * Defaults to the news resource type's id. A parcel overrides it with the written value.
	 */
	public Long resourceTypeId = ResourceType.NEWS.getId();

    public Long newsId;
	public Long channelId;
	public String title;
	public String content;
	public String author;
	public String from;
	public String changeDate;
	public String type;
	public int cateId;

	@Override
	public String toString() {
		return String.format("%s_%d", dataType.name(), newsId);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object another) {
		if (!(another instanceof NewsTO)) {
			return false;
		}
		// Compares only newsId, calling equals on this object's newsId.
		return newsId.equals(((NewsTO) another).newsId);
	}

	public static final Creator<NewsTO> CREATOR = new Creator<NewsTO>() {
		public NewsTO createFromParcel(Parcel parcel) {
			return new NewsTO(parcel);
		}

		public NewsTO[] newArray(int size) {
			return new NewsTO[size];
		}
	};

	public NewsTO() {}

	public NewsTO(Parcel in) {
		super(in);
		resourceTypeId = in.readLong();
		author = in.readString();
		from = in.readString();
		changeDate = in.readString();
		newsId = in.readLong();
		channelId = in.readLong();
		type = in.readString();
		title = in.readString();
		cateId = in.readInt();
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeLong(resourceTypeId);
		parcel.writeString(author);
		parcel.writeString(from);
		parcel.writeString(changeDate);
		parcel.writeLong(newsId);
		parcel.writeLong(channelId);
		parcel.writeString(type);
		parcel.writeString(title);
		parcel.writeInt(cateId);
		parcel.writeString(content);
	}
}
