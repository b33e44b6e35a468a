package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ResourceGradeDetailTO as the server sends it; fields are named after the JSON keys.
 */
public class ResourceGradeDetailTO implements Parcelable {
    private int oneStar;
    private int twoStar;
    private int threeStar;
    private int fourStar;
    private int fiveStar;

    public ResourceGradeDetailTO() {
    }

    public int getOneStar() {
        return oneStar;
    }

    public int getTwoStar() {
        return twoStar;
    }

    public int getThreeStar() {
        return threeStar;
    }

    public int getFourStar() {
        return fourStar;
    }

    public int getFiveStar() {
        return fiveStar;
    }

    protected ResourceGradeDetailTO(Parcel in) {
        oneStar = in.readInt();
        twoStar = in.readInt();
        threeStar = in.readInt();
        fourStar = in.readInt();
        fiveStar = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oneStar);
        dest.writeInt(twoStar);
        dest.writeInt(threeStar);
        dest.writeInt(fourStar);
        dest.writeInt(fiveStar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceGradeDetailTO> CREATOR = new Parcelable.Creator<ResourceGradeDetailTO>() {
        @Override
        public ResourceGradeDetailTO createFromParcel(Parcel source) {
            return new ResourceGradeDetailTO(source);
        }

        @Override
        public ResourceGradeDetailTO[] newArray(int size) {
            return new ResourceGradeDetailTO[size];
        }
    };
}
