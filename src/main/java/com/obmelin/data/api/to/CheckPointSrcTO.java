/*
 * Holds three lists of strings from JSON (ping checkpoints, download resources and trace-route
 * checkpoints) and parcels them as string lists. The fields are public and also exposed through
 * getters and setters, so callers may read or replace them either way. writeToParcel and the
 * Parcel constructor handle the lists in the same fixed order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckPointSrcTO implements Parcelable {

    @SerializedName("pingCheckPoint")
    public List<String> pingCheckPoint;

    @SerializedName("downloadRes")
    public List<String> downloadRes;

    @SerializedName("traceRouteCheckPoint")
    public List<String> traceRouteCheckPoint;

    public CheckPointSrcTO() {}

    public List<String> getDownloadRes() {
        return downloadRes;
    }

    public List<String> getPingCheckPoint() {
        return pingCheckPoint;
    }

    public List<String> getTraceRouteCheckPoint() {
        return traceRouteCheckPoint;
    }

    public void setDownloadRes(List<String> downloadRes) {
        this.downloadRes = downloadRes;
    }

    public void setPingCheckPoint(List<String> pingCheckPoint) {
        this.pingCheckPoint = pingCheckPoint;
    }

    public void setTraceRouteCheckPoint(List<String> traceRouteCheckPoint) {
        this.traceRouteCheckPoint = traceRouteCheckPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a length prefix before the strings, -1 for a null list; the order
        // ping, download, trace-route must match the constructor.
        dest.writeStringList(pingCheckPoint);
        dest.writeStringList(downloadRes);
        dest.writeStringList(traceRouteCheckPoint);
    }

    public static final Creator<CheckPointSrcTO> CREATOR = new Creator<CheckPointSrcTO>() {

        @Override
        public CheckPointSrcTO createFromParcel(Parcel source) {
            return new CheckPointSrcTO(source);
        }

        @Override
        public CheckPointSrcTO[] newArray(int size) {
            return new CheckPointSrcTO[size];
        }

    };

    /**
     * Each list is created before reading because readStringList fills an existing list instead of
     * returning one. A list written as null has length -1, so it comes back as an empty list
     * rather than null.
     */
    public CheckPointSrcTO(Parcel parcel) {
        pingCheckPoint = new ArrayList<String>();
        parcel.readStringList(pingCheckPoint);
        downloadRes = new ArrayList<String>();
        parcel.readStringList(downloadRes);
        traceRouteCheckPoint = new ArrayList<String>();
        parcel.readStringList(traceRouteCheckPoint);
    }
}
