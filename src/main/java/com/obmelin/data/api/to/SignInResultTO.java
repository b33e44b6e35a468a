package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SignInResultTO as the server sends it; fields are named after the JSON keys.
 */
public class SignInResultTO implements Parcelable {
    private int count;

    public SignInResultTO() {
    }

    public int getCount() {
        return count;
    }

    protected SignInResultTO(Parcel in) {
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignInResultTO> CREATOR = new Parcelable.Creator<SignInResultTO>() {
        @Override
        public SignInResultTO createFromParcel(Parcel source) {
            return new SignInResultTO(source);
        }

        @Override
        public SignInResultTO[] newArray(int size) {
            return new SignInResultTO[size];
        }
    };
}
