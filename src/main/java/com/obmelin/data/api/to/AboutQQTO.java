/*
 * Holds one record with an id, a name, two text values and an int type, which Gson fills from the
 * JSON keys id, name, qQ, qQ_Key and type. It is a Parcelable, so it can be passed between Android
 * components. The Parcel constructor and writeToParcel must handle the five fields in the same
 * order (long, three strings, int), or values land in the wrong fields. CREATOR rebuilds instances
 * from that stream.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AboutQQTO implements Parcelable {
    @SerializedName("id")
    public    long    id;
    @SerializedName("name")
    public    String  name;
    @SerializedName("qQ")
    public    String  qQ;
    @SerializedName("qQ_Key")
    public    String  qQ_Key;
    @SerializedName("type")
    public    int     type;

    /**
     * No-argument constructor used when fields are filled afterwards by Gson or the setters; until
     * then every field is 0 or null.
     */
    public AboutQQTO() {
    }

    /** Parcelling part */
    public AboutQQTO(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.qQ = in.readString();
        this.qQ_Key = in.readString();
        this.type = in.readInt();
    }

    /**
     * An anonymous TypeToken subclass keeps the generic type List<AboutQQTO>, which erasure would
     * otherwise drop, so Gson can read a JSON array straight into a typed list of these records.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<AboutQQTO>>() {}.getType();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getqQ() {
        return qQ;
    }

    public String getqQ_Key() {
        return qQ_Key;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setqQ(String qQ) {
        this.qQ = qQ;
    }

    public void setqQ_Key(String qQ_Key) {
        this.qQ_Key = qQ_Key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.qQ);
        parcel.writeString(this.qQ_Key);
        parcel.writeInt(this.type);
    }

    public static final Parcelable.Creator<AboutQQTO> CREATOR = new Parcelable.Creator<AboutQQTO>() {
        public AboutQQTO createFromParcel(Parcel in) {
            return new AboutQQTO(in);
        }

        public AboutQQTO[] newArray(int size) {
            return new AboutQQTO[size];
        }
    };
}
