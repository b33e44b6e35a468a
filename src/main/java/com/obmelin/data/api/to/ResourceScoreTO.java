/*
 * Holds two float scores for a resource, decoded by Gson and parcelled as two floats in a fixed
 * order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourceScoreTO implements Parcelable {
    /**
     * Gson fills thirdPartScore from the JSON key "spiderAverageScore"; the Java name is used
     * everywhere else.
     */
    @SerializedName("spiderAverageScore")
    private float thirdPartScore;

    private float showScore;

    public ResourceScoreTO() {
    }

    public float getShowScore() {
        return showScore;
    }

    public float getThirdPartScore() {
        return thirdPartScore;
    }

    public void setShowScore(float showScore) {
        this.showScore = showScore;
    }

    public void setThirdPartScore(float thirdPartScore) {
        this.thirdPartScore = thirdPartScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.thirdPartScore);
        dest.writeFloat(this.showScore);
    }

    public ResourceScoreTO(Parcel in) {
        this.thirdPartScore = in.readFloat();
        this.showScore = in.readFloat();
    }

    public static final Parcelable.Creator<ResourceScoreTO> CREATOR = new Parcelable.Creator<ResourceScoreTO>() {
        @Override
        public ResourceScoreTO createFromParcel(Parcel source) {
            return new ResourceScoreTO(source);
        }

        @Override
        public ResourceScoreTO[] newArray(int size) {
            return new ResourceScoreTO[size];
        }
    };
}
