/*
 * Carries a rating score plus five per-dimension detail objects, for Gson parsing and for Parcel
 * transport. getTypeToken supplies the generic type Gson needs to parse a JSON array of these
 * objects, since a plain class literal cannot express List<GradeTO>. The score is written first
 * and the five items follow in order 1 to 5, and the Parcel constructor reads them back in that
 * same sequence. isDimsItemValue reports whether all five details are present.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GradeTO implements Parcelable {
    /**
     * Public as well as exposed through getGrade and setGrade, so other code may read or change it
     * directly.
     */
    @SerializedName("grade")
    public float                          grade;
    @SerializedName("dimsItem1")
    private ResourceDetaiGradeDetailTO dimsItem1;
    @SerializedName("dimsItem2")
    private ResourceDetaiGradeDetailTO dimsItem2;
    @SerializedName("dimsItem3")
    private ResourceDetaiGradeDetailTO dimsItem3;
    @SerializedName("dimsItem4")
    private ResourceDetaiGradeDetailTO dimsItem4;
    @SerializedName("dimsItem5")
    private ResourceDetaiGradeDetailTO dimsItem5;

    public GradeTO() {
    }

    /**
     * The empty anonymous subclass lets TypeToken capture List<GradeTO> at runtime; a new Type is
     * built on each call.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<GradeTO>>() {
        }.getType();
    }

    public ResourceDetaiGradeDetailTO getDimsItem1() {
        return dimsItem1;
    }

    public ResourceDetaiGradeDetailTO getDimsItem2() {
        return dimsItem2;
    }

    public ResourceDetaiGradeDetailTO getDimsItem3() {
        return dimsItem3;
    }

    public ResourceDetaiGradeDetailTO getDimsItem4() {
        return dimsItem4;
    }

    public ResourceDetaiGradeDetailTO getDimsItem5() {
        return dimsItem5;
    }

    public float getGrade() {
        return grade;
    }

    /**
     * True only if all five items are non-null; for example, items 1 to 4 set and item 5 null
     * gives false.
     */
    public boolean isDimsItemValue() {
        return dimsItem1 != null && dimsItem2 != null && dimsItem3 != null && dimsItem4 != null && dimsItem5 != null;
    }

    public void setDimsItem1(ResourceDetaiGradeDetailTO dimsItem1) {
        this.dimsItem1 = dimsItem1;
    }

    public void setDimsItem2(ResourceDetaiGradeDetailTO dimsItem2) {
        this.dimsItem2 = dimsItem2;
    }

    public void setDimsItem3(ResourceDetaiGradeDetailTO dimsItem3) {
        this.dimsItem3 = dimsItem3;
    }

    public void setDimsItem4(ResourceDetaiGradeDetailTO dimsItem4) {
        this.dimsItem4 = dimsItem4;
    }

    public void setDimsItem5(ResourceDetaiGradeDetailTO dimsItem5) {
        this.dimsItem5 = dimsItem5;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.grade);
        dest.writeParcelable(this.dimsItem1, flags);
        dest.writeParcelable(this.dimsItem2, flags);
        dest.writeParcelable(this.dimsItem3, flags);
        dest.writeParcelable(this.dimsItem4, flags);
        dest.writeParcelable(this.dimsItem5, flags);
    }

    public GradeTO(Parcel in) {
        this.grade = in.readFloat();
        // Each item is read with a class loader able to resolve the class name writeParcelable
        // stored; an item written as null comes back as null.
        this.dimsItem1 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        this.dimsItem2 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        this.dimsItem3 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        this.dimsItem4 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        this.dimsItem5 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
    }

    public static final Creator<GradeTO> CREATOR = new Creator<GradeTO>() {
        @Override
        public GradeTO createFromParcel(Parcel source) {
            return new GradeTO(source);
        }

        @Override
        public GradeTO[] newArray(int size) {
            return new GradeTO[size];
        }
    };
}
