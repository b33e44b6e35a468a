/*
 * Base for media items such as Audio and Video, holding the fields they share: id, add and modify
 * dates, display name, MIME type, height, width, size, title and path. writeToParcel and the
 * Parcel constructor define the start of every subclass's Parcel layout. Subclasses write their
 * extra fields after calling super.writeToParcel and read them after super(in). Media itself
 * declares no CREATOR, so each concrete subclass has to provide one.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体资源基类（抽象类）
 *
 */
public abstract  class Media implements Parcelable {

    private long id;

    private long addDate;

    private long modifyDate;

    private String displayName;

    private String mimeType;

    private int height;

    private int width;

    private long size;

    private String title;

    private String path;

    public Media() {

    }

    public long getAddDate() {
        return addDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Audio and Video return this value through super, so no media type reports special Parcel
     * contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is three longs, two strings, two ints, one long and two strings. Any change here
     * must be mirrored in the Parcel constructor, and it shifts where every subclass field sits in
     * the Parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(addDate);
        parcel.writeLong(modifyDate);
        parcel.writeString(displayName);
        parcel.writeString(mimeType);
        parcel.writeInt(height);
        parcel.writeInt(width);
        parcel.writeLong(size);
        parcel.writeString(title);
        parcel.writeString(path);
    }

    /**
     * Subclass Parcel constructors call this first, so these reads must consume exactly the Media
     * part before the subclass reads its own fields.
     */
    public Media(Parcel in) {
        id = in.readLong();
        addDate = in.readLong();
        modifyDate = in.readLong();
        displayName = in.readString();
        mimeType = in.readString();
        height = in.readInt();
        width = in.readInt();
        size = in.readLong();
        title = in.readString();
        path = in.readString();
    }

}
