/*
 * One combination entry pairing text and image fields with an optional ResourceTO and GameVideoTo.
 * writeToParcel writes bgImgUrl, desc and relationGame, then the two nested objects; the Parcel
 * constructor reads them in that order, and CREATOR uses it. The fields are declared below the
 * accessors, but the parcel order follows these two methods, not the declaration order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexCombinationTO implements Parcelable {

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public GameVideoTo getGameVideoTO() {
        return gameVideoTO;
    }

    public int getRelationGame() {
        return relationGame;
    }

    public ResourceTO getResourceTO() {
        return resourceTO;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGameVideoTO(GameVideoTo gameVideoTO) {
        this.gameVideoTO = gameVideoTO;
    }

    public void setRelationGame(int relationGame) {
        this.relationGame = relationGame;
    }

    public void setResourceTO(ResourceTO resourceTO) {
        this.resourceTO = resourceTO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bgImgUrl);
        dest.writeString(this.desc);
        dest.writeInt(this.relationGame);
        // writeParcelable records the class name before the object, and a null object is written
        // so that readParcelable returns null, which lets either nested value be absent.
        dest.writeParcelable(this.resourceTO, flags);
        dest.writeParcelable(this.gameVideoTO, flags);
    }

    private String bgImgUrl;
    private String desc;
    private int relationGame;
    private ResourceTO resourceTO;
    private GameVideoTo gameVideoTO;


    public IndexCombinationTO() {

    }

    public IndexCombinationTO(Parcel in) {
        this.bgImgUrl = in.readString();
        this.desc = in.readString();
        this.relationGame = in.readInt();
        // Each read passes the nested type's class loader so the stored class name can be
        // resolved; the resourceTO read must come before gameVideoTO to match the write.
        this.resourceTO = in.readParcelable(ResourceTO.class.getClassLoader());
        this.gameVideoTO = in.readParcelable(GameVideoTo.class.getClassLoader());
    }

    public static final Creator<IndexCombinationTO> CREATOR = new Creator<IndexCombinationTO>() {
        @Override
        public IndexCombinationTO createFromParcel(Parcel source) {
            return new IndexCombinationTO(source);
        }

        @Override
        public IndexCombinationTO[] newArray(int size) {
            return new IndexCombinationTO[size];
        }
    };
}
