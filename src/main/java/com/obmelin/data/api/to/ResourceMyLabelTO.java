/*
 * Holds a label count and a list of LabelTO, read from the "labelCnt" and "labels" JSON keys. In
 * the Parcel the count comes first as an int, then the typed list. The count is a separate field,
 * and nothing here keeps it equal to the list's size. getLabels substitutes an empty list when the
 * field is null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceMyLabelTO implements Parcelable {

    @SerializedName("labelCnt")
    private int labelCnt;

    @SerializedName("labels")
    private List<LabelTO> labels;

    public ResourceMyLabelTO() {
    }

    /**
     * Must read the int before the list, matching writeToParcel.
     */
    public ResourceMyLabelTO(Parcel in) {
        labelCnt = in.readInt();

        // readTypedList fills an existing list, so one is created first. A null list written by
        // writeTypedList therefore comes back as an empty list rather than null.
        labels = new ArrayList<>();
        in.readTypedList(labels, LabelTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(labelCnt);

        // writeTypedList writes the element count, then each LabelTO through its own
        // writeToParcel.
        dest.writeTypedList(labels);
    }

    public static final Creator<ResourceMyLabelTO> CREATOR = new Creator<ResourceMyLabelTO>() {
        public ResourceMyLabelTO createFromParcel(Parcel source) {
            return new ResourceMyLabelTO(source);
        }

        public ResourceMyLabelTO[] newArray(int size) {
            return new ResourceMyLabelTO[size];
        }
    };

    public static Type getTypeToken() {
        return new TypeToken<List<ResourceMyLabelTO>>() {
        }.getType();
    }


    public List<LabelTO> getLabels() {
        // The fallback list is new on each call and is not stored in the field, so items added to
        // it are not kept.
        return labels == null ? new ArrayList<LabelTO>() : labels;
    }

    public void setLabels(List<LabelTO> labels) {
        this.labels = labels;
    }

    public int getLabelCnt() {
        return labelCnt;
    }

    public void setLabelCnt(int labelCnt) {
        this.labelCnt = labelCnt;
    }
}
