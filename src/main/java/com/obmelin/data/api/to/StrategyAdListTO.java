/*
 * Adds a list of StrategyAdTO items to the fields of DGPagerTO. Gson fills strategyAds from the
 * JSON key list, and in a Parcel the parent's fields go first and the list last, in both
 * writeToParcel and the Parcel constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrategyAdListTO extends DGPagerTO<StrategyAdTO> {

    @SerializedName("list")
    private List<StrategyAdTO> strategyAds;

    public List<StrategyAdTO> getStrategyAds() {
        return strategyAds;
    }

    public void setStrategyAds(List<StrategyAdTO> strategyAds) {
        this.strategyAds = strategyAds;
    }

    /**
     * Returns the same field as getStrategyAds, with no empty-list substitute, so the result may
     * be null.
     */
    @Override
    public List<StrategyAdTO> getList() {
        return strategyAds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.strategyAds);
    }

    public StrategyAdListTO() {
    }

    protected StrategyAdListTO(Parcel in) {
        super(in);
        // Reads the list after super(in) has consumed the parent's fields, matching the write
        // order. A -1 written for a null list yields null here.
        this.strategyAds = in.createTypedArrayList(StrategyAdTO.CREATOR);
    }

    public static final Creator<StrategyAdListTO> CREATOR = new Creator<StrategyAdListTO>() {
        @Override
        public StrategyAdListTO createFromParcel(Parcel source) {
            return new StrategyAdListTO(source);
        }

        @Override
        public StrategyAdListTO[] newArray(int size) {
            return new StrategyAdListTO[size];
        }
    };
}
