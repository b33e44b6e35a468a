/*
 * Describes one playable video source: an id and name, the source's URL, size, duration and
 * resolution, URLs and sizes for 1080, 720 and 480 variants, and a selected position. All thirteen
 * fields are parcelled in one fixed order that the Parcel constructor and writeToParcel share.
 * Adding a field means inserting it at the same place in both methods.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoSource implements Parcelable {
    private long id;

    private String name;

    /**
     * The three variant sizes are floats, while sourceDuration is a long and sourceResolution an
     * int. These types must match the readFloat, readLong and readInt calls in the Parcel
     * constructor.
     */
    private float size1080;

    private float size720;

    private float size480;

    private long sourceDuration;

    private int sourceResolution;

    private float sourceSize;

    private String sourceUrl;

    private String url1080;

    private String url720;

    private String url480;

    /**
     * Set to -1 for objects built with the no-argument constructor and kept until
     * setSelectedPostion changes it. The Parcel constructor overwrites it with whatever value was
     * written, so -1 survives a round trip only if it was still -1 when written.
     */
    private int selectedPostion = -1;

    public VideoSource() {

    }

    /**
     * Reads in the order long, string, three floats, long, int, float, four strings, int,
     * mirroring writeToParcel. Swapping two same-typed reads, such as size720 and size480, would
     * silently exchange their values, while a type mismatch would misread everything that follows.
     */
    public VideoSource(Parcel in) {
        id = in.readLong();
        name = in.readString();
        size1080 = in.readFloat();
        size720 = in.readFloat();
        size480 = in.readFloat();
        sourceDuration = in.readLong();
        sourceResolution = in.readInt();
        sourceSize = in.readFloat();
        sourceUrl = in.readString();
        url1080 = in.readString();
        url720 = in.readString();
        url480 = in.readString();
        selectedPostion = in.readInt();
    }

    /**
     * The platform finds this static field by name when rebuilding instances. createFromParcel
     * hands off to the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<VideoSource> CREATOR = new Creator<VideoSource>() {
        @Override
        public VideoSource createFromParcel(Parcel in) {
            return new VideoSource(in);
        }

        @Override
        public VideoSource[] newArray(int size) {
            return new VideoSource[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelectedPostion() {
        return selectedPostion;
    }

    public float getSize1080() {
        return size1080;
    }

    public float getSize480() {
        return size480;
    }

    public float getSize720() {
        return size720;
    }

    public long getSourceDuration() {
        return sourceDuration;
    }

    public int getSourceResolution() {
        return sourceResolution;
    }

    public float getSourceSize() {
        return sourceSize;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getUrl1080() {
        return url1080;
    }

    public String getUrl480() {
        return url480;
    }

    public String getUrl720() {
        return url720;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedPostion(int selectedPostion) {
        this.selectedPostion = selectedPostion;
    }

    public void setSize1080(float size1080) {
        this.size1080 = size1080;
    }

    public void setSize480(float size480) {
        this.size480 = size480;
    }

    public void setSize720(float size720) {
        this.size720 = size720;
    }

    public void setSourceDuration(long sourceDuration) {
        this.sourceDuration = sourceDuration;
    }

    public void setSourceResolution(int sourceResolution) {
        this.sourceResolution = sourceResolution;
    }

    public void setSourceSize(float sourceSize) {
        this.sourceSize = sourceSize;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setUrl1080(String url1080) {
        this.url1080 = url1080;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public void setUrl720(String url720) {
        this.url720 = url720;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The width of each write must match its read: id and sourceDuration are 8-byte longs, and
        // the sizes are floats, not doubles.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeFloat(size1080);
        dest.writeFloat(size720);
        dest.writeFloat(size480);
        dest.writeLong(sourceDuration);
        dest.writeInt(sourceResolution);
        dest.writeFloat(sourceSize);
        dest.writeString(sourceUrl);
        dest.writeString(url1080);
        dest.writeString(url720);
        dest.writeString(url480);
        // selectedPostion is written last, so it is read last; it carries the current selection
        // across the parcel along with the media data.
        dest.writeInt(selectedPostion);
    }
}
