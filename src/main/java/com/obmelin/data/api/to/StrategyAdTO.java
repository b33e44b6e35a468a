/*
 * Holds text, an int sourceType, an img string, a forward link and a PicOptionsTO of image
 * options, mapped by Gson through explicit JSON keys and passed as a Parcelable. writeToParcel
 * writes the five fields in order, and the protected Parcel constructor, called by CREATOR, reads
 * them back in that same order. The options object travels as a nested Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.recommend.PicOptionsTO;
import com.google.gson.annotations.SerializedName;

/**
 * 攻略广告块
 */
public class StrategyAdTO implements Parcelable {

    /**
     * Distinct int codes from 1 to 9. sourceType is stored and parcelled as given, with no check
     * against these codes.
     */
    public static final int TYPE_GAME_NEWS = 1;
    public static final int TYPE_WEB_PAGE = 2;
    public static final int TYPE_NEWS_VIDEO = 3;
    public static final int TYPE_INDIVIDUAL_NEWS = 4;
    public static final int TYPE_NETGAME_NEWS = 5;

    public static final int TYPE_NG_TRIAL_VIDEO = 6;
    public static final int TYPE_NG_NEWS_VIDEO = 7;

    public static final int TYPE_ORIGINAL_NEWS = 8;
    public static final int TYPE_NET_GAME = 9;

    @SerializedName("text")
    private String text;
    @SerializedName("sourceType")
    private int sourceType;
    @SerializedName("img")
    private String img;
    @SerializedName("forwardLink")
    private String forwardLink;
    /**
     * The JSON key imgOptions differs from the field name urlImgOptions, so Gson relies on this
     * annotation for the mapping.
     */
    @SerializedName("imgOptions")
    private PicOptionsTO urlImgOptions;

    public String getText() {
        return text;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getImg() {
        return img;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getForwardLink() {
        return forwardLink;
    }

    public void setForwardLink(String forwardLink) {
        this.forwardLink = forwardLink;
    }

    public PicOptionsTO getUrlImgOptions() {
        return urlImgOptions;
    }

    public void setUrlImgOptions(PicOptionsTO urlImgOptions) {
        this.urlImgOptions = urlImgOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.sourceType);
        dest.writeString(this.img);
        dest.writeString(this.forwardLink);
        // writeParcelable writes the object's class name before its contents, and writes a null
        // marker if urlImgOptions is null.
        dest.writeParcelable(this.urlImgOptions, 0);
    }

    public StrategyAdTO() {
    }

    protected StrategyAdTO(Parcel in) {
        this.text = in.readString();
        this.sourceType = in.readInt();
        this.img = in.readString();
        this.forwardLink = in.readString();
        // readParcelable uses PicOptionsTO's class loader to find the class named in the stream,
        // and returns null where a null was written.
        this.urlImgOptions = in.readParcelable(PicOptionsTO.class.getClassLoader());
    }

    /**
     * Android locates this field by the name CREATOR when rebuilding instances, including the
     * nested ones other types read from a Parcel.
     */
    public static final Creator<StrategyAdTO> CREATOR = new Creator<StrategyAdTO>() {
        @Override
        public StrategyAdTO createFromParcel(Parcel source) {
            return new StrategyAdTO(source);
        }

        @Override
        public StrategyAdTO[] newArray(int size) {
            return new StrategyAdTO[size];
        }
    };
}
