package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One package of a netgame's download list (NgDownsTO.pkgs); carried along when the list is
 * parcelled. The app reads none of its values.
 */
public class NgPkgTO implements Parcelable {

    public NgPkgTO() {
    }

    protected NgPkgTO(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NgPkgTO> CREATOR = new Parcelable.Creator<NgPkgTO>() {
        @Override
        public NgPkgTO createFromParcel(Parcel source) {
            return new NgPkgTO(source);
        }

        @Override
        public NgPkgTO[] newArray(int size) {
            return new NgPkgTO[size];
        }
    };
}
