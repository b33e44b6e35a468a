/*
 * Holds one game video's metadata, counters and related objects, and lets it travel between
 * Android components as a Parcelable. Each field has a plain getter and setter with no checks, so
 * any value, including null references, is stored as given. writeToParcel and the Parcel
 * constructor form a pair that must list the fields in exactly the same order and with matching
 * types, because a Parcel carries no field names. CREATOR connects the Android runtime to that
 * constructor. The only derived value is isTop, which reads one bit of onTop.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameVideoTo implements Parcelable {
    private String      author;
    private int         commentCnt;
    private int         collectCnt;
    private String      description;
    private long        duration;
    private String      id;
    private int         likeCnt;
    /**
     * Read by isTop as a bit field rather than as a simple yes or no value; bits other than 0x02
     * are kept but not interpreted in this class.
     */
    private int         onTop;
    private String      snapshot;
    private int         status;
    private String      title;
    private String      url;
    private int         viewCnt;
    private List<VideoTag>  tagCategoryTOS;
    private ResourceTO resource;
    private int             isLike;
    private VideoSource     videoSource;
    private long        createTime;
    private String      webUrl;
    private int         shareCnt;
    private int         type;
    private int         modulePosition;

    public GameVideoTo() {
    }

    public String getAuthor() {
        return author;
    }

    public int getCollectCnt() {
        return collectCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getModulePosition() {
        return modulePosition;
    }

    public int getOnTop() {
        return onTop;
    }

    public ResourceTO getResource() {
        return resource;
    }

    public int getShareCnt() {
        return shareCnt;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public int getStatus() {
        return status;
    }

    public List<VideoTag> getTagCategoryTOS() {
        return tagCategoryTOS;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * True when bit 0x02 of onTop is set, whatever the other bits hold: onTop 2 gives 2 & 2 = 2,
     * so true; onTop 3 also gives 2, so true; onTop 1 gives 0, so false.
     */
    public boolean isTop() {
        return (getOnTop() & 0x02) == 2;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCollectCnt(int collectCnt) {
        this.collectCnt = collectCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setModulePosition(int modulePosition) {
        this.modulePosition = modulePosition;
    }

    public void setOnTop(int onTop) {
        this.onTop = onTop;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    public void setShareCnt(int shareCnt) {
        this.shareCnt = shareCnt;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagCategoryTOS(List<VideoTag> tagCategoryTOS) {
        this.tagCategoryTOS = tagCategoryTOS;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special marshalling flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one;
     * adding, removing or reordering a write here without the same change there shifts every later
     * read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeInt(this.commentCnt);
        dest.writeInt(this.collectCnt);
        dest.writeString(this.description);
        dest.writeLong(this.duration);
        dest.writeString(this.id);
        dest.writeInt(this.likeCnt);
        dest.writeInt(this.onTop);
        dest.writeString(this.snapshot);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.viewCnt);
        // Writes a count followed by each tag; a null list is written as a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.tagCategoryTOS);
        // Writes the object's class name before its data so the reader can find the right CREATOR;
        // null is written and read back as null.
        dest.writeParcelable(this.resource, flags);
        dest.writeInt(this.isLike);
        dest.writeParcelable(this.videoSource, flags);
        dest.writeLong(this.createTime);
        dest.writeString(this.webUrl);
        dest.writeInt(this.shareCnt);
        dest.writeInt(this.type);
        dest.writeInt(this.modulePosition);
    }

    /**
     * Rebuilds a video from a Parcel filled by writeToParcel, reading each field in the same order
     * and with the same primitive type as it was written.
     */
    public GameVideoTo(Parcel in) {
        this.author = in.readString();
        this.commentCnt = in.readInt();
        this.collectCnt = in.readInt();
        this.description = in.readString();
        this.duration = in.readLong();
        this.id = in.readString();
        this.likeCnt = in.readInt();
        this.onTop = in.readInt();
        this.snapshot = in.readString();
        this.status = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.viewCnt = in.readInt();
        this.tagCategoryTOS = in.createTypedArrayList(VideoTag.CREATOR);
        // The class loader resolves the class name stored by writeParcelable; reading resource
        // here, between the tag list and isLike, matches the write order.
        this.resource = in.readParcelable(ResourceTO.class.getClassLoader());
        this.isLike = in.readInt();
        this.videoSource = in.readParcelable(VideoSource.class.getClassLoader());
        this.createTime = in.readLong();
        this.webUrl = in.readString();
        this.shareCnt = in.readInt();
        this.type = in.readInt();
        this.modulePosition = in.readInt();
    }

    /**
     * The Android runtime looks up this exact public static name to recreate objects of this class
     * from a Parcel; createFromParcel only delegates to the Parcel constructor.
     */
    public static final Creator<GameVideoTo> CREATOR = new Creator<GameVideoTo>() {
        @Override
        public GameVideoTo createFromParcel(Parcel source) {
            return new GameVideoTo(source);
        }

        @Override
        public GameVideoTo[] newArray(int size) {
            return new GameVideoTo[size];
        }
    };
}
