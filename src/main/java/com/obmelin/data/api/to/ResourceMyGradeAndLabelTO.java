/*
 * Carries a user's grade and label data for a resource, read by Gson from the "grade" and "label"
 * JSON keys and passed between Android components as a Parcel. The Parcel constructor must read
 * the two nested objects in the order writeToParcel writes them: grade, then label. getLabel never
 * returns null. getTypeToken supplies the generic Type Gson needs to parse a JSON array of these
 * objects.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ResourceMyGradeAndLabelTO implements Parcelable {

    @SerializedName("grade")
    private GradeTO grade;

    @SerializedName("label")
    private ResourceMyLabelTO label;


    public ResourceMyGradeAndLabelTO() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Swapping either side would hand the
     * grade bytes to the label reader.
     */
    public ResourceMyGradeAndLabelTO(Parcel in) {

        // readParcelable reads the class name stored in the parcel and loads it through this class
        // loader. A grade written as null comes back as null.
        grade = in.readParcelable(GradeTO.class.getClassLoader());

        label = in.readParcelable(ResourceMyLabelTO.class.getClassLoader());

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeParcelable records the nested object's class name and then its own fields. A null
        // grade or label is written as a null marker.
        dest.writeParcelable(grade, flags);
        dest.writeParcelable(label, flags);

    }

    public static final Creator<ResourceMyGradeAndLabelTO> CREATOR = new Creator<ResourceMyGradeAndLabelTO>() {
        public ResourceMyGradeAndLabelTO createFromParcel(Parcel source) {
            return new ResourceMyGradeAndLabelTO(source);
        }

        public ResourceMyGradeAndLabelTO[] newArray(int size) {
            return new ResourceMyGradeAndLabelTO[size];
        }
    };

    /**
     * The anonymous TypeToken subclass keeps the element type List<ResourceMyGradeAndLabelTO>,
     * which List.class alone would lose to erasure.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ResourceMyGradeAndLabelTO>>() {
        }.getType();
    }

    public GradeTO getGrade() {
        return grade;
    }

    public void setGrade(GradeTO grade) {
        this.grade = grade;
    }

    public ResourceMyLabelTO getLabel() {
        // When label is null, a fresh empty object is returned but not stored, so changes made to
        // it are lost.
        return label == null ? new ResourceMyLabelTO() : label;
    }

    public void setLabel(ResourceMyLabelTO label) {
        this.label = label;
    }
}
