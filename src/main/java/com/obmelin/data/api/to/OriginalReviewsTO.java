/*
 * Extends the OriginalTO entry with a score and a list of comments taken from the JSON Score and
 * Impression keys. Parcelling writes the OriginalTO state first through super.writeToParcel, then
 * the score and the comments. The Parcel constructor reads them in the same order after super(in).
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OriginalReviewsTO extends OriginalTO {
	@SerializedName("Score")
	private float score;
	@SerializedName("Impression")
	private List<OriginalCommentTO> comments;

	/**
	 * Gives Gson the generic type List<OriginalReviewsTO> for parsing a JSON array of review
	 * entries.
	 */
	public static Type getTypeToken() {
		return new TypeToken<List<OriginalReviewsTO>>() {
		}.getType();
	}

	public List<OriginalCommentTO> getComments() {
		// Null is replaced by a fresh empty list that is not stored, so additions to it are lost;
		// setComments is needed to keep a list.
		return comments == null ? new ArrayList<OriginalCommentTO>() : comments;
	}

	public float getScore() {
		return score;
	}

	public void setComments(List<OriginalCommentTO> comments) {
		this.comments = comments;
	}

	public void setScore(float score) {
		this.score = score;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(this.score);
		dest.writeTypedList(this.comments);
	}

	public OriginalReviewsTO() {
	}

	public OriginalReviewsTO(Parcel in) {
		super(in);
		this.score = in.readFloat();
		// A comments list written as null is read back here as an empty list.
		this.comments = new ArrayList<OriginalCommentTO>();
		in.readTypedList(this.comments, OriginalCommentTO.CREATOR);
	}

	public static final Parcelable.Creator<OriginalReviewsTO> CREATOR = new Parcelable.Creator<OriginalReviewsTO>() {
		public OriginalReviewsTO createFromParcel(Parcel source) {
			return new OriginalReviewsTO(source);
		}

		public OriginalReviewsTO[] newArray(int size) {
			return new OriginalReviewsTO[size];
		}
	};
}
