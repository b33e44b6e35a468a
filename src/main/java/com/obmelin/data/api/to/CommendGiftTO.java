/*
 * Holds a gift record that Gson fills from JSON, mapping "title" to the name and "content" to the
 * description, and that Android can pass between components as a Parcel. Equality, hashing and the
 * string form all depend on the id alone.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CommendGiftTO implements Parcelable {

    private Long id;

    @SerializedName("title")
    private String giftName;

    @SerializedName("content")
    private String giftDesc;

    public final static Creator<CommendGiftTO> CREATOR = new Creator<CommendGiftTO>() {
        @Override
        public CommendGiftTO createFromParcel(Parcel source) {
            return new CommendGiftTO(source);
        }

        @Override
        public CommendGiftTO[] newArray(int size) {
            return new CommendGiftTO[size];
        }
    };

    public CommendGiftTO(Parcel source) {
        // Reads fields in the same order writeToParcel writes them; changing one order without the
        // other misassigns fields.
        this.id = source.readLong();
        this.giftName = source.readString();
        this.giftDesc = source.readString();
    }

    public CommendGiftTO() {

    }

    public static Type getTypeToken() {
        // The anonymous subclass keeps the generic type List<CommendGiftTO> at runtime so Gson can
        // turn a JSON array into a typed list.
        return new TypeToken<List<CommendGiftTO>>() {
        }.getType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is unboxed to a primitive long here, so it must be set before parcelling.
        dest.writeLong(this.id);
        dest.writeString(this.giftName);
        dest.writeString(this.giftDesc);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone; a null id equals only another null id.
        return this == o || o instanceof CommendGiftTO && (id == null ? ((CommendGiftTO) o).id == null : id.equals(((CommendGiftTO) o).id));
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits, so 4294967297L hashes to 1; equal ids still give equal hashes.
        return id == null ? 0 : id.intValue();
    }
}
