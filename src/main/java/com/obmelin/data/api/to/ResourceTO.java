/*
 * Maps one resource record from JSON through Gson, where @SerializedName renames keys such as
 * collectCnt to likeCnt, and carries it between Android components as a Parcelable. Its identity
 * is the text resourceType_id built by toString, which equals and hashCode both reuse, while
 * getKey for Keyed uses the id alone. writeToParcel and the Parcel constructor must handle every
 * field in the same order and with matching types, because a Parcel stores no field names. Several
 * getters turn a null id, type or list into zero or an empty list, so callers need no null checks
 * there.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.download.model2.Keyed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceTO implements Parcelable, Keyed {

    /**
     * Boxed so a missing id stays null; getId maps null to 0, but toString and getKey use the raw
     * field.
     */
    private Long id;
    private int hotCnt;
    private int commentCnt;
    /**
     * Gson fills this from the JSON key collectCnt, so the field name differs from the name in the
     * JSON; in the Parcel it is the fourth value.
     */
    @SerializedName("collectCnt")
    private int likeCnt;
    /**
     * Boxed like id; getResourceType turns null into 0, while toString prints a null type as the
     * text null.
     */
    private Long resourceType;
    private String name;
    private String enName;
    private String iconUrl;
    private String categoryName;
    private int categoryId;
    private int cornerIconType;
    private long publishDate;
    private String outline;
    private int stars;  //推荐星（编辑推荐）
    private int netArchiveCnt;//上网存档数
    //数据类型
    @SerializedName("dataType")
    private int dataType;
    //发布状态
    private int status;
    //更新时间
    @SerializedName("updateDate")
    private long updateDate;
    private long downloadId;

    //下载次数
    @SerializedName("downs")
    private int downloadCount;

    private boolean hasGift;

    //右下角标
    @SerializedName("lowerRightCornerIconType")
    private int secondCornerIconType;

    //版权
    @SerializedName("copyright")
    private int original;
    private String tagIds;

    private int maskType;

    private String operationStatus;//标签（如 已完结）

    private long activityDate;//活动日期

    /**
     * Starts empty so getFloatScore returns 0 until a value is set or parsed; it is kept as text,
     * so a non-numeric value also reads as 0 there.
     */
    private String score = "";

    //下载源
    @SerializedName("packageTOs")
    private List<PackageTO> packages;

    /**
     * 是否已购买
     */
    @SerializedName("hasBuy")
    private boolean hasBuy;

    @SerializedName("needPay")
    private boolean needPay;
    @SerializedName("bookStatus")
    private int bookStatus;

    /**
     * Parceled with writeParcelable, which records the concrete class, so reading it back needs a
     * class loader that can load MissionTO.
     */
    @SerializedName("missionRewardSimpleTO")
    private MissionTO missionRewardSimpleTO;
    //金币列表
    @SerializedName("missionRewards")
    private List<MissionTO> missionRewards;

    private boolean advVisible;
    private List<AdvGameTO> advGameList;

    //需要google
    @SerializedName("isNeedGoogle")
    private boolean needGoogle = false;
    //是否需要联网
    @SerializedName("isNeedNetwork")
    private boolean needNetwork;
    //需要加vpn
    @SerializedName("isVPN")
    private boolean needVPN;
    //是否有广告
    @SerializedName("isContainAD")
    private boolean haveAd;

    //是否有兼容性问题
    @SerializedName("currentDeviceCMPT")
    private boolean hasCompatibleProblem;

    private int selectPkgPosition;//选择下载包

    /**
     * Read from the JSON key netgameWelfareList; unlike packages and missionRewards, its getter
     * returns null when the list is absent.
     */
    @SerializedName("netgameWelfareList")
    private List<NetGamePayActivityTO> netGameWelfareList;

    private int activationItem;
    @SerializedName("amount")
    private float amount;//礼包价格
    private long createdDate;
    private int bookedCnt;

    /**
     * Parses score as a float: null or empty gives 0 without parsing, "4.5" gives 4.5f, and text
     * such as "n/a" throws NumberFormatException, which is caught and printed so the result is
     * again 0. Callers therefore cannot tell an empty score, an unreadable one and a real 0 apart.
     */
    public float getFloatScore() {
        try {
            if (TextUtils.isEmpty(score)) return 0;
            return Float.parseFloat(score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public long getActivityDate() {
        return activityDate;
    }

    public void setActivityDate(long activityDate) {
        this.activityDate = activityDate;
    }

    public int getNetArchiveCnt() {
        return netArchiveCnt;
    }

    public void setNetArchiveCnt(int netArchiveCnt) {
        this.netArchiveCnt = netArchiveCnt;
    }

    public String getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
    }

    public int getSecondCornerIconType() {
        return secondCornerIconType;
    }

    public void setSecondCornerIconType(int secondCornerIconType) {
        this.secondCornerIconType = secondCornerIconType;
    }

    public boolean isOriginal() {
        return original != 0;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument List<ResourceTO> at run time,
     * which erasure would otherwise drop; Gson needs it to turn a JSON array into ResourceTO
     * objects rather than generic maps.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<ResourceTO>>() {
        }.getType();
    }

    /**
     * Joins type and id with an underscore: resourceType 1 and id 42 give "1_42", and a null field
     * prints as null. equals and hashCode depend on this exact format, so changing it changes
     * which objects count as the same.
     */
    @Override
    public String toString() {
        return resourceType + "_" + id;
    }

    /**
     * Numeric codes for resourceType, declared as interface fields and so implicitly public,
     * static and final longs.
     */
    public interface ResourceType {
        long GAME = 1;
        long SOFTWARE = 2;
        long GAME_INFORMATION = 3;
        long INDIVIDUAL_INFORMATION = 10;//个人数据
        long NEWS = 7;
        long ORIGINAL = 8;
        long TOPIC = 6;
        long NETGAME = 5;
        long ARCADEGAME = 6;
        long FCGAME = 7;
        long FORUM = 14;
        long ARCHIVE = 9;
        long GBAGAME = 10;
        long NDSGAME = 11;
        long NG_INFORMATION = 12;
        long GAME_VIDEO = 19;
        long ORIGINAL_VIDEO = 21;
        long NG_VIDEO = 20;
        long NG_TRIAL_VIDEO = 22;
        long VIDEO = 25;
        long H5_URL = 23;//跳转连接
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Never returns null: a missing list gives a new empty ArrayList that is not stored, so adding
     * to it leaves this object unchanged; setPackages is needed to attach a list.
     */
    public List<PackageTO> getPackages() {
        return packages == null ? new ArrayList<PackageTO>() : packages;
    }

    public void setPackages(List<PackageTO> packages) {
        this.packages = packages;
    }

    /**
     * No-argument constructor; Gson uses it when present, so field initializers such as score = ""
     * and needGoogle = false apply before JSON values are written in.
     */
    public ResourceTO() {
    }

    // status 2 combined with the 0x20 data type flag marks a new game
    public boolean isGameNewGame() {
        // Both conditions must hold. With status 2, dataType 0x21 (33) gives 33 & 0x20 = 32 and so
        // true, while dataType 0x11 (17) gives 0 and false. Any status other than 2 gives false,
        // and the other bits of dataType do not matter.
        return getStatus() == 2 && (dataType & 0x20) == 32;
    }


    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Unboxes without throwing: a null id gives 0, so 0 also stands for an unset id.
     */
    public Long getId() {
        return id == null ? 0 : id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public int getHotCnt() {
        return hotCnt;
    }

    public void setHotCnt(int hotCnt) {
        this.hotCnt = hotCnt;
    }


    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    /**
     * Same null handling as getId: an unset type reads as 0.
     */
    public Long getResourceType() {
        return resourceType == null ? 0 : resourceType;
    }

    public void setResourceType(Long resourceType) {
        this.resourceType = resourceType;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getCornerIconType() {
        return cornerIconType;
    }

    public void setCornerIconType(int cornerIconType) {
        this.cornerIconType = cornerIconType;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is what the flag bits would
     * report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a write without the matching read shifts every later field
     * and corrupts the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null Long survives the trip; writeLong
        // could not carry null.
        dest.writeValue(this.id);
        dest.writeInt(this.hotCnt);
        dest.writeInt(this.commentCnt);
        dest.writeInt(this.likeCnt);
        dest.writeValue(this.resourceType);
        dest.writeString(this.name);
        dest.writeString(this.enName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.categoryName);
        dest.writeInt(this.categoryId);
        dest.writeInt(this.cornerIconType);
        dest.writeLong(this.publishDate);
        dest.writeString(this.outline);
        dest.writeInt(this.stars);
        dest.writeInt(this.netArchiveCnt);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.original);
        dest.writeInt(this.secondCornerIconType);
        // Booleans go out as one byte, 1 or 0, and are read back as true when not 0.
        dest.writeByte(hasGift ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maskType);
        dest.writeString(this.operationStatus);
        dest.writeLong(this.activityDate);
        dest.writeString(this.score);
        // writeTypedList writes a marker for a null list, which createTypedArrayList turns back
        // into null rather than an empty list.
        dest.writeTypedList(this.packages);
        dest.writeParcelable(this.missionRewardSimpleTO, flags);
        dest.writeTypedList(this.missionRewards);
        dest.writeByte(needGoogle ? (byte) 1 : (byte) 0);
        dest.writeByte(needNetwork ? (byte) 1 : (byte) 0);
        dest.writeByte(needVPN ? (byte) 1 : (byte) 0);
        dest.writeByte(haveAd ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCompatibleProblem ? 1 : (byte) 0);
        dest.writeInt(this.selectPkgPosition);
        dest.writeInt(status);
        dest.writeLong(createdDate);
        dest.writeString(tagIds);
        dest.writeLong(downloadId);
        dest.writeTypedList(advGameList);
        dest.writeByte(advVisible ? (byte) 1 : (byte) 0);
        dest.writeTypedList(netGameWelfareList);
        dest.writeInt(activationItem);
        dest.writeFloat(amount);
        dest.writeByte(needPay ? (byte) 1 : (byte) 0);
        dest.writeByte(hasBuy ? (byte) 1 : (byte) 0);
        dest.writeInt(bookStatus);
        dest.writeInt(dataType);
        dest.writeLong(updateDate);
        dest.writeInt(bookedCnt);
    }

    /**
     * Must mirror writeToParcel read for read. Long values come back through readValue with the
     * Long class loader, and each list is rebuilt with its element type's CREATOR.
     */
    public ResourceTO(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.hotCnt = in.readInt();
        this.commentCnt = in.readInt();
        this.likeCnt = in.readInt();
        this.resourceType = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.enName = in.readString();
        this.iconUrl = in.readString();
        this.categoryName = in.readString();
        this.categoryId = in.readInt();
        this.cornerIconType = in.readInt();
        this.publishDate = in.readLong();
        this.outline = in.readString();
        this.stars = in.readInt();
        this.netArchiveCnt = in.readInt();
        this.downloadCount = in.readInt();
        this.original = in.readInt();
        this.secondCornerIconType = in.readInt();
        this.hasGift = in.readByte() != 0;
        this.maskType = in.readInt();
        this.operationStatus = in.readString();
        this.activityDate = in.readLong();
        this.score = in.readString();
        this.packages = in.createTypedArrayList(PackageTO.CREATOR);
        this.missionRewardSimpleTO = in.readParcelable(MissionTO.class.getClassLoader());
        this.missionRewards = in.createTypedArrayList(MissionTO.CREATOR);
        this.needGoogle = in.readByte() != 0;
        this.needNetwork = in.readByte() != 0;
        this.needVPN = in.readByte() != 0;
        this.haveAd = in.readByte() != 0;
        this.hasCompatibleProblem = in.readByte() != 0;
        this.selectPkgPosition = in.readInt();
        status = in.readInt();
        createdDate = in.readLong();
        tagIds = in.readString();
        this.downloadId = in.readLong();
        advGameList = in.createTypedArrayList(AdvGameTO.CREATOR);
        this.advVisible = in.readByte() != 0;
        netGameWelfareList = in.createTypedArrayList(NetGamePayActivityTO.CREATOR);
        this.activationItem = in.readInt();
        this.amount = in.readFloat();
        this.needPay = in.readByte() != 0;
        this.hasBuy = in.readByte() != 0;
        this.bookStatus = in.readInt();
        this.dataType = in.readInt();
        this.updateDate = in.readLong();
        this.bookedCnt = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild a ResourceTO from a Parcel, for
     * example when it travels in an Intent or Bundle.
     */
    public static final Parcelable.Creator<ResourceTO> CREATOR = new Parcelable.Creator<ResourceTO>() {
        @Override
        public ResourceTO createFromParcel(Parcel source) {
            return new ResourceTO(source);
        }

        @Override
        public ResourceTO[] newArray(int size) {
            return new ResourceTO[size];
        }
    };

    /**
     * May return null, because the field has no default when parsed or unparceled.
     */
    public List<NetGamePayActivityTO> getNetGameWelfareList() {
        return netGameWelfareList;
    }

    public void setNetGameWelfareList(List<NetGamePayActivityTO> netGameWelfareList) {
        this.netGameWelfareList = netGameWelfareList;
    }

    //选中下载源的位置
    public int getSelectPkgPosition() {
        return selectPkgPosition;
    }

    public void setSelectPkgPosition(int selectPkgPosition) {
        this.selectPkgPosition = selectPkgPosition;
    }

    public boolean hasCompatibleProblem() {
        return hasCompatibleProblem;
    }

    public void setHasCompatibleProblem(boolean hasCompatibleProblem) {
        this.hasCompatibleProblem = hasCompatibleProblem;
    }

    public boolean haveAd() {
        return haveAd;
    }

    public void setHaveAd(boolean haveAd) {
        this.haveAd = haveAd;
    }

    public boolean isNeedNetwork() {
        return needNetwork;
    }

    public void setNeedNetwork(boolean needNetwork) {
        this.needNetwork = needNetwork;
    }

    public boolean isNeedVPN() {
        return needVPN;
    }

    public void setNeedVPN(boolean needVPN) {
        this.needVPN = needVPN;
    }

    public boolean isNeedGoogle() {
        return needGoogle;
    }

    public void setNeedGoogle(boolean needGoogle) {
        this.needGoogle = needGoogle;
    }

    public boolean isAdvVisible() {
        return advVisible;
    }

    public void setAdvVisible(boolean advVisible) {
        this.advVisible = advVisible;
    }

    public List<AdvGameTO> getAdvGameList() {
        return advGameList;
    }

    public void setAdvGameList(List<AdvGameTO> advGameList) {
        this.advGameList = advGameList;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }


    //金币信息
    public MissionTO getMissionRewardSimpleTO() {
        return missionRewardSimpleTO;
    }

    public void setMissionRewardSimpleTO(MissionTO missionRewardSimpleTO) {
        this.missionRewardSimpleTO = missionRewardSimpleTO;
    }

    /**
     * Same null handling as getPackages: a missing list yields a fresh empty list that is not
     * kept.
     */
    public List<MissionTO> getMissionRewards() {
        return missionRewards == null ? new ArrayList<MissionTO>() : missionRewards;
    }

    public void setMissionRewards(List<MissionTO> missionRewards) {
        this.missionRewards = missionRewards;
    }

    /**
     * Two objects are equal when their toString texts match, so only resourceType and id count;
     * two records of type 1 and id 42 are equal even if their names differ.
     */
    @Override
    public boolean equals(Object object) {
        if (this.toString().equals(object.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the same text that equals compares, so equal objects share a hash code, as HashMap
     * and HashSet require.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * The key is the id alone, without the type; String.valueOf gives the text null for a null id,
     * whereas getId gives 0.
     */
    @Override
    public String getKey() {
        return String.valueOf(id);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }


    public boolean isHasBuy() {
        return hasBuy;
    }


    public void setHasBuy(boolean hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getActivationItem() {
        return activationItem;
    }

    public void setActivationItem(int activationItem) {
        this.activationItem = activationItem;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getBookedCnt() {
        return bookedCnt;
    }

    public void setBookedCnt(int bookedCnt) {
        this.bookedCnt = bookedCnt;
    }
}
