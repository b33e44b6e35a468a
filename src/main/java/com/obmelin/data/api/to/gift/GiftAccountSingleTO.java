package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.ResponseTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Response for a single gift grab; the codes below are the outcomes the grab handler branches on.
 */
public class GiftAccountSingleTO extends ResponseTO {
    public static final int CODE_CHECK_ROLE_FAILED = 4000006;
    public static final int CODE_GT_VEVIRY_FAILED = 4000003;
    public static final int CODE_NEED_BIND_PHONE = 4000004;
    public static final int CODE_NEED_GT_VEVIRY = 4000002;
    public static final Parcelable.Creator<GiftAccountSingleTO> CREATOR = new Parcelable.Creator<GiftAccountSingleTO>() {
        public GiftAccountSingleTO createFromParcel(Parcel parcel) {
            return new GiftAccountSingleTO(parcel);
        }

        public GiftAccountSingleTO[] newArray(int size) {
            return new GiftAccountSingleTO[size];
        }
    };
    private GiftAccountTO data;

    /** The server's text for a failed grab, shown to the user. */
    private String errorInfo;

    public GiftAccountSingleTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<GiftAccountSingleTO>() {
        }.getType();
    }

    public GiftAccountTO getData() {
        return this.data;
    }

    public void setData(GiftAccountTO data) {
        this.data = data;
    }

    /** The server refused the user's token (code 403): the user must log in again. */
    public boolean hasTokenError() {
        return getCode() == 403;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * The superclass fields are written here first, as the parcel constructor reads them first, so
     * both sides must be kept in step.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.data, flags);
        parcel.writeString(this.errorInfo);
    }

    public GiftAccountSingleTO(Parcel parcel) {
        super(parcel);
        this.data = (GiftAccountTO) parcel.readParcelable(GiftAccountTO.class.getClassLoader());
        this.errorInfo = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }
}
