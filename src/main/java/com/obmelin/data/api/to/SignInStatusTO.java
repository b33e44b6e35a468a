/*
 * Holds a sign-in flag and an optional SignInResultTO, and passes both between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, flag first and result second, because a Parcel is read back by position.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInStatusTO implements Parcelable {

    private SignInResultTO signInResult;
    private boolean signInStatus;

    public SignInResultTO getSignInResult() {
        return signInResult;
    }

    public boolean isSignInStatus() {
        return signInStatus;
    }

    public void setSignInResult(SignInResultTO signInResult) {
        this.signInResult = signInResult;
    }

    public void setSignInStatus(boolean signInStatus) {
        this.signInStatus = signInStatus;
    }

    public static final Creator<SignInStatusTO> CREATOR = new Creator<SignInStatusTO>() {
        @Override
        public SignInStatusTO createFromParcel(Parcel parcel) {
            return new SignInStatusTO(parcel);
        }

        @Override
        public SignInStatusTO[] newArray(int size) {
            return new SignInStatusTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (signInStatus ? 1 : 0));
        parcel.writeParcelable(signInResult, flags);
    }

    public SignInStatusTO(Parcel parcel) {
        signInStatus = parcel.readByte() != 0;
        // readParcelable needs a class loader to resolve the class name that writeParcelable
        // stored, and a null result written earlier reads back as null.
        signInResult = parcel.readParcelable(SignInResultTO.class.getClassLoader());
    }
}
