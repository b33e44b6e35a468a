/*
 * Response object for an avatar upload that carries one message string, held in the field
 * errorInfo and reached through getMsg and setMsg. getTypeToken gives Gson the reflected type
 * List<UploadAvatarTO> for decoding a JSON array of these.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UploadAvatarTO extends ResponseTO implements Parcelable{
    private String errorInfo;
    
    
    public static Type getTypeToken() {
        return new TypeToken<List<UploadAvatarTO>>() {
        }.getType();
    }

    public String getMsg() {
        return errorInfo;
    }

    
    public void setMsg(String msg) {
        this.errorInfo = msg;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Only errorInfo goes into the parcel; nothing from ResponseTO is written here, and the Parcel
     * constructor reads back that one string.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorInfo);
    }

    public UploadAvatarTO() {
    }

    public UploadAvatarTO(Parcel in) {
        this.errorInfo = in.readString();
    }

    public  static final Parcelable.Creator<UploadAvatarTO> CREATOR = new Parcelable
            .Creator<UploadAvatarTO>() {

        public UploadAvatarTO createFromParcel(Parcel source) {
            return new UploadAvatarTO(source);
        }

        public UploadAvatarTO[] newArray(int size) {
            return new UploadAvatarTO[size];
        }
    };
}
