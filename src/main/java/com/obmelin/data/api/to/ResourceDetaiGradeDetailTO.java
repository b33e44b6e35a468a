/*
 * Holds one grading dimension entry, a float grade, a dimension name and an int rank. Gson reads
 * it, and it is written to a Parcel in the order grade, name, rank. ResourceDetaiGradeTO nests
 * five of these.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ResourceDetaiGradeDetailTO implements Parcelable {
    @SerializedName("grade")
    private float grade;

    /**
     * Unlike the other fields, this one is public, so it can be set without calling setDimsName.
     */
    @SerializedName("dimsName")
    public String dimsName;

    @SerializedName("rank")
    private int rank;

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public String getDimsName() {
        return dimsName;
    }

    public void setDimsName(String dimsName) {
        this.dimsName = dimsName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ResourceDetaiGradeDetailTO() {
    }

    /**
     * Returns the reflected type List<ResourceDetaiGradeDetailTO> so Gson can parse a JSON array
     * of entries; the empty anonymous subclass is what captures the generic argument.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ResourceDetaiGradeDetailTO>>() {
        }.getType();
    }


    public static final Creator<ResourceDetaiGradeDetailTO> CREATOR = new Creator<ResourceDetaiGradeDetailTO>() {
        @Override
        public ResourceDetaiGradeDetailTO createFromParcel(Parcel in) {
            return new ResourceDetaiGradeDetailTO(in);
        }

        @Override
        public ResourceDetaiGradeDetailTO[] newArray(int size) {
            return new ResourceDetaiGradeDetailTO[size];
        }
    };


    /**
     * Reads float, string, int, the same sequence writeToParcel writes; reading them in another
     * order would misread every value that follows.
     */
    public ResourceDetaiGradeDetailTO(Parcel in) {
        grade = in.readFloat();
        dimsName = in.readString();
        rank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(grade);
        dest.writeString(dimsName);
        dest.writeInt(rank);
    }
}
