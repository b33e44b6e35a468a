/*
 * Describes a netgame's downloads (a netgame id, a typed list of NgPkgTO packages and a URL) and
 * passes it between Android components as a Parcelable; the Parcel constructor reads the inherited
 * fields and then netgameId, pkgs and cntUrl in the order writeToParcel writes them.
 */
package com.obmelin.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NgDownsTO extends ResourceTO {

    public Long netgameId;
    public ArrayList<NgPkgTO> pkgs;
    public String cntUrl;

    public NgDownsTO() {

    }

    public NgDownsTO(Parcel in) {
        super(in);
        this.netgameId = in.readLong();
        // readTypedList fills the list it is given, so the list is created first, and pkgs is
        // therefore not null after unparcelling.
        pkgs = new ArrayList<NgPkgTO>();
        in.readTypedList(pkgs, NgPkgTO.CREATOR);
        this.cntUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(netgameId);
        dest.writeTypedList(pkgs);
        dest.writeString(cntUrl);
    }

    // 这个是必须有的，而且需要注意下下面这个写法
    public static final Parcelable.Creator<NgDownsTO> CREATOR = new Parcelable.Creator() {

        @Override
        public NgDownsTO[] newArray(int size) {
            return new NgDownsTO[size];
        }

        @Override
        public NgDownsTO createFromParcel(Parcel source) {
            return new NgDownsTO(source);
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NgDownsTO))
            return false;
        NgDownsTO other = (NgDownsTO) o;
        // Only netgameId is compared, and it must be non-null on this object.
        return this.netgameId.equals(other.netgameId);
    }

    /**
     * Hashes netgameId, the same field equals compares.
     */
    public int hashCode() {
        return netgameId == null ? 0 : netgameId.hashCode();
    }

    @Override
    public String toString() {
        // Uses the inherited id rather than netgameId.
        return "ChannelNgTO_" + this.id;
    }

}
