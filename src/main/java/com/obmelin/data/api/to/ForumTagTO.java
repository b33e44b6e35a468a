/*
 * Carries one forum tag, an int id, its name and two further int attributes, as an object Gson
 * fills by field name and that also moves through a Parcel. writeToParcel writes the four fields
 * as int, string, int, int and the Parcel constructor reads them in that same order, so both must
 * change together.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumTagTO implements Parcelable {
    private int essenceId;
    private String essenceName;
    private int useByCustomer;
    private int type;

    public ForumTagTO() {
    }

    public int getEssenceId() {
        return essenceId;
    }

    /** The tag's text: its essence name. */
    public String getEssence() {
        return essenceName;
    }

    /**
     * Returns the same field as getEssence; both read essenceName, and the only setter for it is
     * setEssenceName.
     */
    public String getEssenceName() {
        return essenceName;
    }

    public int getType() {
        return type;
    }

    public int getUseByCustomer() {
        return useByCustomer;
    }

    public void setEssenceId(int essenceId) {
        this.essenceId = essenceId;
    }

    public void setEssenceName(String essenceName) {
        this.essenceName = essenceName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseByCustomer(int useByCustomer) {
        this.useByCustomer = useByCustomer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.essenceId);
        dest.writeString(this.essenceName);
        dest.writeInt(this.useByCustomer);
        dest.writeInt(this.type);
    }

    /**
     * Reads essenceId, essenceName, useByCustomer and type in the order they were written; a null
     * name comes back null.
     */
    public ForumTagTO(Parcel in) {
        this.essenceId = in.readInt();
        this.essenceName = in.readString();
        this.useByCustomer = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ForumTagTO> CREATOR = new Creator<ForumTagTO>() {
        @Override
        public ForumTagTO createFromParcel(Parcel source) {
            return new ForumTagTO(source);
        }

        @Override
        public ForumTagTO[] newArray(int size) {
            return new ForumTagTO[size];
        }
    };
}
