package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of membership orders; the JSON key "list" fills orders. */
public class MemberOrderListTO extends DGPagerTO<MemberOrderTO> {
    @SerializedName("list")
    private List<MemberOrderTO> orders;

    public MemberOrderListTO() {
    }

    public MemberOrderListTO(Parcel in) {
        super(in);
        orders = in.createTypedArrayList(MemberOrderTO.CREATOR);
    }

    @Override
    public List<MemberOrderTO> getList() {
        return orders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(orders);
    }

    public static final Parcelable.Creator<MemberOrderListTO> CREATOR = new Parcelable.Creator<MemberOrderListTO>() {
        public MemberOrderListTO createFromParcel(Parcel in) {
            return new MemberOrderListTO(in);
        }

        public MemberOrderListTO[] newArray(int size) {
            return new MemberOrderListTO[size];
        }
    };
}
