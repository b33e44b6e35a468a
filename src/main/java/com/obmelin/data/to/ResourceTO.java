package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.to.type.DataType;

import java.io.Serializable;

/**
 * Base of the older list items (game, software, netgame, news, comment...): id, name, icon, the
 * item's data type and the server's is-valid flag (0 = withdrawn). Parcelled before the
 * subclass's own fields.
 */
public class ResourceTO implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    // transient: Gson skips them, since the subclasses it reads (EmulatorTO, GiftTO, ChannelTO...) declare their own
    // name and icon; the hand-written parsers set these directly
    public transient String name;

    public transient String icon;

    public DataType dataType;

    public int isValid = 1;

    public ResourceTO() {
    }

    public ResourceTO(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        String type = in.readString();
        dataType = type == null ? null : DataType.valueOf(type);
        isValid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(dataType == null ? null : dataType.name());
        dest.writeInt(isValid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceTO> CREATOR = new Parcelable.Creator<ResourceTO>() {
        @Override
        public ResourceTO createFromParcel(Parcel source) {
            return new ResourceTO(source);
        }

        @Override
        public ResourceTO[] newArray(int size) {
            return new ResourceTO[size];
        }
    };
}
