/*
 * Holds one post about a resource, decoded from JSON by Gson, and carries it between Android
 * components as a Parcelable. The post has mostly string and int fields plus an optional nested
 * SealBean. Gson matches fields by their Java names, except where SerializedName maps a different
 * key. writeToParcel and the Parcel constructor must stay in lockstep: they visit the same fields
 * in the same order with matching types. That order is not declaration order, since resIcon comes
 * after viewCnt. SealBean follows the same pattern and travels inside the post's stream through
 * writeParcelable and readParcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourcePostTO implements Parcelable {
    private String avatarUrl;
    private int channelFlag;
    private int commentCnt;
    private String content;
    private int costTime;
    private String dataType;
    private String device;
    /**
     * Gson fills essence from the JSON key "tag", not "essence"; the getter, setter and parcel
     * code all use the Java name.
     */
    @SerializedName("tag")
    private int essence;
    private int favCnt;
    private int goodRat;
    private String grade;
    private int identType;
    private String ip;
    private String ipAddress;
    /**
     * isVip is an int flag parcelled with writeInt, unlike stick, which is a boolean written as a
     * single byte.
     */
    private int isVip;
    private String mid;
    private String name;
    private String opTime;
    private int postId;
    private String pubTime;
    private String repTime;
    private String resIcon;
    private int resId;
    private String resTitle;
    /**
     * resType, tpUser and tpTime are longs and go through writeLong and readLong. Changing any of
     * them to int needs both parcel methods changed, or every later field is read from the wrong
     * offset.
     */
    private long resType;
    private String resourceKey;
    private String source;
    private int status;
    private boolean stick;
    private String title;
    private String udid;
    private String version;
    private int viewCnt;
    private String tpAvatar;
    private String tpUname;
    private long tpUser;
    //勋章
    private String sealReward;
    /**
     * Nested object from the JSON that stays null when the response has none. It is parcelled as a
     * whole SealBean through writeParcelable.
     */
    private SealBean seal;
    private long tpTime;

    /**
     * No-argument constructor for building an empty post, as Gson does before setting fields or as
     * callers do before using the setters.
     */
    public ResourcePostTO() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getChannelFlag() {
        return channelFlag;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public String getContent() {
        return content;
    }

    public int getCostTime() {
        return costTime;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDevice() {
        return device;
    }

    public int getEssence() {
        return essence;
    }

    public int getFavCnt() {
        return favCnt;
    }

    public int getGoodRat() {
        return goodRat;
    }

    public String getGrade() {
        return grade;
    }

    public int getIdentType() {
        return identType;
    }

    public String getIp() {
        return ip;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getOpTime() {
        return opTime;
    }

    public int getPostId() {
        return postId;
    }

    public String getPubTime() {
        return pubTime;
    }

    public String getRepTime() {
        return repTime;
    }

    public String getResIcon() {
        return resIcon;
    }

    public int getResId() {
        return resId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public long getResType() {
        return resType;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public SealBean getSeal() {
        return seal;
    }

    public String getSealReward() {
        return sealReward;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTpAvatar() {
        return tpAvatar;
    }

    public long getTpTime() {
        return tpTime;
    }

    public String getTpUname() {
        return tpUname;
    }

    public long getTpUser() {
        return tpUser;
    }

    public String getUdid() {
        return udid;
    }

    public String getVersion() {
        return version;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public boolean isStick() {
        return stick;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEssence(int essence) {
        this.essence = essence;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public void setGoodRat(int goodRat) {
        this.goodRat = goodRat;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIdentType(int identType) {
        this.identType = identType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setRepTime(String repTime) {
        this.repTime = repTime;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public void setResType(long resType) {
        this.resType = resType;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public void setSeal(SealBean seal) {
        this.seal = seal;
    }

    public void setSealReward(String sealReward) {
        this.sealReward = sealReward;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStick(boolean stick) {
        this.stick = stick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTpAvatar(String tpAvatar) {
        this.tpAvatar = tpAvatar;
    }

    public void setTpTime(long tpTime) {
        this.tpTime = tpTime;
    }

    public void setTpUname(String tpUname) {
        this.tpUname = tpUname;
    }

    public void setTpUser(long tpUser) {
        this.tpUser = tpUser;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.channelFlag);
        dest.writeInt(this.commentCnt);
        dest.writeString(this.content);
        dest.writeInt(this.costTime);
        dest.writeString(this.dataType);
        dest.writeString(this.device);
        dest.writeInt(this.essence);
        dest.writeInt(this.favCnt);
        dest.writeInt(this.goodRat);
        dest.writeString(this.grade);
        dest.writeInt(this.identType);
        dest.writeString(this.ip);
        dest.writeString(this.ipAddress);
        dest.writeInt(this.isVip);
        dest.writeString(this.mid);
        dest.writeString(this.name);
        dest.writeString(this.opTime);
        dest.writeInt(this.postId);
        dest.writeString(this.pubTime);
        dest.writeString(this.repTime);
        dest.writeInt(this.resId);
        dest.writeString(this.resTitle);
        dest.writeLong(this.resType);
        dest.writeString(this.resourceKey);
        dest.writeString(this.source);
        dest.writeInt(this.status);
        // stick goes out as byte 1 for true and 0 for false.
        dest.writeByte(this.stick ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.udid);
        dest.writeString(this.version);
        dest.writeInt(this.viewCnt);
        dest.writeString(this.resIcon);
        dest.writeString(this.tpAvatar);
        dest.writeString(this.tpUname);
        dest.writeLong(this.tpUser);
        dest.writeString(this.sealReward);
        // writeParcelable records the SealBean class name before its fields, and writes a null
        // marker when seal is null, so the reader can rebuild either case.
        dest.writeParcelable(this.seal, flags);
        dest.writeLong(this.tpTime);
    }

    /**
     * Rebuilds a post from a Parcel produced by writeToParcel, reading each value with the same
     * type and in the same order. Reading a long where an int was written would shift every later
     * field.
     */
    public ResourcePostTO(Parcel in) {
        this.avatarUrl = in.readString();
        this.channelFlag = in.readInt();
        this.commentCnt = in.readInt();
        this.content = in.readString();
        this.costTime = in.readInt();
        this.dataType = in.readString();
        this.device = in.readString();
        this.essence = in.readInt();
        this.favCnt = in.readInt();
        this.goodRat = in.readInt();
        this.grade = in.readString();
        this.identType = in.readInt();
        this.ip = in.readString();
        this.ipAddress = in.readString();
        this.isVip = in.readInt();
        this.mid = in.readString();
        this.name = in.readString();
        this.opTime = in.readString();
        this.postId = in.readInt();
        this.pubTime = in.readString();
        this.repTime = in.readString();
        this.resId = in.readInt();
        this.resTitle = in.readString();
        this.resType = in.readLong();
        this.resourceKey = in.readString();
        this.source = in.readString();
        this.status = in.readInt();
        // Any nonzero byte reads back as true: a written 1 gives true and a written 0 gives false.
        this.stick = in.readByte() != 0;
        this.title = in.readString();
        this.udid = in.readString();
        this.version = in.readString();
        this.viewCnt = in.readInt();
        this.resIcon = in.readString();
        this.tpAvatar = in.readString();
        this.tpUname = in.readString();
        this.tpUser = in.readLong();
        this.sealReward = in.readString();
        // SealBean's class loader lets the Parcel resolve the nested class named in the stream;
        // the result is null when a null seal was written.
        this.seal = in.readParcelable(SealBean.class.getClassLoader());
        this.tpTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to unmarshal ResourcePostTO objects from a
     * Parcel, singly or as typed lists and arrays. createFromParcel delegates to the Parcel
     * constructor, and newArray supplies correctly typed arrays.
     */
    public static final Parcelable.Creator<ResourcePostTO> CREATOR = new Parcelable.Creator<ResourcePostTO>() {
        @Override
        public ResourcePostTO createFromParcel(Parcel source) {
            return new ResourcePostTO(source);
        }

        @Override
        public ResourcePostTO[] newArray(int size) {
            return new ResourcePostTO[size];
        }
    };

    /**
     * Nested value object for the post's seal field, decoded from its own JSON object and
     * parcelled inside the post's stream.
     */
    public static class SealBean implements Parcelable {
        private String color;
        private int gold;
        private int leBean;
        /**
         * The JSON keys "name" and "opTime" inside the seal object land in nameX and opTimeX,
         * keeping them apart in code from the post's own name and opTime fields.
         */
        @SerializedName("name")
        private String nameX;
        @SerializedName("opTime")
        private String opTimeX;
        private int type;

        /**
         * Empty constructor for Gson or for callers that fill the seal through setters.
         */
        public SealBean() {
        }

        public String getColor() {
            return color;
        }

        public int getGold() {
            return gold;
        }

        public int getLeBean() {
            return leBean;
        }

        public String getNameX() {
            return nameX;
        }

        public String getOpTimeX() {
            return opTimeX;
        }

        public int getType() {
            return type;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setLeBean(int leBean) {
            this.leBean = leBean;
        }

        public void setNameX(String nameX) {
            this.nameX = nameX;
        }

        public void setOpTimeX(String opTimeX) {
            this.opTimeX = opTimeX;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeInt(this.gold);
            dest.writeInt(this.leBean);
            dest.writeString(this.nameX);
            dest.writeString(this.opTimeX);
            dest.writeInt(this.type);
        }

        public SealBean(Parcel in) {
            this.color = in.readString();
            this.gold = in.readInt();
            this.leBean = in.readInt();
            this.nameX = in.readString();
            this.opTimeX = in.readString();
            this.type = in.readInt();
        }

        /**
         * readParcelable in ResourcePostTO finds this CREATOR through the class name that
         * writeParcelable stored, then calls SealBean(Parcel).
         */
        public static final Parcelable.Creator<SealBean> CREATOR = new Parcelable.Creator<SealBean>() {
            @Override
            public SealBean createFromParcel(Parcel source) {
                return new SealBean(source);
            }

            @Override
            public SealBean[] newArray(int size) {
                return new SealBean[size];
            }
        };
    }
}
