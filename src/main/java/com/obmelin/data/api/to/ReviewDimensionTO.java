/*
 * Holds a dimension's name and its text content in two public fields, parcelled as content then
 * dimensionName. CREATOR reads them back in the same order onto a new instance.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewDimensionTO implements Parcelable {

    /**
     * Public and unannotated, so a JSON key must match the field name to be parsed.
     */
    public String content;
    public String dimensionName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.dimensionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Parcelable.Creator<ReviewDimensionTO> CREATOR = new Parcelable
            .Creator<ReviewDimensionTO>() {
        // Read order must match writeToParcel: content first, then dimensionName.
        public ReviewDimensionTO createFromParcel(Parcel source) {
            ReviewDimensionTO to = new ReviewDimensionTO();
            to.content = source.readString();
            to.dimensionName = source.readString();
            return to;
        }

        public ReviewDimensionTO[] newArray(int size) {
            return new ReviewDimensionTO[size];
        }
    };
}
