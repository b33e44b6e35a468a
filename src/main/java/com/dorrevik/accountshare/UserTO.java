/*
 * Holds a user account that Gson fills from JSON, and carries it between Android components as a
 * Parcelable. Fields map from the key given in @SerializedName, or from the field name where none
 * is given. Profile data such as name, city and gender lives in a nested Member, and many
 * accessors simply pass through to it. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them, after the superclass part, so the two must change together. Identity
 * is decided by mid alone, and the error checks read the status inherited from ResTO.
 */
package com.dorrevik.accountshare;

import android.os.Parcel;
import android.os.Parcelable;

import account.LoginUrls;

import com.dorrevik.accountshare.core.ResTO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends ResTO, which supplies the inherited error code and message that hasError, hasErrorMsg
 * and hasVcodeUrl read, and owns the first section of the parcel.
 */
public class UserTO extends ResTO implements Parcelable {
	/**
	 * Android calls CREATOR to rebuild instances from a Parcel: createFromParcel defers to the
	 * Parcel constructor, and newArray returns a typed array of the requested size with null
	 * slots.
	 */
	public static final Creator<UserTO> CREATOR = new Creator<UserTO>() {
		@Override
		public UserTO createFromParcel(Parcel in) {
			return new UserTO(in);
		}
		
		@Override
	    public UserTO[] newArray(int size) {
	        return new UserTO[size];
	    }
	};
	/**
	 * isGetScore compares scoreCode against this value.
	 */
	@SuppressWarnings("unused")
	private final int CODE_GET_SCORE = 200;//已经领取积分
	@SerializedName("score_code")
	private int scoreCode;
	@SerializedName("integral")
	private int score;
	@SerializedName("wealth")
	private int coin;
	/**
	 * Starts as an empty Member so the pass-through accessors have an object to call before any
	 * data arrives. Deserialization may replace it, and every pass-through accessor calls it
	 * without a null check.
	 */
	@SerializedName("member")
	private Member member = new Member();
	/**
	 * access_token, refresh_token and se_access_token are held as three separate strings. The
	 * parcel writes them as token, refreshToken, secondToken, which is not the order they are
	 * declared here, so the constructor must follow the write order, not the field order.
	 */
	@SerializedName("access_token")
	private String token;
	/**
	 * The only value equals compares, and the value getIcon and setMember turn into the head-image
	 * URL.
	 */
	@SerializedName("mid")
	private long mid;
	@SuppressWarnings("unused")
	@SerializedName("password")
	private String password;
	@SuppressWarnings("unused")
	@SerializedName("last_login_time")
	private String lastLoginTimeStr;
	/**
	 * Numeric last-login time from key lastLoginTime, kept apart from lastLoginTimeStr, which
	 * comes from last_login_time; nothing here converts one into the other.
	 */
	@SerializedName("lastLoginTime")
	private long lastLoginTime;
	@SerializedName("created_date")
	private long createdDate;
	@SerializedName("loginStr")
	private String loginStr;
	/**
	 * Holds the string "0" when the no-arg constructor runs and JSON omits the key. The parcel
	 * constructor overwrites it with whatever was written, null included.
	 */
	@SerializedName("emi")
	private String encryptedStr = "0";
	@SerializedName("followCount")
	private int followNum;
	@SerializedName("fansCount")
	private int fansNum;
	@SerializedName("collectNumber")
	private int likeNum;
	@SerializedName("rewardScore")
	private int rewardScore;
	@SerializedName("rewardCoin")
	private int rewardCoin;
	/**
	 * isProtected reports true only for 1, and setProtected writes 1 or 0, while setPublicStatus
	 * stores any int as given, so a value such as 2 reads as not protected.
	 */
	@SuppressWarnings("unused")
	@SerializedName("isProtected")
	private int publicStatus = 0;
	@SerializedName("isFollowed")
	private boolean isFollowed;
	@SerializedName("vcode_url")
	private String vcodeUrl;
	@SerializedName("refresh_token")
	private String refreshToken;
	@SerializedName("missionCount")
	private int missionCount;
	@SerializedName("umid")
	private String umid;
	@SuppressWarnings("unused")
	@Deprecated
	private int identType;
	@SerializedName("se_access_token")
	private String secondToken;
	@SuppressWarnings("unused")
	@SerializedName("dorrevikMoney")
	private int beans;
	@SuppressWarnings("unused")
	@SerializedName("voucher")
	private int coupon;
	@SuppressWarnings("unused")
	@SerializedName("vipLevel")
	private int vipLevel;
	@SuppressWarnings("unused")
	@SerializedName("vipPoint")
	private int vipPoint;
	@SuppressWarnings("unused")
	@SerializedName("nextLevelPoint")
	private int nextLevelPoint;
	private String vipStatus;
	@SuppressWarnings("unused")
	@SerializedName("vipType")
	private String vipType;
	@SuppressWarnings("unused")
	@SerializedName("isVip")
	private int isVip;
	@SuppressWarnings("unused")
	@SerializedName("identList")
	private List<Ident> idents;
	/**
	 * Read from hasBindNum and exposed through isBindPhone and setBindPhone rather than through
	 * get-prefixed accessors.
	 */
	@SerializedName("hasBindNum")
	private boolean isBindPhone;
	@SuppressWarnings("unused")
	@SerializedName("countUserComment")
	private int countUserComment;
	@SuppressWarnings("unused")
	@SerializedName("countUserMedal")
	private int countUserMedal;
	@SuppressWarnings("unused")
	@SerializedName("countUserPost")
	private int countUserPost;
	@SuppressWarnings("unused")
	@SerializedName("downGameNum")
	private int downGameNum;
	
