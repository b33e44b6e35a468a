/*
 * Pairs a sign-in mission's content with the result of signing in and passes both through a Parcel
 * as nested Parcelables, result first and content second.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInMissionTO implements Parcelable {

    private SignInMissionContent signInContent;
    private SignInMissionResultTO signInResult;

    public static final Parcelable.Creator<SignInMissionTO> CREATOR = new Parcelable.Creator<SignInMissionTO>() {
        public SignInMissionTO createFromParcel(Parcel source) {
            return new SignInMissionTO(source);
        }

        public SignInMissionTO[] newArray(int size) {
            return new SignInMissionTO[size];
        }
    };

    public SignInMissionTO() {
    }

    /**
     * Reads the result before the content, matching writeToParcel. readParcelable rebuilds each
     * part with its class's loader and returns null for a part that was written as null.
     */
    public SignInMissionTO(Parcel source) {
        signInResult = source.readParcelable(SignInMissionResultTO.class.getClassLoader());
        signInContent = source.readParcelable(SignInMissionContent.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public SignInMissionContent getSignInContent() {
        return signInContent;
    }

    public SignInMissionResultTO getSignInResult() {
        return signInResult;
    }

    public void setSignInContent(SignInMissionContent signInContent) {
        this.signInContent = signInContent;
    }

    public void setSignInResult(SignInMissionResultTO signInResult) {
        this.signInResult = signInResult;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(signInResult, flags);
        dest.writeParcelable(signInContent, flags);
    }

}
