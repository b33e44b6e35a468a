/*
 * One index-page module whose public fields Gson fills by name, with SerializedName renaming
 * refreshResList and newsItem and repeating a few keys that match their field names. It carries
 * nested lists of comments, resources, trailers, combinations, originals and topics, plus one
 * GameVideoTo. writeToParcel writes nineteen values, and the Parcel constructor reads them in the
 * same order, rebuilding each list through its element type's CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndexModuleTO implements Parcelable {

    public int moduleId;
    public String bgImgUrl;
    public String title;
    public String description;
    public String url;
    public List<OriginalRecommendTo> comments;
    public int moduleTypeId;
    public List<ResourceTO> resList;
    public List<GameNoticeTO> trailers;
    /**
     * The JSON key refreshResList is stored here, not in resList.
     */
    @SerializedName(value = "refreshResList")
    public List<IndexCombinationTO> combinationList;
    /**
     * Filled from the JSON key newsItem.
     */
    @SerializedName(value = "newsItem")
    public List<OriginalTO> originalList;
    public int specialTopicType;
    @SerializedName(value = "specialDesc")
    public String specialDesc;
    @SerializedName(value = "relationListBgImg")
    public int relationListBgImg;
    // 视频
    @SerializedName(value = "gameVideoTO")
    public GameVideoTo gameVideoTO;
    @SerializedName(value = "listBgImgUrl")
    public String listBgImgUrl;
    public int randomIndex;

    // 话题
    private List<TopicItemTo> topics;

    public List<TopicItemTo> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicItemTo> topics) {
        this.topics = topics;
    }

    /**
     * Written and read last, after topics.
     */
    public int likeCnt;
    public IndexModuleTO() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor; for example, comments sits
     * between url and moduleTypeId, so moving either write shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.moduleId);
        dest.writeString(this.bgImgUrl);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeTypedList(this.comments);
        dest.writeInt(this.moduleTypeId);
        dest.writeTypedList(this.resList);
        dest.writeTypedList(this.trailers);
        dest.writeTypedList(this.combinationList);
        dest.writeTypedList(this.originalList);
        dest.writeInt(this.specialTopicType);
        dest.writeString(this.specialDesc);
        dest.writeInt(this.relationListBgImg);
        dest.writeParcelable(this.gameVideoTO, flags);
        dest.writeString(this.listBgImgUrl);
        dest.writeInt(this.randomIndex);
        dest.writeTypedList(this.topics);
        dest.writeInt(this.likeCnt);
    }

    /**
     * Lists written as null stay null here, so the public list fields may be null after
     * unparcelling as well as after Gson.
     */
    public IndexModuleTO(Parcel in) {
        this.moduleId = in.readInt();
        this.bgImgUrl = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.comments = in.createTypedArrayList(OriginalRecommendTo.CREATOR);
        this.moduleTypeId = in.readInt();
        this.resList = in.createTypedArrayList(ResourceTO.CREATOR);
        this.trailers = in.createTypedArrayList(GameNoticeTO.CREATOR);
        this.combinationList = in.createTypedArrayList(IndexCombinationTO.CREATOR);
        this.originalList = in.createTypedArrayList(OriginalTO.CREATOR);
        this.specialTopicType = in.readInt();
        this.specialDesc = in.readString();
        this.relationListBgImg = in.readInt();
        // Uses GameVideoTo's class loader to resolve the stored class name, and yields null when
        // gameVideoTO was written as null.
        this.gameVideoTO = in.readParcelable(GameVideoTo.class.getClassLoader());
        this.listBgImgUrl = in.readString();
        this.randomIndex = in.readInt();
        this.topics = in.createTypedArrayList(TopicItemTo.CREATOR);
        this.likeCnt = in.readInt();
    }

    public static final Creator<IndexModuleTO> CREATOR = new Creator<IndexModuleTO>() {
        @Override
        public IndexModuleTO createFromParcel(Parcel source) {
            return new IndexModuleTO(source);
        }

        @Override
        public IndexModuleTO[] newArray(int size) {
            return new IndexModuleTO[size];
        }
    };
}
