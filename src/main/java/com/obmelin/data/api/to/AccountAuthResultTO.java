/*
 * Carries a redirect URL, which Gson reads from the JSON key redirect_url, on top of the DGRespTO
 * fields. The Parcel constructor and writeToParcel move redirectUrl as a single string.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountAuthResultTO extends DGRespTO implements Parcelable {
    /**
     * The JSON key is snake case while the field is camel case, so this annotation is what lets
     * Gson fill the field.
     */
    @SerializedName("redirect_url")
    private String redirectUrl;

    public AccountAuthResultTO() {
    }

    /** Parcelling part */
    public AccountAuthResultTO(Parcel in){
        // Reads back the one string that writeToParcel wrote; a null url round-trips as null.
        redirectUrl = in.readString();
    }


    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.redirectUrl);
    }

    public static final Parcelable.Creator<AccountAuthResultTO> CREATOR = new Parcelable.Creator<AccountAuthResultTO>() {
        public AccountAuthResultTO createFromParcel(Parcel in) {
            return new AccountAuthResultTO(in);
        }

        public AccountAuthResultTO[] newArray(int size) {
            return new AccountAuthResultTO[size];
        }
    };
}
