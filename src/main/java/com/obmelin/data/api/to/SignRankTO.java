/*
 * Wraps a list of RankTO entries named signInTop so it can pass through a Parcel. The Parcel
 * constructor reads the list with RankTO.CREATOR in the form writeToParcel wrote it, and CREATOR
 * calls that constructor.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SignRankTO implements Parcelable {


    public SignRankTO() {
    }

    public SignRankTO(Parcel in) {
        // createTypedArrayList returns null when -1 was written for a null list, so a null
        // signInTop stays null after the round trip.
        signInTop = in.createTypedArrayList(RankTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(signInTop);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignRankTO> CREATOR = new Creator<SignRankTO>() {
        @Override
        public SignRankTO createFromParcel(Parcel in) {
            return new SignRankTO(in);
        }

        @Override
        public SignRankTO[] newArray(int size) {
            return new SignRankTO[size];
        }
    };

    private List<RankTO> signInTop;

    public List<RankTO> getSignInTop() {
        return signInTop;
    }

    public void setSignInTop(List<RankTO> signInTop) {
        this.signInTop = signInTop;
    }

}
