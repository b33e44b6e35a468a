/*
 * Wraps a page of GiftRoleTo entries in the DGPagerTO base, with the JSON key "roleInfos" filling
 * the data list that getList exposes. Parcelling hands the pager fields to the parent and then
 * appends the typed list; the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;

import com.obmelin.data.api.to.DGPagerTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftRoleListTO extends DGPagerTO<GiftRoleTo> {
    public static final Creator<GiftRoleListTO> CREATOR = new Creator<GiftRoleListTO>() {
        
        public GiftRoleListTO createFromParcel(Parcel source) {
            return new GiftRoleListTO(source);
        }

        public GiftRoleListTO[] newArray(int size) {
            return new GiftRoleListTO[size];
        }
    };
    @SerializedName("roleInfos")
    private List<GiftRoleTo> data;

    public GiftRoleListTO() {
        super();
    }

    public List<GiftRoleTo> getData() {
        return data;
    }

    @Override
    public List<GiftRoleTo> getList() {
        return data;
    }

    public void setData(List<GiftRoleTo> data) {
        this.data = data;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(data);
    }

    @SuppressWarnings("unchecked")
    public GiftRoleListTO(Parcel in) {
        // The parent constructor runs first so that it consumes exactly the bytes its
        // writeToParcel wrote; the list is read only after that.
        super(in);
        this.data = (List<GiftRoleTo>) in
                .createTypedArrayList(GiftRoleTo.CREATOR);
    }

}
