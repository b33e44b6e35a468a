/*
 * Holds one emulator game resource record along with its download progress, and passes it between
 * Android components as a Parcelable. The Parcel constructor reads the inherited ResourceTO fields
 * first and then this class's fields in exactly the order writeToParcel writes them, so any field
 * added, removed or moved must change in both places together. CREATOR is the entry point Android
 * uses to rebuild instances. Two instances are equal when gameId and resourceTypeId match, while
 * hashCode and toString are built from the inherited dataType and gameId.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.enums.ResourceType;

public class EmulatorTO extends ResourceTO {
    
    /**
     * Defaults to the arcade-game resource type id from ResourceType, so a new instance is already
     * typed without any setter call.
     */
    public Long resourceTypeId = ResourceType.ARCADEGAME.getId();

    public Long gameId;

    public String url;

    public String name;

    public String icon;

    public String language;

    public String categoryName;

    public Long fileSize;

    public int stars;

    public String desc;

    public int btnCounts;

    public int bplusx;

    public String path;

    public String roomName;

    public String createdDate;

    public boolean isDownloaded = false;

    public String errorMsg;

    public long taskId;

    public int downloadingStatus = -1;

    public int downloadingColtrol = 0;

    public int downloadPercentage = 0;

    public EmulatorTO() {
        super();
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; each read must match the type
     * and position of its write, otherwise every later field is read from the wrong offset.
     */
    public EmulatorTO(Parcel in) {
        super(in);
        // After this constructor resourceTypeId, gameId and fileSize are never null, because
        // readLong returns a primitive that is then boxed.
        this.resourceTypeId = in.readLong();
        this.gameId = in.readLong();
        this.url = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.language = in.readString();
        this.categoryName = in.readString();
        this.fileSize = in.readLong();
        this.stars = in.readInt();
        this.desc = in.readString();
        this.btnCounts = in.readInt();
        this.bplusx = in.readInt();
        this.path = in.readString();
        this.roomName = in.readString();
        this.createdDate = in.readString();
        // The boolean travels as an int, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        this.isDownloaded = in.readInt() != 0;
        this.errorMsg = in.readString();
        this.taskId = in.readLong();
        this.downloadingStatus = in.readInt();
        this.downloadingColtrol = in.readInt();
        this.downloadPercentage = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first so the Parcel constructor can hand the same parcel to
        // super(in) before reading its own fields.
        super.writeToParcel(dest, flags);
        // writeLong unboxes resourceTypeId here, and gameId and fileSize below, so all three must
        // be non-null when this runs.
        dest.writeLong(resourceTypeId);
        dest.writeLong(gameId);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(language);
        dest.writeString(categoryName);
        dest.writeLong(fileSize);
        dest.writeInt(stars);
        dest.writeString(desc);
        dest.writeInt(btnCounts);
        dest.writeInt(bplusx);
        dest.writeString(path);
        dest.writeString(roomName);
        dest.writeString(createdDate);
        dest.writeInt(isDownloaded ? 1 : 0);
        dest.writeString(errorMsg);
        dest.writeLong(taskId);
        dest.writeInt(downloadingStatus);
        dest.writeInt(downloadingColtrol);
        dest.writeInt(downloadPercentage);
    }

    /**
     * Android calls createFromParcel to turn a parcel back into an EmulatorTO, and newArray when
     * it needs an array of them.
     */
    public static final Parcelable.Creator<EmulatorTO> CREATOR = new Parcelable.Creator() {
        public EmulatorTO createFromParcel(Parcel in) {
            return new EmulatorTO(in);
        }

        public EmulatorTO[] newArray(int size) {
            return new EmulatorTO[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmulatorTO) {
            EmulatorTO other = (EmulatorTO) o;
            // Each id is compared null-safely: two null gameIds count as equal, and a null on only
            // one side makes the objects unequal.
            return (this.gameId == null ? other.gameId == null : this.gameId.equals(other.gameId))
                    && (this.resourceTypeId == null ? other.resourceTypeId == null : this.resourceTypeId.equals(other.resourceTypeId));
        }
        return false;
    }

    public int hashCode() {
        // Hashes the toString text, so the result depends on the inherited dataType name and on
        // gameId.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Joins dataType's enum name and gameId with an underscore; with gameId 42 the text ends
        // in _42, and a null gameId prints as null.
        return String.format("%s_%d", dataType.name(), gameId);
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    /**
     * The game id is this emulator game's id (the GAME_ID column).
     */
    public Long getId() {
        return gameId;
    }

    /**
     * Writes the same gameId field that setGameId writes, so both setters are interchangeable.
     */
    public void setId(Long id) {
        this.gameId = id;
    }

    /**
     * The description is kept in desc.
     */
    public String getDescription() {
        return desc;
    }

    /**
     * Writes the same desc field as setDesc, so getDesc and getDescription always return the same
     * value.
     */
    public void setDescription(String description) {
        this.desc = description;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBtnCounts() {
        return btnCounts;
    }

    public void setBtnCounts(int btnCounts) {
        this.btnCounts = btnCounts;
    }

    public int getBplusx() {
        return bplusx;
    }

    public void setBplusx(int bplusx) {
        this.bplusx = bplusx;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /** The creation time as stored in the database (milliseconds). */
    public void setCreatedDate(long createdDate) {
        // Stores the number as its decimal text, so 1500 becomes "1500", and getCreatedDate
        // returns that string.
        this.createdDate = String.valueOf(createdDate);
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * Only changes this flag; downloadingStatus and downloadPercentage are left as they are.
     */
    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getDownloadingStatus() {
        return downloadingStatus;
    }

    public void setDownloadingStatus(int downloadingStatus) {
        this.downloadingStatus = downloadingStatus;
    }

    public int getDownloadingColtrol() {
        return downloadingColtrol;
    }

    public void setDownloadingColtrol(int downloadingColtrol) {
        this.downloadingColtrol = downloadingColtrol;
    }

    public int getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(int downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

}
