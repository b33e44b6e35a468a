package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ResourceEvaluationItemTO as the server sends it; fields are named after the JSON keys.
 */
public class ResourceEvaluationItemTO implements Parcelable {

    public ResourceEvaluationItemTO() {
    }

    protected ResourceEvaluationItemTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceEvaluationItemTO> CREATOR = new Parcelable.Creator<ResourceEvaluationItemTO>() {
        @Override
        public ResourceEvaluationItemTO createFromParcel(Parcel source) {
            return new ResourceEvaluationItemTO(source);
        }

        @Override
        public ResourceEvaluationItemTO[] newArray(int size) {
            return new ResourceEvaluationItemTO[size];
        }
    };
}
