/*
 * Holds a resource's grading data: the user's own score as a float, a ResourceScoreTO and a
 * ResourceGradeDetailTO. It is parcelled as those three values in that order, and the Parcel
 * constructor reads them back in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceGradeTO implements Parcelable {

    private float userScore;

    private ResourceScoreTO resScore;

    private ResourceGradeDetailTO gradeCountDetail;

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public ResourceScoreTO getResScore() {
        return resScore;
    }

    public void setResScore(ResourceScoreTO resScore) {
        this.resScore = resScore;
    }

    public ResourceGradeDetailTO getGradeCountDetail() {
        return gradeCountDetail;
    }

    public void setGradeCountDetail(ResourceGradeDetailTO gradeCountDetail) {
        this.gradeCountDetail = gradeCountDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here (float, then the two nested objects) must match the reads in the Parcel
        // constructor. Either nested object may be null.
        out.writeFloat(this.userScore);
        out.writeParcelable(this.resScore, flags);
        out.writeParcelable(this.gradeCountDetail, flags);
    }

    public ResourceGradeTO() {
    }

    public ResourceGradeTO(Parcel in) {
        this.userScore = in.readFloat();
        // Each nested object is read with its own class's loader, so writeParcelable's class name
        // can be resolved to the right class.
        this.resScore = in.readParcelable(ResourceScoreTO.class.getClassLoader());
        this.gradeCountDetail = in.readParcelable(ResourceGradeDetailTO.class.getClassLoader());
    }

    /**
     * CREATOR is required by Android to rebuild this class from a Parcel.
     */
    public static final Parcelable.Creator<ResourceGradeTO> CREATOR =
            new Parcelable.Creator<ResourceGradeTO>() {
                public ResourceGradeTO createFromParcel(Parcel in) {
                    return new ResourceGradeTO(in);
                }

                public ResourceGradeTO[] newArray(int size) {
                    return new ResourceGradeTO[size];
                }
            };
}
