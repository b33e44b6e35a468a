/*
 * Holds one page of TopicItemTo entries as the list behind the DGPagerTO getList override, and
 * parcels only that list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicItemListTo extends DGPagerTO<TopicItemTo> {

    private List<TopicItemTo> list;

    @Override
    public List<TopicItemTo> getList() {
        return list;
    }

    public void setList(List<TopicItemTo> list) {
        this.list = list;
    }

    public static final Parcelable.Creator<TopicItemListTo> CREATOR = new Parcelable.Creator<TopicItemListTo>() {
        @Override
        public TopicItemListTo createFromParcel(Parcel parcel) {
            return new TopicItemListTo(parcel);
        }

        @Override
        public TopicItemListTo[] newArray(int size) {
            return new TopicItemListTo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written, and the constructor reads only the list back, so the two stay
        // aligned; a null list comes back as null.
        dest.writeTypedList(list);
    }

    public TopicItemListTo(Parcel in) {
        list = in.createTypedArrayList(TopicItemTo.CREATOR);
    }

}
