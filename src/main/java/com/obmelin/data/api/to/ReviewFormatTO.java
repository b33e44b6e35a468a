/*
 * Pairs a list of ResourceDimsItemTO with a list of ResourceEvaluationItemTO and carries both
 * through a Parcel, dimsItems first. The only constructor takes a Parcel, and CREATOR calls it.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReviewFormatTO implements Parcelable {

    /**
     * The initializer runs before the constructor body, so readTypedList below has a list to fill.
     */
    private List<ResourceDimsItemTO> dimsItems = new ArrayList<>();
    private List<ResourceEvaluationItemTO> evaluations;

    public ReviewFormatTO(Parcel in) {
        // A null list written earlier comes back empty here, because the list already exists.
        in.readTypedList(dimsItems, ResourceDimsItemTO.CREATOR);

        // evaluations has no initializer, so the list is created here before it is filled.
        evaluations = new ArrayList<>();
        in.readTypedList(evaluations, ResourceEvaluationItemTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the constructor: dimsItems, then evaluations.
        dest.writeTypedList(dimsItems);
        dest.writeTypedList(evaluations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReviewFormatTO> CREATOR = new Parcelable
            .Creator<ReviewFormatTO>() {
        public ReviewFormatTO createFromParcel(Parcel source) {
            return new ReviewFormatTO(source);
        }

        public ReviewFormatTO[] newArray(int size) {
            return new ReviewFormatTO[size];
        }
    };

    public List<ResourceDimsItemTO> getDimsItems() {
        return dimsItems;
    }

    public void setDimsItems(List<ResourceDimsItemTO> dimsItems) {
        this.dimsItems = dimsItems;
    }

    public List<ResourceEvaluationItemTO> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(List<ResourceEvaluationItemTO> evaluations) {
        this.evaluations = evaluations;
    }
}
