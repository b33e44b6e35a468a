/*
 * Wraps the list of AdvxOfFindPageTO entries for the discovery page so that the whole list can
 * travel in one Parcel, with each item written and rebuilt through its own CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiscoveryAdvTO implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Pairs with createTypedArrayList in the constructor; a null list is written as a count of
        // -1 and is read back as null.
        parcel.writeTypedList(advsOfFindPage);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<DiscoveryAdvTO> CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new DiscoveryAdvTO(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new DiscoveryAdvTO[size];
        }

    };
    
    protected DiscoveryAdvTO(Parcel parcel) {
        advsOfFindPage = parcel.createTypedArrayList(AdvxOfFindPageTO.CREATOR);
    }
    

    private List<AdvxOfFindPageTO> advsOfFindPage;

    public List<AdvxOfFindPageTO> getAdvsOfFindPage() {
        return advsOfFindPage;
    }

    public void setAdvsOfFindPage(List<AdvxOfFindPageTO> advsOfFindPage) {
        this.advsOfFindPage = advsOfFindPage;
    }

}
