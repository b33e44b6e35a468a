/*
 * Describes one recommended group from the API: its title, background image and PicOptionsTO
 * variants, group type and order, app and news entries, a web URL and video fields. Gson fills it
 * through the serialized names, several of which differ from the field names, and getTypeToken
 * supplies the type for parsing a JSON array of groups. As a Parcelable, writeToParcel and the
 * Parcel constructor move twelve fields in one fixed order, and nested PicOptionsTO, RmdAppResTO
 * and RmdNewsTO objects go through their own Parcelable code.
 */
package com.obmelin.data.api.to.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendTO implements Parcelable {

    /**
     * Each group type constant is a single bit value, and 0x0080 is skipped; recommendType holds
     * the value exactly as it was received.
     */
    public static final int TYPE_HORIZONTAL_GROUP = 0x0001;
    public static final int TYPE_ORIGINAL_GROUP = 0x0002;
    public static final int TYPE_GAME_SOFTWARE_NETGAME_GROUP = 0x0004;
    public static final int TYPE_GAME_POPULAR = 0x0008;
    public static final int TYPE_ORIGINAL_POPULAR = 0x0010;
    public static final int TYPE_NEWS_GROUP = 0x0020;
    public static final int TYPE_ACTIVITY_POPULAR = 0x0040;
    public static final int TYPE_VIDEO = 0x0100;
    private String title;
    @SerializedName("backgroundImage")
    private String iconUrl;
    @SerializedName("groupId")
    private Long id;
    @SerializedName("groupType")
    private Long recommendType;
    private String groupDescription;
    @SerializedName("groupOrder")
    private Long groupOrder;
    @SerializedName("list")
    private List<RmdAppResTO> resList;
    @SerializedName("newsList")
    private List<RmdNewsTO> newsList;
    @SerializedName("url")
    private String webUrl;
    /**
     * The JSON key and the field keep the spelling backgroud, and getBackgroundImageOptions and
     * getBackgroudImageOptions both read this one field.
     */
    @SerializedName("backgroudImageOptions")
    private PicOptionsTO  backgroudImageOptions;
    private String videoUrl;
    private String videoTitle;

    public RecommendTO() {
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument that erasure would otherwise
     * drop, so Gson builds a List of RecommendTO objects and not a list of generic maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<RecommendTO>>() {
        }.getType();
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setResList(List<RmdAppResTO> resList) {
        this.resList = resList;
    }

    /**
     * Never returns null: when no list was set or parsed, each call returns a new empty ArrayList,
     * so adding to that result does not change this object.
     */
    public List<RmdAppResTO> getResList() {
        return resList == null ? new ArrayList<RmdAppResTO>() : resList;
    }

    public Long getId() {
        return id;
    }

    /**
     * The group type as the API sends it, one of the TYPE_ values (0x20 is TYPE_NEWS_GROUP); null
     * when it was never set.
     */
    public Long getRecommendType() {
        return recommendType;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRecommendType(Long recommendType) {
        this.recommendType = recommendType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // For title "Hot", id 5 and type 32 this gives "Hot_5_32"; a null field appears as "null".
        return title + "_" + id + "_" + recommendType;
    }

    public Long getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Long groupOrder) {
        this.groupOrder = groupOrder;
    }

    public PicOptionsTO getBackgroundImageOptions() {
        return backgroudImageOptions;
    }

    public void setBackgroundImageOptions(PicOptionsTO backgroundImageOptions) {
        this.backgroudImageOptions = backgroundImageOptions;
    }

    /**
     * Unlike getResList, this returns null when no news list was set or parsed.
     */
    public List<RmdNewsTO> getNewsList() {
        return newsList;
    }

    public PicOptionsTO getBackgroudImageOptions() {
        return backgroudImageOptions;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public void setBackgroudImageOptions(PicOptionsTO backgroudImageOptions) {
        this.backgroudImageOptions = backgroudImageOptions;
    }

    public void setNewsList(List<RmdNewsTO> newsList) {
        this.newsList = newsList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long fields because it records a type tag, so a null id, type
        // or order survives the round trip; the order of these twelve writes must match the reads
        // in the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeValue(this.recommendType);
        dest.writeString(this.title);
        dest.writeString(this.groupDescription);
        dest.writeString(this.iconUrl);
        // writeParcelable stores the class name before the contents, or only a null marker when
        // there are no image options.
        dest.writeParcelable(this.backgroudImageOptions, flags);
        dest.writeString(this.webUrl);
        // A null list is written as length -1, and createTypedArrayList in the Parcel constructor
        // turns that back into null, which getResList then hides behind an empty list.
        dest.writeTypedList(this.resList);
        dest.writeTypedList(this.newsList);
        dest.writeValue(this.groupOrder);
        dest.writeString(this.videoUrl);
        dest.writeString(this.videoTitle);
    }

    protected RecommendTO(Parcel in) {
        // readValue returns Object, so the cast must match the Long that writeValue stored at this
        // same position.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.recommendType = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.groupDescription = in.readString();
        this.iconUrl = in.readString();
        // PicOptionsTO's class loader is passed so readParcelable can resolve the class name it
        // wrote and find that class's CREATOR.
        this.backgroudImageOptions = in.readParcelable(PicOptionsTO.class.getClassLoader());
        this.webUrl = in.readString();
        this.resList = in.createTypedArrayList(RmdAppResTO.CREATOR);
        this.newsList = in.createTypedArrayList(RmdNewsTO.CREATOR);
        this.groupOrder = (Long) in.readValue(Long.class.getClassLoader());
        this.videoUrl = in.readString();
        this.videoTitle = in.readString();
    }

    /**
     * Android's Parcel code uses this CREATOR to rebuild groups, including whole arrays of them
     * through newArray.
     */
    public static final Parcelable.Creator<RecommendTO> CREATOR = new Parcelable.Creator<RecommendTO>() {
        public RecommendTO createFromParcel(Parcel source) {
            return new RecommendTO(source);
        }

        public RecommendTO[] newArray(int size) {
            return new RecommendTO[size];
        }
    };
}
