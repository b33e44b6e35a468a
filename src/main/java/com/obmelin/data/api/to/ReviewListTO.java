/*
 * Represents a page of ReviewTO items taken from the JSON key "woms", plus a record count, on top
 * of the DGPagerTO data. getList and getReviewList both return reviewList. In the Parcel the
 * superclass data is written first, then the review list. recordCnt is not part of the Parcel
 * data, so an instance rebuilt by CREATOR has it at 0.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReviewListTO extends DGPagerTO<ReviewTO> {

    @SerializedName("woms")
    private List<ReviewTO> reviewList;

    /**
     * No SerializedName, so it is filled from the JSON key "recordCnt". It is not parcelled.
     */
    private int recordCnt;

    public List<ReviewTO> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ReviewTO> reviewList) {
        this.reviewList = reviewList;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public ReviewListTO() {
    }

    public ReviewListTO(Parcel in) {
        // Must come first, because writeToParcel writes the superclass data before the list.
        super(in);
        // The list is created before the read, so a null list written earlier comes back empty.
        reviewList = new ArrayList<>();
        in.readTypedList(reviewList, ReviewTO.CREATOR);
    }

    @Override
    public List<ReviewTO> getList() {
        return reviewList;
    }

    public static final Parcelable.Creator<ReviewListTO> CREATOR = new Parcelable.Creator<ReviewListTO>() {
        public ReviewListTO createFromParcel(Parcel source) {
            return new ReviewListTO(source);
        }

        public ReviewListTO[] newArray(int size) {
            return new ReviewListTO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Only the list follows the superclass data. The constructor reads nothing more after it.
        dest.writeTypedList(reviewList);
    }

    public static Type getTypeToken() {
        return new TypeToken<List<ReviewListTO>>() {
        }.getType();
    }
}
