package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CategoryTypedGroupTO as the server sends it; fields are named after the JSON keys.
 */
public class CategoryTypedGroupTO extends CategoryGroupTO {
    private int type;

    public CategoryTypedGroupTO() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected CategoryTypedGroupTO(Parcel in) {
        super(in);
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<CategoryTypedGroupTO> CREATOR = new Parcelable.Creator<CategoryTypedGroupTO>() {
        @Override
        public CategoryTypedGroupTO createFromParcel(Parcel source) {
            return new CategoryTypedGroupTO(source);
        }

        @Override
        public CategoryTypedGroupTO[] newArray(int size) {
            return new CategoryTypedGroupTO[size];
        }
    };
}
