/*
 * Holds one module of a welfare screen payload, as Gson fills it from JSON, and lets it pass
 * between Android components as a Parcelable. The JSON keys mission, daily, activity, giftpack,
 * product, vipPrivilege, lottery, lotteryRule and lotteryStyle feed the annotated fields. The
 * remaining fields bind under Gson's default naming. writeToParcel and the Parcel constructor form
 * a pair that must write and read the fields in one identical order. Nested lists and objects are
 * parcelled through each element type's own CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.ui.widget.WelfareLotteryTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WelfareModuleTO implements Parcelable {

    //模块类型：1任务中心	2福利 3活动 4积分商城 5基金 6vip特权 7抽奖 8快乐 9每日任务
    public static final int TYPE_TASK = 1;

    public static final int TYPE_GIFT = 2;

    public static final int TYPE_ACTION = 3;

    public static final int TYPE_GOLD_STORE = 4;

    public static final int TYPE_FUND = 5;

    public static final int TYPE_VIP_WELFARE = 6;

    public static final int TYPE_LOTTERY = 7;

    public static final int TYPE_LUCKY = 8;

    public static final int TYPE_DAILY_TASK = 9;

    /**
     * missionList and dailyTasks share the MissionTO element type but come from different JSON
     * keys, mission and daily, so they stay separate lists.
     */
    @SerializedName("mission")
    private List<MissionTO> missionList;
    @SerializedName("daily")
    private List<MissionTO> dailyTasks;
    @SerializedName("activity")
    private List<ActionTO> actionList;
    @SerializedName("giftpack")
    private List<WelfareGiftTO> giftList;
    @SerializedName("product")
    private List<WelfareProductTO> productList;
    @SerializedName("vipPrivilege")
    private WelfareVipPrivilegeTO vipPrivilege;
    @SerializedName("lottery")
    private WelfareLotteryTO lottery;
    @SerializedName("lotteryRule")
    private String lotteryRule;
    @SerializedName("lotteryStyle")
    private int lotteryStyle;

    private String advPicture;
    private int orderNo;
    private int status;
    private String title;
    /**
     * Expected to hold one of the TYPE_ constants above. Nothing in this class checks the value,
     * so any other number is stored and parcelled unchanged.
     */
    private int type;
    private String url;

    /**
     * Gson can build the instance through this empty constructor before it fills the fields. A key
     * absent from the JSON leaves its field at null, 0 or false.
     */
    public WelfareModuleTO() {
    }

    public List<ActionTO> getActionList() {
        return actionList;
    }

    public String getAdvPicture() {
        return advPicture;
    }

    public List<MissionTO> getDailyTasks() {
        return dailyTasks;
    }

    public List<WelfareGiftTO> getGiftList() {
        return giftList;
    }

    public WelfareLotteryTO getLottery() {
        return lottery;
    }

    public String getLotteryRule() {
        return lotteryRule;
    }

    public int getLotteryStyle() {
        return lotteryStyle;
    }

    public List<MissionTO> getMissionList() {
        return missionList;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public List<WelfareProductTO> getProductList() {
        return productList;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public WelfareVipPrivilegeTO getVipPrivilege() {
        return vipPrivilege;
    }

    public void setActionList(List<ActionTO> actionList) {
        this.actionList = actionList;
    }

    public void setAdvPicture(String advPicture) {
        this.advPicture = advPicture;
    }

    public void setDailyTasks(List<MissionTO> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public void setGiftList(List<WelfareGiftTO> giftList) {
        this.giftList = giftList;
    }

    public void setLottery(WelfareLotteryTO lottery) {
        this.lottery = lottery;
    }

    public void setLotteryRule(String lotteryRule) {
        this.lotteryRule = lotteryRule;
    }

    public void setLotteryStyle(int lotteryStyle) {
        this.lotteryStyle = lotteryStyle;
    }

    public void setMissionList(List<MissionTO> missionList) {
        this.missionList = missionList;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setProductList(List<WelfareProductTO> productList) {
        this.productList = productList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVipPrivilege(WelfareVipPrivilegeTO vipPrivilege) {
        this.vipPrivilege = vipPrivilege;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the same fields in the
        // same sequence, so adding or moving a field needs the same edit in both places, or every
        // later read picks up the wrong bytes. A null list is written as a -1 length and comes
        // back as null, not as an empty list.
        dest.writeTypedList(this.actionList);
        dest.writeTypedList(this.missionList);
        dest.writeTypedList(this.giftList);
        dest.writeTypedList(this.productList);
        // With flags 0 the nested object is written in full. A null vipPrivilege is recorded as
        // null and reads back as null.
        dest.writeParcelable(this.vipPrivilege, 0);
        dest.writeString(this.advPicture);
        dest.writeInt(this.orderNo);
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeString(this.url);
        // lottery and the three fields after it are written after url, away from their declaration
        // order; the constructor mirrors exactly this position.
        dest.writeParcelable(this.lottery, 0);
        dest.writeTypedList(this.dailyTasks);
        dest.writeString(this.lotteryRule);
        dest.writeInt(this.lotteryStyle);
    }

    public WelfareModuleTO(Parcel in) {
        // Each CREATOR rebuilds list elements of its own type; missionList and dailyTasks both use
        // MissionTO.CREATOR.
        this.actionList = in.createTypedArrayList(ActionTO.CREATOR);
        this.missionList = in.createTypedArrayList(MissionTO.CREATOR);
        this.giftList = in.createTypedArrayList(WelfareGiftTO.CREATOR);
        this.productList = in.createTypedArrayList(WelfareProductTO.CREATOR);
        // The class loader is used to locate the nested type's CREATOR from the class name stored
        // in the parcel.
        this.vipPrivilege = in.readParcelable(WelfareVipPrivilegeTO.class.getClassLoader());
        this.advPicture = in.readString();
        this.orderNo = in.readInt();
        this.status = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
        this.lottery = in.readParcelable(WelfareLotteryTO.class.getClassLoader());
        this.dailyTasks = in.createTypedArrayList(MissionTO.CREATOR);
        this.lotteryRule = in.readString();
        this.lotteryStyle = in.readInt();
    }

    /**
     * Android looks up this static field by name when it unparcels a WelfareModuleTO, including
     * each element of WelfareTO's module list.
     */
    public static final Creator<WelfareModuleTO> CREATOR = new Creator<WelfareModuleTO>() {
        @Override
        public WelfareModuleTO createFromParcel(Parcel source) {
            return new WelfareModuleTO(source);
        }

        @Override
        public WelfareModuleTO[] newArray(int size) {
            return new WelfareModuleTO[size];
        }
    };
}
