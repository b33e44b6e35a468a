/*
 * Carries six lists as one Parcelable value: recommended ads as GiftIndexAdvTO, privilege and sole
 * gifts as GiftTO, and hot, today-update and user-install gifts as ChannalGiftTO. Getters and
 * setters hand out and replace the list references directly. writeToParcel emits each list as a
 * typed list in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order using each element type's own CREATOR.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GiftIndexTO implements Parcelable {

    /**
     * Android looks up this static field by name when unparcelling; createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<GiftIndexTO> CREATOR = new Creator<GiftIndexTO>() {
        
        public GiftIndexTO createFromParcel(Parcel source) {
            return new GiftIndexTO(source);
        }

        public GiftIndexTO[] newArray(int size) {
            return new GiftIndexTO[size];
        }
    };
    private List<GiftIndexAdvTO> recommendAdv;
    private List<GiftTO> privilegeGifts;
    private List<ChannalGiftTO> hotGifts;
    private List<ChannalGiftTO> todayUpdateGifts;

    private List<ChannalGiftTO> userInstallGifts;

    private List<GiftTO> soleGtfts;

    public GiftIndexTO() {
        super();
    }

    public List<ChannalGiftTO> getHotGifts() {
        return hotGifts;
    }

    public List<GiftTO> getPrivilegeGifts() {
        return privilegeGifts;
    }

    public List<GiftIndexAdvTO> getRecommendAdv() {
        return recommendAdv;
    }

    public List<GiftTO> getSoleGtfts() {
        return soleGtfts;
    }

    public List<ChannalGiftTO> getTodayUpdateGifts() {
        return todayUpdateGifts;
    }

    public List<ChannalGiftTO> getUserInstallGifts() {
        return userInstallGifts;
    }

    public void setHotGifts(List<ChannalGiftTO> hotGifts) {
        this.hotGifts = hotGifts;
    }

    public void setPrivilegeGifts(List<GiftTO> privilegeGifts) {
        this.privilegeGifts = privilegeGifts;
    }

    public void setRecommendAdv(List<GiftIndexAdvTO> recommendAdv) {
        this.recommendAdv = recommendAdv;
    }

    public void setSoleGtfts(List<GiftTO> soleGtfts) {
        this.soleGtfts = soleGtfts;
    }

    public void setTodayUpdateGifts(List<ChannalGiftTO> todayUpdateGifts) {
        this.todayUpdateGifts = todayUpdateGifts;
    }

    public void setUserInstallGifts(List<ChannalGiftTO> userInstallGifts) {
        this.userInstallGifts = userInstallGifts;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order is hot, privilege, sole, ad, today-update, user-install, which differs from the
     * field declaration order. It must stay identical to the read order in the Parcel constructor,
     * or a CREATOR would decode bytes that belong to a list of another element type.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hotGifts);
        dest.writeTypedList(privilegeGifts);
        dest.writeTypedList(soleGtfts);
        dest.writeTypedList(recommendAdv);
        dest.writeTypedList(todayUpdateGifts);
        dest.writeTypedList(userInstallGifts);
    }

    @SuppressWarnings("unchecked")
    public GiftIndexTO(Parcel in) {
        // A list written as null comes back as null rather than as an empty list, so callers of
        // the getters still have to handle null.
        hotGifts =
                (List<ChannalGiftTO>) in
                        .createTypedArrayList(ChannalGiftTO.CREATOR);
        privilegeGifts = (List<GiftTO>) in.createTypedArrayList(GiftTO.CREATOR);
        soleGtfts = (List<GiftTO>) in.createTypedArrayList(GiftTO.CREATOR);
        recommendAdv =
                (List<GiftIndexAdvTO>) in
                        .createTypedArrayList(GiftIndexAdvTO.CREATOR);
        todayUpdateGifts =
            (List<ChannalGiftTO>) in
                .createTypedArrayList(ChannalGiftTO.CREATOR);
        userInstallGifts =
            (List<ChannalGiftTO>) in
                .createTypedArrayList(ChannalGiftTO.CREATOR);
    }

}