	@SuppressWarnings("unused")
	@SerializedName("button1_name")
	private String button1_name;
	@SuppressWarnings("unused")
	@SerializedName("button1_url")
	private String button1_url;

	@SuppressWarnings("unused")
	@SerializedName("button2_name")
	private String button2_name;
	@SuppressWarnings("unused")
	@SerializedName("button2_url")
	private String button2_url;
	@SuppressWarnings("unused")
	@SerializedName("allow_date")
	private long allow_date;
	@SuppressWarnings("unused")
	@SerializedName("forbid_code")
	private long forbid_code;
	@SuppressWarnings("unused")
	@SerializedName("forbid_type")
	private String forbid_type;
	@SuppressWarnings("unused")
	@SerializedName("num")
	private String num;
	
	private int certificationId;
	private int regDay;
	private long birthDate;
	private String certificationInfo;

	/**
	 * Two users are equal when their mid values match, whatever else differs. Because instanceof
	 * also accepts subclasses, a subclass instance with the same mid compares equal too.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof UserTO && mid == ((UserTO) o).mid;
	}

	/**
	 * Like every accessor that calls member, this reads through the current Member object and
	 * throws NullPointerException if member has been set to null.
	 */
	public String getAddr() {
		return member.getAddr();
	}

	public long getAllow_date() {
		return allow_date;
	}

	public int getAreaId() {
		return member.getAreaId();
	}

