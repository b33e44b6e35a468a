/*
 * Paged list of GameVideoTo items built on DGPagerTO, with the items under the JSON key list and a
 * separate recordCnt. getList and getData return the same field. The parcel holds the superclass
 * state, then the list, then recordCnt, and the Parcel constructor reads them back in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListTo extends DGPagerTO<GameVideoTo> implements Parcelable {

    @SerializedName("list")
    private List<GameVideoTo> data;
    /**
     * Has no annotation, so Gson fills it from a recordCnt key if present; it is kept apart from
     * the list's size.
     */
    private int recordCnt;
    @Override
    public List<GameVideoTo> getList() {
        return data;
    }

    public List<GameVideoTo> getData() {
        return data;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setData(List<GameVideoTo> data) {
        this.data = data;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
        dest.writeInt(recordCnt);
    }

    public VideoListTo(Parcel in) {
        super(in);
        // createTypedArrayList returns null for a list written as null, so unlike the other pager
        // lists here, a null list stays null across parcelling.
        data = in.createTypedArrayList(GameVideoTo.CREATOR);
        recordCnt = in.readInt();
    }
    
    public static final Parcelable.Creator<VideoListTo> CREATOR = new Parcelable.Creator<VideoListTo>() {
        @Override
        public VideoListTo createFromParcel(Parcel in) {
            return new VideoListTo(in);
        }

        @Override
        public VideoListTo[] newArray(int size) {
            return new VideoListTo[size];
        }
    };

}
