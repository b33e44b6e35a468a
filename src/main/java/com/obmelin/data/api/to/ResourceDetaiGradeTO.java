/*
 * Holds a resource's overall rating: the average grade, the count of raters, a category rank, and
 * five per-dimension entries with their own rater count. Gson fills the fields from JSON, with the
 * five dimension entries as ResourceDetaiGradeDetailTO objects, and getDimsItemsTotal gathers them
 * into one list. The parcel form writes the scalars, then the five nested entries, then the
 * dimension count, in a fixed order that the Parcel constructor reads back. The gathered list is
 * not parcelled and is rebuilt on demand.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceDetaiGradeTO implements Parcelable {
    @SerializedName("grade")
    private float grade;

    @SerializedName("personCnt")
    private int personCnt;

    @SerializedName("cateRank")
    private int cateRank;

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

    /**
     * Filled from the JSON key dimsCnt, not from dimsPersonCnt.
     */
    @SerializedName("dimsCnt")
    private int dimsPersonCnt;


    /**
     * This list is not written to the Parcel, so an unparcelled copy starts with this empty list
     * until getDimsItemsTotal refills it. Having no annotation, Gson would also read a JSON key
     * named dimsItemsTotal into it.
     */
    private List<ResourceDetaiGradeDetailTO> dimsItemsTotal = new ArrayList<>();

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public int getPersonCnt() {
        return personCnt;
    }

    public void setPersonCnt(int personCnt) {
        this.personCnt = personCnt;
    }

    public int getCateRank() {
        return cateRank;
    }

    public void setCateRank(int cateRank) {
        this.cateRank = cateRank;
    }

    public ResourceDetaiGradeDetailTO getDimsItem1() {
        return dimsItem1;
    }

    public void setDimsItem1(
            ResourceDetaiGradeDetailTO dimsItem1) {
        this.dimsItem1 = dimsItem1;
    }

    public ResourceDetaiGradeDetailTO getDimsItem2() {
        return dimsItem2;
    }

    public void setDimsItem2(
            ResourceDetaiGradeDetailTO dimsItem2) {
        this.dimsItem2 = dimsItem2;
    }

    public ResourceDetaiGradeDetailTO getDimsItem3() {
        return dimsItem3;
    }

    public void setDimsItem3(
            ResourceDetaiGradeDetailTO dimsItem3) {
        this.dimsItem3 = dimsItem3;
    }

    public ResourceDetaiGradeDetailTO getDimsItem4() {
        return dimsItem4;
    }

    public void setDimsItem4(
            ResourceDetaiGradeDetailTO dimsItem4) {
        this.dimsItem4 = dimsItem4;
    }

    public ResourceDetaiGradeDetailTO getDimsItem5() {
        return dimsItem5;
    }

    public void setDimsItem5(
            ResourceDetaiGradeDetailTO dimsItem5) {
        this.dimsItem5 = dimsItem5;
    }

    /**
     * Clears the list and then appends all five items on every call. For example, two calls
     * return 5 entries.
     */
    public List<ResourceDetaiGradeDetailTO> getDimsItemsTotal() {
        // Rebuilds only when all five entries are set; in that case each call clears and re-adds
        // them, so the list stays at 5 entries. If any one entry is null, the list is left
        // untouched: for example, it is empty on a fresh object, or still holds the previous five
        // if an item was set to null after an earlier call.
        if (dimsItem1 != null && dimsItem2 != null && dimsItem3 != null && dimsItem4 != null && dimsItem5 != null) {
            dimsItemsTotal.clear();
            dimsItemsTotal.add(dimsItem1);
            dimsItemsTotal.add(dimsItem2);
            dimsItemsTotal.add(dimsItem3);
            dimsItemsTotal.add(dimsItem4);
            dimsItemsTotal.add(dimsItem5);
        }
        // Returns the shared field itself, not a copy, so changes a caller makes to it persist
        // until the next full rebuild clears them.
        return dimsItemsTotal;
    }

    public int getDimsPersonCnt() {
        return dimsPersonCnt;
    }

    public void setDimsPersonCnt(int dimsPersonCnt) {
        this.dimsPersonCnt = dimsPersonCnt;
    }

    /**
     * Reflected type List<ResourceDetaiGradeTO>, used to parse a JSON array of ratings with Gson.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ResourceDetaiGradeTO>>() {
        }.getType();
    }

    public ResourceDetaiGradeTO() {
    }


    public static final Creator<ResourceDetaiGradeTO> CREATOR = new Creator<ResourceDetaiGradeTO>() {
        @Override
        public ResourceDetaiGradeTO createFromParcel(Parcel in) {
            return new ResourceDetaiGradeTO(in);
        }

        @Override
        public ResourceDetaiGradeTO[] newArray(int size) {
            return new ResourceDetaiGradeTO[size];
        }
    };


    public ResourceDetaiGradeTO(Parcel in) {
        grade = in.readFloat(); //评分
        personCnt = in.readInt(); //总人数
        cateRank = in.readInt(); //排行

        // Each nested entry is read with its own class's loader in slot order 1 to 5.
        // writeParcelable records a null marker, so a missing item comes back as null.
        dimsItem1 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader()); //评分明细
        dimsItem2 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        dimsItem3 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        dimsItem4 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        dimsItem5 = in.readParcelable(ResourceDetaiGradeDetailTO.class.getClassLoader());
        // Read last because writeToParcel writes it after the five entries.
        dimsPersonCnt = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(grade); //评分
        dest.writeInt(personCnt); //总人数
        dest.writeInt(cateRank); //排行
        dest.writeParcelable(dimsItem1, flags); //评分明细
        dest.writeParcelable(dimsItem2, flags);
        dest.writeParcelable(dimsItem3, flags);
        dest.writeParcelable(dimsItem4, flags);
        dest.writeParcelable(dimsItem5, flags);
        dest.writeInt(dimsPersonCnt);
    }
}