	public int getBeans() {
		return beans;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public String getBirthday() {
		return member.getBirthday();
	}

	public String getButton1_name() {
		return button1_name;
	}

	public String getButton1_url() {
		return button1_url;
	}

	public String getButton2_name() {
		return button2_name;
	}

	public String getButton2_url() {
		return button2_url;
	}

	public int getCertificationId() {
		return certificationId;
	}

	public String getCertificationInfo() {
		return certificationInfo;
	}

	public String getCity() {
		return member.getCity();
	}

	public int getCoin() {
		return coin;
	}

	public int getCountUserComment() {
		return countUserComment;
	}

	public int getCountUserMedal() {
		return countUserMedal;
	}

	public int getCountUserPost() {
		return countUserPost;
	}

	public int getCoupon() {
		return coupon;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public int getDownGameNum() {
		return downGameNum;
	}

	public String getEncryptedStr() {
		return encryptedStr;
	}

	public int getFansNum() {
		return fansNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public long getForbid_code() {
		return forbid_code;
	}

	public String getForbid_type() {
		return forbid_type;
	}

	public int getGender() {
		return member.getGender();
	}

	public int getGoldCount() {
		return member.getGoldCount();
	}

	public String getHobby() {
		return member.getHobby();
	}

	/**
	 * Builds the head-image URL from mid on each call instead of reading the icon stored in
	 * member, so setIcon does not change what this returns. With mid still 0, the URL is built
	 * from the text "0".
	 */
	public String getIcon() {
		return LoginUrls.getUserHeadUrl(String.valueOf(getMid()));
	}

	public int getIdentType() {
		return identType;
	}

	/**
	 * Returns the stored list itself, which stays null when identList was absent and nothing was
	 * set.
	 */
	public List<Ident> getIdents() {
		return idents;
	}

	public int getIsVip() {
		return isVip;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public String getLastLoginTimeStr() {
		return lastLoginTimeStr;
	}

	public int getLevel() {
		return member.getLevel();
	}

	public String getLevelName() {
		return member.getLevelName();
	}

	public int getLikeNum() {
		return likeNum;
	}

	public String getLoginStr() {
		return loginStr;
	}

	/**
	 * Returns the live Member rather than a copy, so changes made through it show up in every
	 * pass-through getter here.
	 */
	public Member getMember() {
		return member;
	}

	public long getMid() {
		return mid;
	}

	public int getMissionCount() {
		return missionCount;
	}

	public int getNextLevelPoint() {
		return nextLevelPoint;
	}

	public String getNickName() {
		return member.getNickName();
	}

	public String getNum() {
		return num;
	}

	public String getPassword() {
		return password;
	}

	public String getPhoneNum() {
		return member.getPhoneNum();
	}

	public int getPointCount() {
		return member.getPointCount();
	}

	public int getPublicStatus() {
		return publicStatus;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public int getRegDay() {
		return regDay;
	}

	public int getRewardCoin() {
		return rewardCoin;
	}

	public int getRewardScore() {
		return rewardScore;
	}

	public int getScore() {
		return score;
	}

	public int getScoreCode() {
		return scoreCode;
	}

	public String getSecondToken() {
		return secondToken;
	}

	public String getSignature() {
		return member.getSignature();
	}

	public String getToken() {
		return token;
	}

	public String getUmid() {
		return umid;
	}

	public String getUserName() {
		return member.getUserName();
	}

	public String getVcodeUrl() {
		return vcodeUrl;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getVipPoint() {
		return vipPoint;
	}

	public String getVipStatus() {
		return vipStatus;
	}

	public String getVipType() {
		return vipType;
	}
	
	/**
	 * Success is exactly error code 200; any other code, such as 0 or 2001, counts as an error.
	 */
	@Override
	public boolean hasError() {
		return getErrorCode() != 200;
	}
	
	/**
	 * Unlike hasError, this is true for any positive code, so a code of 200 with no message still
	 * returns true. Code 0 with a null message returns false.
	 */
	public boolean hasErrorMsg() {
		return getErrorCode() > 0 || getErrorMsg() != null;
	}

	/**
	 * Decides from the error code alone: only 2001 returns true, whether or not vcodeUrl holds a
	 * value.
	 */
	public boolean hasVcodeUrl() {
		return getErrorCode() == 2001;
	}

	public boolean isBindPhone() {
		return isBindPhone;
	}

	/**
	 * Only a certificationId of exactly 1 counts; the int default 0, or any other value, reads as
	 * not certified.
	 */
	public boolean isCert() {
		return getCertificationId() == 1;
	}

	public boolean isFollowed() {
		return isFollowed;
	}
	
	/**
	 * True only when scoreCode is 200. That number matches the success code in hasError, but it is
	 * compared against scoreCode, not against the error code.
	 */
	public boolean isGetScore() {
		return scoreCode == CODE_GET_SCORE;
	}

	public boolean isProtected() {
		return publicStatus == 1;
	}

	public void setAddr(String addr) {
		member.setAddr(addr);
	}

	public void setAllow_date(long allow_date) {
		this.allow_date = allow_date;
	}

	public void setAreaId(int areaId) {
		member.setAreaId(areaId);
	}

	public void setBeans(int beans) {
		this.beans = beans;
	}

	public void setBindPhone(boolean isBindPhone) {
		this.isBindPhone = isBindPhone;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public void setBirthday(String birthday) {
		member.setBirthday(birthday);
	}

	public void setButton1_name(String button1_name) {
		this.button1_name = button1_name;
	}

	public void setButton1_url(String button1_url) {
		this.button1_url = button1_url;
	}

	public void setButton2_name(String button2_name) {
		this.button2_name = button2_name;
	}

	public void setButton2_url(String button2_url) {
		this.button2_url = button2_url;
	}

	public void setCertificationId(int certificationId) {
		this.certificationId = certificationId;
	}

	public void setCertificationInfo(String certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public void setCity(String city) {
		member.setCity(city);
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public void setCountUserComment(int countUserComment) {
		this.countUserComment = countUserComment;
	}

	public void setCountUserMedal(int countUserMedal) {
		this.countUserMedal = countUserMedal;
	}

	public void setCountUserPost(int countUserPost) {
		this.countUserPost = countUserPost;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public void setDownGameNum(int downGameNum) {
		this.downGameNum = downGameNum;
	}

	public void setEncryptedStr(String encryptedStr) {
		this.encryptedStr = encryptedStr;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public void setForbid_code(long forbid_code) {
		this.forbid_code = forbid_code;
	}

	public void setForbid_type(String forbid_type) {
		this.forbid_type = forbid_type;
	}

	public void setGender(int gender) {
		member.setGender(gender);
	}

	public void setGoldCount(int goldCount) {
		member.setGoldCount(goldCount);
	}

	public void setIcon(String icon) {
		member.setIcon(icon);
	}

	public void setIdentType(int identType) {
		this.identType = identType;
	}

	public void setIdents(List<Ident> idents) {
		this.idents = idents;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLastLoginTimeStr(String lastLoginTimeStr) {
		this.lastLoginTimeStr = lastLoginTimeStr;
	}

	public void setLevel(int level) {
		member.setLevel(level);
	}

	public void setLevelName(String levelName) {
		member.setLevelName(levelName);
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public void setLoginStr(String loginStr) {
		this.loginStr = loginStr;
	}

	/**
	 * Keeps the passed Member itself, so the caller shares it, and overwrites its icon with the
	 * URL built from the current mid. Call setMid first, or the icon is built from the old mid. A
	 * null argument fails at the setIcon call.
	 */
	public void setMember(Member member) {
		this.member = member;
		this.member.setIcon(LoginUrls.getUserHeadUrl(String.valueOf(getMid())));
		
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setMissionCount(int missionCount) {
		this.missionCount = missionCount;
	}

	public void setNextLevelPoint(int nextLevelPoint) {
		this.nextLevelPoint = nextLevelPoint;
	}

	public void setNickName(String nickName) {
		member.setNickName(nickName);
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhoneNum(String phoneNum) {
		member.setPhoneNum(phoneNum);
	}

	public void setPointCount(int pointCount) {
		member.setPointCount(pointCount);
	}

	public void setProtected(boolean isProtected) {
		publicStatus = isProtected ? 1 : 0;
	}

	public void setPublicStatus(int publicStatus) {
		this.publicStatus = publicStatus;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setRegDay(int regDay) {
		this.regDay = regDay;
	}

	public void setRewardCoin(int rewardCoin) {
		this.rewardCoin = rewardCoin;
	}

	public void setRewardScore(int rewardScore) {
		this.rewardScore = rewardScore;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScoreCode(int scoreCode) {
		this.scoreCode = scoreCode;
	}

	public void setSecondToken(String secondToken) {
		this.secondToken = secondToken;
	}

	public void setSignature(String signature) {
		member.setSignature(signature);
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	public void setUserName(String userName) {
		member.setUserName(userName);
	}

	public void setVcodeUrl(String vcodeUrl) {
		this.vcodeUrl = vcodeUrl;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipPoint(int vipPoint) {
		this.vipPoint = vipPoint;
	}

	public void setVipStatus(String vipStatus) {
		this.vipStatus = vipStatus;
	}

	public void setVipType(String vipType) {
		this.vipType = vipType;
	}

	/**
	 * Returns only the member's user name, so logging or concatenating a UserTO shows that name
	 * and nothing about mid or tokens.
	 */
	@Override
	public String toString() {
		return member.getUserName();
	}
	
	/**
	 * 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Superclass fields go first, then every field in a fixed order that UserTO(Parcel) mirrors
	 * read for read. Adding, removing or reordering one write without the matching read shifts
	 * every later value. Booleans go out as a byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.scoreCode);
		dest.writeInt(this.score);
		dest.writeInt(this.coin);
		// writeParcelable records the class name before the contents, so readParcelable can find
		// the right creator on the other side.
		dest.writeParcelable(this.member, flags);
		dest.writeString(this.token);
		dest.writeString(this.refreshToken);
		dest.writeString(this.secondToken);
		dest.writeLong(this.mid);
		dest.writeString(this.password);
		dest.writeString(this.lastLoginTimeStr);
		dest.writeLong(this.lastLoginTime);
		dest.writeLong(this.createdDate);
		dest.writeString(this.loginStr);
		dest.writeString(this.encryptedStr);
		dest.writeInt(this.followNum);
		dest.writeInt(this.fansNum);
		dest.writeInt(this.likeNum);
		dest.writeInt(this.rewardScore);
		dest.writeInt(this.rewardCoin);
		dest.writeInt(this.publicStatus);
		dest.writeByte(isFollowed ? (byte) 1 : (byte) 0);
		dest.writeString(this.vcodeUrl);
		dest.writeInt(this.missionCount);
		dest.writeString(this.umid);
		dest.writeInt(this.identType);
		dest.writeInt(this.beans);
		dest.writeInt(this.coupon);
		dest.writeInt(this.vipLevel);
		dest.writeInt(this.vipPoint);
		dest.writeInt(this.nextLevelPoint);
		dest.writeString(this.vipStatus);
		dest.writeString(this.vipType);
		dest.writeInt(this.isVip);
		// writeTypedList writes the size first, and -1 for a null list, so createTypedArrayList on
		// the reading side returns null rather than an empty list.
		dest.writeTypedList(idents);
		dest.writeByte(this.isBindPhone ? (byte) 1 : (byte) 0);
		dest.writeInt(this.countUserComment);
		dest.writeInt(this.countUserMedal);
		dest.writeInt(this.countUserPost);
		dest.writeInt(this.downGameNum);
		dest.writeString(this.button1_name);
		dest.writeString(this.button1_url);
		dest.writeString(this.button2_name);
		dest.writeString(this.button2_url);
		dest.writeLong(this.allow_date);
		dest.writeLong(this.forbid_code);
		dest.writeString(this.forbid_type);
		dest.writeString(this.num);
		dest.writeInt(this.certificationId);
		dest.writeInt(this.regDay);
		dest.writeLong(this.birthDate);
		dest.writeString(this.certificationInfo);
	}

	/**
	 * Used for direct construction and by Gson; field initializers give member an empty Member and
	 * encryptedStr the string "0".
	 */
	public UserTO() {
	}

	/**
	 * super(in) must run first because the superclass data sits at the front of the parcel. Each
	 * read below then takes the next value, so reading an int where a long was written misaligns
	 * everything after it.
	 */
	public UserTO(Parcel in) {
		super(in);
		this.scoreCode = in.readInt();
		this.score = in.readInt();
		this.coin = in.readInt();
		// Passes Member's class loader so the nested Parcelable class can be resolved while
		// unparcelling.
		this.member = in.readParcelable(Member.class.getClassLoader());
		this.token = in.readString();
		this.refreshToken = in.readString();
		this.secondToken = in.readString();
		this.mid = in.readLong();
		this.password = in.readString();
		this.lastLoginTimeStr = in.readString();
		this.lastLoginTime = in.readLong();
		this.createdDate = in.readLong();
		this.loginStr = in.readString();
		this.encryptedStr = in.readString();
		this.followNum = in.readInt();
		this.fansNum = in.readInt();
		this.likeNum = in.readInt();
		this.rewardScore = in.readInt();
		this.rewardCoin = in.readInt();
		this.publicStatus = in.readInt();
		// Any nonzero byte reads as true, matching the 1 or 0 written.
		this.isFollowed = in.readByte() != 0;
		this.vcodeUrl = in.readString();
		this.missionCount = in.readInt();
		this.umid = in.readString();
		this.identType = in.readInt();
		this.beans = in.readInt();
		this.coupon = in.readInt();
		this.vipLevel = in.readInt();
		this.vipPoint = in.readInt();
		this.nextLevelPoint = in.readInt();
		this.vipStatus = in.readString();
		this.vipType = in.readString();
		this.isVip = in.readInt();
		this.idents = in.createTypedArrayList(Ident.CREATOR);
		this.isBindPhone = in.readByte() != 0;
		this.countUserComment = in.readInt();
		this.countUserMedal = in.readInt();
		this.countUserPost = in.readInt();
		this.downGameNum = in.readInt();
		this.button1_name = in.readString();
		this.button1_url = in.readString();
		this.button2_name = in.readString();
		this.button2_url = in.readString();
		this.allow_date = in.readLong();
		this.forbid_code = in.readLong();
		this.forbid_type = in.readString();
		this.num = in.readString();
		this.certificationId = in.readInt();
		this.regDay = in.readInt();
		this.birthDate = in.readLong();
		this.certificationInfo = in.readString();
	}

	/**
	 * One entry of identList: a type code, two text fields and a mid. It is filled only by Gson or
	 * from a parcel, since it has getters but no setters.
	 */
	@SuppressWarnings("unused")
	public static class Ident implements Parcelable {
		public static final Creator<Ident> CREATOR = new Creator<Ident>() {
			@Override
			public Ident createFromParcel(Parcel source) {
				return new Ident(source);
			}

			@Override
			public Ident[] newArray(int size) {
				return new Ident[size];
			}
		};
		@SerializedName("type")
		private int type;
		@SerializedName("info")
		private String info;
		@SerializedName("note")
		private String note;
		@SerializedName("mid")
		private long mid;

		public String getInfo() {
			return info;
		}

		public long getMid() {
			return mid;
		}

		public String getNote() {
			return note;
		}

		public int getType() {
			return type;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes type, info, note, mid; Ident(Parcel) reads in the same order and must change with
		 * it.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.type);
			dest.writeString(this.info);
			dest.writeString(this.note);
			dest.writeLong(this.mid);
		}

		public Ident() {
		}

		public Ident(Parcel in) {
			this.type = in.readInt();
			this.info = in.readString();
			this.note = in.readString();
			this.mid = in.readLong();
		}
	}
}
