/*
 * Holds a comment's text, publish date and user icon, and carries them through Android parcels
 * after the superclass part. toString returns the inherited id.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SubCommentTO extends ResourceTO {
	public String comment;
	public Date publishDate;
	public String userIcon;

	@Override
	public String toString() {
		return id;
	}

	public static final Creator<SubCommentTO> CREATOR = new Parcelable.Creator<SubCommentTO>() {
		public SubCommentTO createFromParcel(Parcel parcel) {
			return new SubCommentTO(parcel);
		}

		public SubCommentTO[] newArray(int size) {
			return new SubCommentTO[size];
		}
	};
	
	public SubCommentTO() {
	}

	public SubCommentTO(Parcel parcel) {
		super(parcel);
		userIcon = parcel.readString();
	    comment= parcel.readString();
	    // The date travels as epoch milliseconds. A null date is written as 0 and reads back as a
	    // Date at the epoch, not as null.
	    publishDate= new Date(parcel.readLong());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(userIcon);
		dest.writeString(comment);
		dest.writeLong(publishDate == null ? 0 : publishDate.getTime());
	}
}
