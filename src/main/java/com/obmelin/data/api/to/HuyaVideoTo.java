/*
 * Holds one video record that Gson decodes from snake_case JSON keys, and passes it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel handle the same
 * fourteen fields in the same order. The boxed Long fields vid and playNum are each preceded by a
 * presence byte, and CREATOR calls the Parcel constructor. The nested videoDefinitions entries
 * travel as a typed list through HuyaVideoInfoTo.CREATOR. Equality looks at the title alone.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HuyaVideoTo implements Parcelable {
    /**
     * Boxed so that a missing JSON value stays null instead of becoming 0; the Parcel code keeps
     * that null through a flag byte.
     */
    @SerializedName("vid")
    private Long vid;

    @SerializedName("video_title")
    private String videoTitle;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("video_player_url")
    private String videoPlayerUrl;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("covers")
    private List<String> covers;

    @SerializedName("tags")
    private String tags;

    @SerializedName("play_num")
    private Long playNum;

    /**
     * Primitive, unlike vid and playNum, so an absent key leaves 0, and it is parcelled as a bare
     * long with no flag byte.
     */
    @SerializedName("upload_time")
    private long uploadTime;

    @SerializedName("brief")
    private String brief;

    @SerializedName("uid")
    private String uid;

    @SerializedName("user_nick")
    private String userNick;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("video_definitions")
    private List<HuyaVideoInfoTo> videoDefinitions;

    /**
     * Reads values in exactly the order writeToParcel writes them; any field added, removed or
     * moved must change both methods together, or every later read shifts onto the wrong bytes.
     */
    public HuyaVideoTo(Parcel in) {
        // Flag byte 0 means writeToParcel saw a null vid and wrote no long, so nothing more is
        // read; any other value means the long follows. For example, vid 42 arrives as 1 and then
        // 42.
        if (in.readByte() == 0) {
            vid = null;
        } else {
            vid = in.readLong();
        }
        videoTitle = in.readString();
        videoUrl = in.readString();
        videoPlayerUrl = in.readString();
        channelId = in.readString();
        // Mirrors writeStringList, so a list of two strings comes back as a new ArrayList holding
        // those two strings.
        covers = in.createStringArrayList();
        tags = in.readString();
        if (in.readByte() == 0) {
            playNum = null;
        } else {
            playNum = in.readLong();
        }
        uploadTime = in.readLong();
        brief = in.readString();
        uid = in.readString();
        userNick = in.readString();
        userAvatar = in.readString();
        videoDefinitions = in.createTypedArrayList(HuyaVideoInfoTo.CREATOR);
    }

    /**
     * Two objects count as equal when their titles are equal, whatever their other fields hold; a
     * video with the same title but a different vid is equal, and any argument that is not a
     * HuyaVideoTo, null included, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HuyaVideoTo)) {
            return false;
        }
        HuyaVideoTo to = (HuyaVideoTo) obj;
        return this.getVideoTitle().equals(to.getVideoTitle());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrief() {
        return brief;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<String> getCovers() {
        return covers;
    }

    public Long getPlayNum() {
        return playNum;
    }

    public String getTags() {
        return tags;
    }

    public String getUid() {
        return uid;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserNick() {
        return userNick;
    }

    public Long getVid() {
        return vid;
    }

    public List<HuyaVideoInfoTo> getVideoDefinitions() {
        return videoDefinitions;
    }

    public String getVideoPlayerUrl() {
        return videoPlayerUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public void setPlayNum(Long playNum) {
        this.playNum = playNum;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public void setVideoDefinitions(List<HuyaVideoInfoTo> videoDefinitions) {
        this.videoDefinitions = videoDefinitions;
    }

    public void setVideoPlayerUrl(String videoPlayerUrl) {
        this.videoPlayerUrl = videoPlayerUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Android uses this to rebuild instances when unparcelling, and to create arrays of them
     * through newArray.
     */
    public static final Creator<HuyaVideoTo> CREATOR = new Creator<HuyaVideoTo>() {
        @Override
        public HuyaVideoTo createFromParcel(Parcel in) {
            return new HuyaVideoTo(in);
        }

        @Override
        public HuyaVideoTo[] newArray(int size) {
            return new HuyaVideoTo[size];
        }
    };

    /**
     * Mirrors the Parcel constructor step for step; for a null playNum only the byte 0 is written,
     * and for playNum 1500 the byte 1 and then the long 1500.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (vid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(vid);
        }
        dest.writeString(videoTitle);
        dest.writeString(videoUrl);
        dest.writeString(videoPlayerUrl);
        dest.writeString(channelId);
        dest.writeStringList(covers);
        dest.writeString(tags);
        if (playNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(playNum);
        }
        dest.writeLong(uploadTime);
        dest.writeString(brief);
        dest.writeString(uid);
        dest.writeString(userNick);
        dest.writeString(userAvatar);
        dest.writeTypedList(videoDefinitions);
    }
}
