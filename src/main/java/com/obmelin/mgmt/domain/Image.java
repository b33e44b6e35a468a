/*
 * Extends Media with location, capture time, orientation, album name and a gallery flag, and
 * carries all of them through a Parcel. writeToParcel writes the parent's data first and then
 * these six fields in a fixed order. The Parcel constructor reads them back in the same order
 * after super(in), so a field added or moved must change in both places together.
 */
package com.obmelin.mgmt.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Image extends Media
{

    private double latitude;

    private double longtitude;

    /**
     * Android's Parcelable contract needs this static field, which rebuilds an Image through the
     * Parcel constructor and makes typed arrays for unparcelling.
     */
    public static final Parcelable.Creator<Image> CREATOR =
            new Parcelable.Creator<Image>()
            {

                @Override
                public Image createFromParcel(Parcel source)
                {
                    return new Image(source);
                }

                @Override
                public Image[] newArray(int size)
                {
                    return new Image[size];
                }
            };

    private long takenDate;

    private int orientation;

    private String albumName;

    private boolean fromGallery = false;

    public Image()
    {
    }

    /**
     * Returns Media's value, since the fields added here are plain numbers, a string and a flag.
     */
    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    /**
     * @return the albumName
     */
    public String getAlbumName()
    {
        return albumName;
    }

    /**
     * @return the latitude
     */
    public double getLatitude()
    {
        return latitude;
    }

    /**
     * @return the longtitude
     */
    public double getLongtitude()
    {
        return longtitude;
    }

    /**
     * @return the orientation
     */
    public int getOrientation()
    {
        return orientation;
    }

    /**
     * @return the takenDate
     */
    public long getTakenDate()
    {
        return takenDate;
    }

    /**
     * @return the fromGallery
     */
    public boolean isFromGallery()
    {
        return fromGallery;
    }

    /**
     * @param albumName the albumName to set
     */
    public void setAlbumName(String albumName)
    {
        this.albumName = albumName;
    }

    /**
     * @param fromGallery the fromGallery to set
     */
    public void setFromGallery(boolean fromGallery)
    {
        this.fromGallery = fromGallery;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    /**
     * @param longtitude the longtitude to set
     */
    public void setLongtitude(double longtitude)
    {
        this.longtitude = longtitude;
    }

    /**
     * @param orientation the orientation to set
     */
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * @param takenDate the takenDate to set
     */
    public void setTakenDate(long takenDate)
    {
        this.takenDate = takenDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longtitude);
        dest.writeLong(takenDate);
        dest.writeInt(orientation);
        dest.writeString(albumName);
        // The flag is written as an int, 1 for true and 0 for false. The constructor counts only 1
        // as true, so any other value reads back as false.
        dest.writeInt(fromGallery ? 1 : 0);
    }

    public Image(Parcel in)
    {
        super(in);
        latitude = in.readDouble();
        longtitude = in.readDouble();
        takenDate = in.readLong();
        orientation = in.readInt();
        albumName = in.readString();
        fromGallery = in.readInt() == 1 ? true : false;
    }

}
