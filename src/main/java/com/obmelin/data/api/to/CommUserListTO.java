/*
 * Holds a page of CommunicationUserTO entries with a total count, built on DGPagerTO. getList and
 * getUserList return the same field, including null when no list was set. Parceling writes the
 * superclass state, then totalCount, then the users, and the Parcel constructor reads them back in
 * that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommUserListTO extends DGPagerTO<CommunicationUserTO> {

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("list")
    private List<CommunicationUserTO> userList;

    public CommUserListTO() {}

    @Override
    public List<CommunicationUserTO> getList() {
        return userList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<CommunicationUserTO> getUserList() {
        return userList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserList(List<CommunicationUserTO> userList) {
        this.userList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super.writeToParcel must come first to line up with super(parcel) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(totalCount);
        dest.writeTypedList(userList);
    }


    public static final Creator<CommUserListTO> CREATOR = new Creator<CommUserListTO>() {
        @Override
        public CommUserListTO createFromParcel(Parcel source) {
            return new CommUserListTO(source);

        }

        @Override
        public CommUserListTO[] newArray(int size) {
            return new CommUserListTO[size];
        }
    };

    public CommUserListTO(Parcel parcel) {
        super(parcel);
        totalCount = parcel.readInt();
        // createTypedArrayList rebuilds each user through CommunicationUserTO.CREATOR and gives
        // null if a null list was written.
        userList = parcel.createTypedArrayList(CommunicationUserTO.CREATOR);
    }
}
