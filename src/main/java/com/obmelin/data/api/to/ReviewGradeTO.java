/*
 * Holds an overall float grade and a list of DimensionTO entries. The list comes from the JSON key
 * "dimsItems"; grade has no annotation, so it maps to the key "grade". In the Parcel the float
 * comes first, then the typed list, and the Parcel constructor reads them in the same order.
 * CREATOR delegates to that constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewGradeTO implements Parcelable {

    private float grade;
    @SerializedName("dimsItems")
    private List<DimensionTO> dimsItems;

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public List<DimensionTO> getDimsItems() {
        return dimsItems;
    }

    public void setDimsItems(List<DimensionTO> dimsItems) {
        this.dimsItems = dimsItems;
    }


    public ReviewGradeTO() {
    }

    /**
     * Reads grade before the list, matching writeToParcel.
     */
    public ReviewGradeTO(Parcel in) {

        grade = in.readFloat();

        // Created before reading so readTypedList has a target. A null list written earlier comes
        // back empty.
        dimsItems = new ArrayList<>();
        in.readTypedList(dimsItems, DimensionTO.CREATOR);
    }

    public static final Creator<ReviewGradeTO> CREATOR = new Creator<ReviewGradeTO>() {
        @Override
        public ReviewGradeTO createFromParcel(Parcel in) {
            return new ReviewGradeTO(in);
        }

        @Override
        public ReviewGradeTO[] newArray(int size) {
            return new ReviewGradeTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first; the constructor reads it first with readFloat.
        dest.writeFloat(grade);
        dest.writeTypedList(dimsItems);
    }
}
