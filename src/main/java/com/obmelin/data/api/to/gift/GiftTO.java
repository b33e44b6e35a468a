/*
 * Models one gift item with its stock, sale window, eligibility lists, channel and a status held
 * as a string, and moves it between components as a Parcelable. State lists the accepted status
 * strings, and findByAbbr maps a string back to a constant. The object stores its status as a
 * plain String. isAdvancedGift, isAmount and isBagGift answer yes-or-no questions straight from
 * the raw fields, and compareTo orders gifts by stock and then by start date. The nested
 * TimeSliceTO holds the stock of one time window and is parcelled inside the gift's own parcel.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftTO implements Parcelable, Comparable<GiftTO> {

    // 礼包状态
    public enum State {
        /**
         * @return：可获取
         */
        OBTAIN("OBTAIN"),
        /**
         * @return：已获取
         */
        ALREADY_OBTAIN("ALREADY_OBTAIN"),
        /**
         * @return: 可预订
         */
        BOOK("BOOK"),
        /**
         * @return：已预订
         */
        ALREADY_BOOK("ALREADY_BOOK"),
        /**
         * @return：可公测
         */
        PUBLIC("PUBLIC"),
        /**
         * @return：已结束
         */
        ALREADY_OVER("ALREADY_OVER"),
        /**
         * @return：提前公测
         */
        PUBLIC_SOONER("PUBLIC_SOONER");

        /**
         * Each constant's value is the same text as its name, so getValue() and name() agree.
         */
        private String value;

        private State(String v) {
            value = v;
        }

        public String getValue() {
            return value;
        }

        /**
         * Scans the constants in order and compares getValue() with the argument using a
         * case-sensitive match. Example: "BOOK" returns BOOK, while "book" and null both return
         * null, because equals(null) is false.
         */
        public static State findByAbbr(String value) {
            State[] guideTypes = State.values();

            for (State guideType : guideTypes) {
                if (guideType.getValue().equals(value)) {
                    return guideType;
                }
            }

            return null;
        }
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray only allocates an array of
     * the requested size.
     */
    public static final Creator<GiftTO> CREATOR = new Creator<GiftTO>() {

        public GiftTO createFromParcel(Parcel source) {
            return new GiftTO(source);
        }

        public GiftTO[] newArray(int size) {
            return new GiftTO[size];
        }
    };

    /**
     * Read only by isAmount, where 1 means true; no getter or setter exposes it, and the parcel
     * carries it as the last value.
     */
    private int gbAmountType;

    private int id;

    private int categoryId;

    private String itemName;

    /**
     * Secondary sort key in compareTo; it may be null, and a null value sorts last.
     */
    private String saleSettingStartDate;

    private String saleSettingEndDate;

    /**
     * Primary sort key in compareTo, with the higher value first.
     */
    private int stocks;

    private int saleCnt;

    private String description;

    private String accountUsage;

    private float acquireRatio;

    private String itemExchangeDate;

    private String itemExpireDate;

    private String activityUrl;

    private int bookCnt;

    private int publicCnt;

    private String accountName;

    private float sdkRemainRate;

    private float webRemainRate;
    // 0 是礼包 1是奖池 2是礼包箱
    private int gbType;
    //1:定量,2:不定量,3:随机,null独享
    private Integer gbPlayType;
    //前端展示礼包状态描述
    private String gbPlayTypeDesc;
    //前端展示礼包状态扩展字段
    private String gbPlayTypeExt;
    //（100领完即止，展示领取按钮），101，领完即止（非前端点击领取动作，页面上不展示领取按钮，而是领取成功按钮）
    private Integer receType;

    /**
     * writeParcelable records the concrete class name of the channel, and readParcelable resolves
     * that name through BaseChannelTO's class loader; a null channel is written and read back as
     * null.
     */
    private BaseChannelTO channelTO;

    /**
     * Stores the raw status string, not a State. It starts as "OBTAIN" because an enum constant's
     * toString returns its name.
     */
    private String status = State.OBTAIN.toString();

    private List<TimeSliceTO> timeSlice;

    /**
     * isAdvancedGift checks this list for the marker "INSTALL_GAME".
     */
    private List<String> needed;

    /**
     * Filled from the JSON key "obtainCondition". It is separate from needed, and isAdvancedGift
     * does not read it.
     */
    @SerializedName("obtainCondition")
    private List<String> gabNeed;

    private String mainSiteUrl;

    private String webChannelSiteUrl;

    public GiftTO() {
        super();
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountUsage() {
        return accountUsage;
    }

    public float getAcquireRatio() {
        return acquireRatio;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getBookCnt() {
        return bookCnt;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public BaseChannelTO getChannelTO() {
        return channelTO;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getNeeded() {
        return needed;
    }

    public List<String> getGabNeed() {
        return gabNeed;
    }

    /**
     * @return 礼品类型 0 是礼包 1是奖池 2是礼包箱
     */
    public int getGbType() {
        return gbType;
    }

    /**
     * @return 1:定量,2:不定量,3:随机,null独享
     */
    public Integer getGbPlayType() {
        return gbPlayType;
    }

    /**
     * @return 外部网页兑换描述，供前端展示使用
     */
    public String getGbPlayTypeDesc() {
        return gbPlayTypeDesc;
    }

    /**
     * @return 外部网页兑换扩展属性，供前端点击点领取使用
     */
    public String getGbPlayTypeExt() {
        return gbPlayTypeExt;
    }

    /**
     * @return （100领完即止，展示领取按钮），101，领完即止（非前端点击点领取动作，页面上不展示领取按钮，而是领取成功按钮）
     */
    public Integer getReceType() {
        return receType;
    }

    public int getId() {
        return id;
    }

    /**
     * A missing needed list gives false instead of throwing.
     */
    public boolean isAdvancedGift() {
        return (needed != null) && needed.contains("INSTALL_GAME");
    }

    public String getItemExchangeDate() {
        return itemExchangeDate;
    }

    public String getItemExpireDate() {
        return itemExpireDate;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMainSiteUrl() {
        return mainSiteUrl;
    }

    public int getPublicCnt() {
        return publicCnt;
    }

    public int getSaleCnt() {
        return saleCnt;
    }

    public String getSaleSettingEndDate() {
        return saleSettingEndDate;
    }

    public String getSaleSettingStartDate() {
        return saleSettingStartDate;
    }

    public float getSdkRemainRate() {
        return sdkRemainRate;
    }

    /**
     * Returns the stored string. Pass it to State.findByAbbr to get a constant; a string that no
     * constant matches gives null.
     */
    public String getState() {
        return status;
    }

    public int getStocks() {
        return stocks;
    }

    public List<TimeSliceTO> getTimeSlice() {
        return timeSlice;
    }

    public String getWebChannelSiteUrl() {
        return webChannelSiteUrl;
    }

    public float getWebRemainRate() {
        return webRemainRate;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountUsage(String accountUsage) {
        this.accountUsage = accountUsage;
    }

    public void setAcquireRatio(float acquireRatio) {
        this.acquireRatio = acquireRatio;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setBookCnt(int bookCnt) {
        this.bookCnt = bookCnt;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelTO(BaseChannelTO channelTO) {
        this.channelTO = channelTO;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only a gbAmountType of 1 counts. gbAmountType is carried through the parcel as well.
     */
    public boolean isAmount() {
        return gbAmountType == 1;
    }

    public void setItemExchangeDate(String itemExchangeDate) {
        this.itemExchangeDate = itemExchangeDate;
    }

    public void setItemExpireDate(String itemExpireDate) {
        this.itemExpireDate = itemExpireDate;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMainSiteUrl(String mainSiteUrl) {
        this.mainSiteUrl = mainSiteUrl;
    }

    public void setNeeded(List<String> needed) {
        this.needed = needed;
    }

    public void setPublicCnt(int publicCnt) {
        this.publicCnt = publicCnt;
    }

    public void setSaleCnt(int saleCnt) {
        this.saleCnt = saleCnt;
    }

    public void setSaleSettingEndDate(String saleSettingEndDate) {
        this.saleSettingEndDate = saleSettingEndDate;
    }

    public void setSaleSettingStartDate(String saleSettingStartDate) {
        this.saleSettingStartDate = saleSettingStartDate;
    }

    public void setSdkRemainRate(float sdkRemainRate) {
        this.sdkRemainRate = sdkRemainRate;
    }

    /**
     * Any string, including one that no State matches, is stored as it is and parcelled unchanged.
     */
    public void setState(String status) {
        this.status = status;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public void setTimeSlice(List<TimeSliceTO> timeSlice) {
        this.timeSlice = timeSlice;
    }

    public void setWebChannelSiteUrl(String webChannelSiteUrl) {
        this.webChannelSiteUrl = webChannelSiteUrl;
    }

    public void setWebRemainRate(float webRemainRate) {
        this.webRemainRate = webRemainRate;
    }

    /**
     * Only a gbType of 2 gives true; 0, 1 and any other value give false.
     */
    public boolean isBagGift() {
        return gbType == 2;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field, from channelTO down to
     * gbAmountType. A new field must be added in the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channelTO, flags);
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(itemName);
        dest.writeString(saleSettingStartDate);
        dest.writeString(saleSettingEndDate);
        dest.writeInt(stocks);
        dest.writeInt(saleCnt);
        dest.writeString(description);
        dest.writeString(accountUsage);
        dest.writeFloat(acquireRatio);
        dest.writeString(itemExchangeDate);
        dest.writeString(itemExpireDate);
        // writeStringList and createStringArrayList keep a null list as null on the other side,
        // distinct from an empty list; writeTypedList and createTypedArrayList behave the same way
        // for timeSlice.
        dest.writeStringList(needed);
        dest.writeString(activityUrl);
        dest.writeString(mainSiteUrl);
        dest.writeString(webChannelSiteUrl);
        dest.writeTypedList(timeSlice);
        dest.writeInt(bookCnt);
        dest.writeInt(publicCnt);
        dest.writeString(accountName);
        dest.writeFloat(sdkRemainRate);
        dest.writeFloat(webRemainRate);
        dest.writeString(status);
        dest.writeInt(gbType);
        // writeValue tags the Integer with its type, so a null gbPlayType or receType survives the
        // round trip as null, which writeInt could not express.
        dest.writeValue(gbPlayType);
        dest.writeString(gbPlayTypeDesc);
        dest.writeString(gbPlayTypeExt);
        dest.writeValue(receType);
        dest.writeStringList(gabNeed);
        dest.writeInt(gbAmountType);
    }

    /**
     * Sorts by stock in descending order. For example, if this gift has 10 in stock and giftTo has
     * 5, the result is -1, so the gift with more stock comes first in an ascending sort.
     */
    public int compareTo(GiftTO giftTo) {
        if (this.stocks > giftTo.stocks) {
            return -1;
        } else if (this.stocks < giftTo.stocks) {
            return 1;
        } else {
            // On equal stock, the start date strings are compared lexically in ascending order.
            // A missing saleSettingStartDate sorts last. Text order matches time
            // order only for fixed-width formats.
            if (this.saleSettingStartDate == null) {
                return giftTo.saleSettingStartDate == null ? 0 : 1;
            } else if (giftTo.saleSettingStartDate == null) {
                return -1;
            }
            return this.saleSettingStartDate
                    .compareTo(giftTo.saleSettingStartDate);
        }
    }

    public GiftTO(Parcel in) {
        this.channelTO = in
                .readParcelable(BaseChannelTO.class.getClassLoader());
        this.id = in.readInt();
        this.categoryId = in.readInt();
        this.itemName = in.readString();
        this.saleSettingStartDate = in.readString();
        this.saleSettingEndDate = in.readString();
        this.stocks = in.readInt();
        this.saleCnt = in.readInt();
        this.description = in.readString();
        this.accountUsage = in.readString();
        this.acquireRatio = in.readFloat();
        this.itemExchangeDate = in.readString();
        this.itemExpireDate = in.readString();
        this.needed = in.createStringArrayList();
        this.activityUrl = in.readString();
        this.mainSiteUrl = in.readString();
        this.webChannelSiteUrl = in.readString();
        this.timeSlice = in.createTypedArrayList(TimeSliceTO.CREATOR);
        this.bookCnt = in.readInt();
        this.publicCnt = in.readInt();
        this.accountName = in.readString();
        this.sdkRemainRate = in.readFloat();
        this.webRemainRate = in.readFloat();
        this.status = in.readString();
        this.gbType = in.readInt();
        // The cast matches the Integer tagged by writeValue, and a null written there comes back
        // as null.
        this.gbPlayType = (Integer)in.readValue(Integer.class.getClassLoader());
        this.gbPlayTypeDesc = in.readString();
        this.gbPlayTypeExt = in.readString();
        this.receType = (Integer)in.readValue(Integer.class.getClassLoader());
        this.gabNeed = in.createStringArrayList();
        this.gbAmountType = in.readInt();
    }

    /**
     * Holds the stock available in one window between a start time and an end time, both kept as
     * strings. GiftTO carries a typed list of these and parcels them inside its own parcel through
     * this CREATOR.
     */
    public static class TimeSliceTO implements Parcelable {
        public static final Creator<TimeSliceTO> CREATOR =
                new Creator<TimeSliceTO>() {

                    public TimeSliceTO createFromParcel(Parcel source) {
                        return new TimeSliceTO(source);
                    }

                    public TimeSliceTO[] newArray(int size) {
                        return new TimeSliceTO[size];
                    }
                };

        private String startTime;

        private String endTime;

        private int stocks;

        public TimeSliceTO() {
            super();
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStocks() {
            return stocks;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStocks(int stocks) {
            this.stocks = stocks;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The order is startTime, endTime, stocks, and it must match the Parcel constructor below.
         * Both times are strings, so swapping them would reverse the window without any error.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeInt(stocks);
        }

        public TimeSliceTO(Parcel in) {
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.stocks = in.readInt();
        }

    }

}
