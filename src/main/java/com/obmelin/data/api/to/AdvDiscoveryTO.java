/*
 * Wraps the list of discovery-page banners and parcels it as a typed list, writing and rebuilding
 * each element through AdvDiscoveryBannerTO's own Parcelable code. The field has no
 * @SerializedName, so Gson uses the field name as the JSON key.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdvDiscoveryTO implements Parcelable {
    private List<AdvDiscoveryBannerTO> advsOfFindPage;


    public AdvDiscoveryTO(Parcel parcel){
        // A null list is written as a null marker, and createTypedArrayList then returns null, so
        // the field can still be null after unparceling.
        advsOfFindPage = parcel.createTypedArrayList(AdvDiscoveryBannerTO.CREATOR);
    }

    public List<AdvDiscoveryBannerTO> getAdvsOfFindPage() {
        return advsOfFindPage;
    }

    public void setAdvsOfFindPage(List<AdvDiscoveryBannerTO> advsOfFindPage) {
        this.advsOfFindPage = advsOfFindPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.advsOfFindPage);
    }

    public static final Parcelable.Creator<AdvDiscoveryTO> CREATOR = new Parcelable.Creator<AdvDiscoveryTO>() {
        @Override
        public AdvDiscoveryTO createFromParcel(Parcel source) {
            return new AdvDiscoveryTO(source);
        }

        @Override
        public AdvDiscoveryTO[] newArray(int size) {
            return new AdvDiscoveryTO[size];
        }
    };
}
