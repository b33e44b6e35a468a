/*
 * One module of video content: a resource id and type, a module type, a title and a list of
 * GameVideoTo items. It is Parcelable, with fields written and read in the order resourceId,
 * moduleType, title, list, resourceType. Because resourceType follows the list, it can only be
 * read once the list has been fully consumed. Only the Parcel constructor is declared, so `new
 * VideoModuleTo()` does not compile.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoModuleTo implements Parcelable {

    private int resourceId;
    private int moduleType;
    private String title;
    private List<GameVideoTo> list;
    private int resourceType;

    public List<GameVideoTo> getList() {
        return list;
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<GameVideoTo> list) {
        this.list = list;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resourceId);
        dest.writeInt(moduleType);
        dest.writeString(title);
        // Writes a count and then each item through its own writeToParcel; a null list writes a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(list);
        dest.writeInt(resourceType);
    }

    /**
     * Every read has to match the write above in order and type. If, for example, resourceType
     * were read before the list, it would take the list's count instead.
     */
    public VideoModuleTo(Parcel in) {
        resourceId = in.readInt();
        moduleType = in.readInt();
        title = in.readString();
        list = in.createTypedArrayList(GameVideoTo.CREATOR);
        resourceType = in.readInt();
    }

    public static final Parcelable.Creator<VideoModuleTo> CREATOR = new Parcelable.Creator<VideoModuleTo>() {
        @Override
        public VideoModuleTo createFromParcel(Parcel in) {
            return new VideoModuleTo(in);
        }

        @Override
        public VideoModuleTo[] newArray(int size) {
            return new VideoModuleTo[size];
        }
    };
}
