package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Parcelable response envelope (code, msg); subclasses parcel their own fields after these.
 */
@Keep
public class ResponseTO extends DGRespTO implements Parcelable {

    public ResponseTO() {
    }

    public ResponseTO(Parcel in) {
        code = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseTO> CREATOR = new Parcelable.Creator<ResponseTO>() {
        @Override
        public ResponseTO createFromParcel(Parcel source) {
            return new ResponseTO(source);
        }

        @Override
        public ResponseTO[] newArray(int size) {
            return new ResponseTO[size];
        }
    };
}
