/*
 * Holds the full detail record of one resource on top of the fields inherited from ResourceTO.
 * Gson fills it from JSON: annotated fields take the key in @SerializedName, and the others take
 * their own field name as the key. As a Parcelable, writeToParcel writes the superclass part and
 * then its own fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR calls that constructor. Several list getters and getGrade return a new empty
 * object when the field is null, so callers of those getters need no null check.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceDetailTO extends ResourceTO {

    /**
     * Filled from the JSON key "languageTypeNames" and exposed through getLanguage and
     * setLanguage.
     */
    @SerializedName("languageTypeNames")
    private String language;

    @SerializedName("chargeTypeName")
    private String chargeTypeName;

    @SerializedName("installNotes")
    private String installNotes;

    @SerializedName("goodRatedCnt")
    private int goodRatedCnt;

    @SerializedName("badRatedCnt")
    private int badRatedCnt;

    @SerializedName("description")
    private String description;

    @SerializedName("developerSay")
    private DeveloperSayTO developerSay;

    /**
     * Has no annotation, so Gson matches the JSON key "wapUrl". It has a getter but no setter, and
     * writeToParcel does not write it, so a copy rebuilt from a Parcel holds null here.
     */
    private String wapUrl;

    /**
     * Matched by its field name. In the parcel it is written right after description, even though
     * it is declared elsewhere.
     */
    private String stripDescription;

    @SerializedName("videoWebUrl")
    private String videoWebUrl;

    @SerializedName("videoStreamUrl")
    private String videoStreamUrl;

    /**
     * Read back with createStringArrayList, so after a Parcel round trip this is an ArrayList, or
     * null if null was written.
     */
    @SerializedName("snapshotUrls")
    private List<String> snapshots;

    @SerializedName("vendorId")
    private int vendorId;

    @SerializedName("vendorName")
    private String vendorName;

    /**
     * Filled from the JSON key "csInfo" and exposed as getServiceInfo.
     */
    @SerializedName("csInfo")
    private String serviceInfo;

    @SerializedName("tagsArray")
    private List<String> tagList;

    private int addWomLevel;

    /**
     * Filled from "channelId" and marked deprecated. It is still parcelled as a long between
     * addWomLevel and forumId, so it must stay in both parcel methods unless both are changed
     * together.
     */
    @SerializedName("channelId")
    @Deprecated
    private long mainId;

    @SerializedName("forumId")
    private long forumId;

    /**
     * getGrade never returns null: when this field is null, it returns a new ResourceDetaiGradeTO.
     */
    @SerializedName("grade")
    private ResourceDetaiGradeTO grade;

    /**
     * Declared as ArrayList rather than List, so the setter only accepts an ArrayList.
     * createTypedArrayList also produces one when reading.
     */
    @SerializedName("systemResLabels")
    private ArrayList<ImpressLabelSystemTO> systemResLabels;

    @SerializedName("topResLabels")
    private List<ImpressLabelTopTO> topResLabels;

    @SerializedName("categoryTabTOs")
    private List<ResourceCategoryTabTO> categoryTabTOs;

    @SerializedName("topCustomResLabels")
    private List<ImpressLabelTopTO> topCustomResLabels;

    /**
     * Like newsInfo, secondDownQQs, activity, cpShortName and updateNotes, this field has no
     * annotation, so Gson uses the field name as the JSON key.
     */
    private List<ResourceDimsItemTO> dimsItems;

    //资源的安装数
    private int appInstalledCount;

    @SerializedName("userRunCount")
    private int userRunCount;

    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("isScoreDimsShow")
    private boolean isScoreDimsShow;

    private List<NewsTO> newsInfo;

    @SerializedName("qqQun")
    private List<QQqunTO> qqQun;

    @SerializedName("bigEvent")
    private BigEventTO bigEvent;

    //	 客服列表
    @SerializedName("customerList")
    private List<CustomerTO> customerList;

    /**
     * Kept as a raw int flag. No boolean view of it is provided, unlike hasHy.
     */
    @SerializedName("hasSearchArea")
    private int hasSearchArea;

    private ActionTO activity;

    @SerializedName("netgamePayActivity")
    private List<NetGamePayActivityTO> netGamePayActivity;

    private List<QQServerInfoTO> secondDownQQs;

    @SerializedName("newComNum")
    private int newComNum;
    @SerializedName("hotComNum")
    private int hotComNum;

    @SerializedName("postNum")
    private int postNum;

    /**
     * Filled from "downsDesc" but reached through getDownDesc and setDownDesc.
     */
    @SerializedName("downsDesc")
    private String downsDesc;

    /**
     * Filled from "rating" but reached through getRatting and setRatting.
     */
    @SerializedName("rating")
    private int rating;

    @SerializedName("bookDesc")
    private String bookDesc;

    private String cpShortName;

    private String updateNotes;
    /**
     * This field and topGameVideo are not written by writeToParcel, so an instance rebuilt from a
     * Parcel has 0 and null here.
     */
    private int newGameVideoCnt;
    private GameVideoTo topGameVideo;

    public ResourceDetailTO() {
    }

    public void setNewGameVideoCnt(int newGameVideoCnt) {
        this.newGameVideoCnt = newGameVideoCnt;
    }

    public void setTopGameVideo(GameVideoTo topGameVideo) {
        this.topGameVideo = topGameVideo;
    }

    public int getNewGameVideoCnt() {
        return newGameVideoCnt;
    }

    public GameVideoTo getTopGameVideo() {
        return topGameVideo;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

	/**
	 * Not part of the parcel form either: after a round trip it is null.
	 */
	private String shareImage;

    private int hasHy;

    /**
     * Returns true only when hasHy is exactly 1. The values 0, 2 and -1 all give false.
     */
    public boolean getHasHy() {
        return hasHy == 1;
    }

    public void setHasHy(int hasHy) {
        this.hasHy = hasHy;
    }

	/**
	 * The anonymous TypeToken subclass keeps the generic argument at runtime. Gson can then turn a
	 * JSON array into a List of ResourceDetailTO instead of a list of generic maps.
	 */
	public static Type getTypeToken() {
		return new TypeToken<List<ResourceDetailTO>>() {
		}.getType();
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getChargeTypeName() {
		return chargeTypeName;
	}

	public void setChargeTypeName(String chargeTypeName) {
		this.chargeTypeName = chargeTypeName;
	}

	public String getInstallNotes() {
		return installNotes;
	}

	public void setInstallNotes(String installNotes) {
		this.installNotes = installNotes;
	}

	public int getGoodRatedCnt() {
		return goodRatedCnt;
	}

	public void setGoodRatedCnt(int goodRatedCnt) {
		this.goodRatedCnt = goodRatedCnt;
	}

	public int getBadRatedCnt() {
		return badRatedCnt;
	}

	public void setBadRatedCnt(int badRatedCnt) {
		this.badRatedCnt = badRatedCnt;
	}

	public String getCpShortName() {
		return cpShortName;
	}

	public void setCpShortName(String cpShortName) {
		this.cpShortName = cpShortName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DeveloperSayTO getDeveloperSay() {
		return developerSay;
	}

	public void setDeveloperSay(DeveloperSayTO developerSay) {
		this.developerSay = developerSay;
	}

	public String getVideoWebUrl() {
		return videoWebUrl;
	}

	public void setVideoWebUrl(String videoWebUrl) {
		this.videoWebUrl = videoWebUrl;
	}

	public String getVideoStreamUrl() {
		return videoStreamUrl;
	}

	public void setVideoStreamUrl(String videoStreamUrl) {
		this.videoStreamUrl = videoStreamUrl;
	}

	public List<String> getSnapshots() {
		return snapshots;
	}

	public void setSnapshots(List<String> snapshots) {
		this.snapshots = snapshots;
	}

	public int getVendorId() {
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/**
	 * When tagList is null, each call returns a new empty list. Items added to that list are not
	 * kept on this object; use setTagList to store a list.
	 */
	public List<String> getTagList() {
		if (tagList == null) {
			return new ArrayList<String>();
		} else {
			return tagList;
		}
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	public int getAddWomLevel() {
		return addWomLevel;
	}

	public void setAddWomLevel(int addWomLevel) {
		this.addWomLevel = addWomLevel;
	}

	public long getMainId() {
		return mainId;
	}

	public void setMainId(long mainId) {
		this.mainId = mainId;
	}

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	/**
	 * Returns a new, empty ResourceDetaiGradeTO on each call while grade is null. Changes made to
	 * that instance are lost unless it is passed to setGrade.
	 */
	public ResourceDetaiGradeTO getGrade() {
		if (grade == null) {
			return new ResourceDetaiGradeTO();
		} else {
			return grade;
		}
	}

	public void setGrade(ResourceDetaiGradeTO grade) {
		this.grade = grade;
	}

	/**
	 * Uses the same null fallback as getTagList, as do the getters for topResLabels,
	 * categoryTabTOs, topCustomResLabels, qqQun and customerList.
	 */
	public ArrayList<ImpressLabelSystemTO> getSystemResLabels() {
		if (systemResLabels == null) {
			return new ArrayList<ImpressLabelSystemTO>();
		} else {
			return systemResLabels;
		}
	}

	public void setSystemResLabels(ArrayList<ImpressLabelSystemTO> systemResLabels) {
		this.systemResLabels = systemResLabels;
	}

	public List<ImpressLabelTopTO> getTopResLabels() {
		if (topResLabels == null) {
			return new ArrayList<ImpressLabelTopTO>();
		} else {
			return topResLabels;
		}
	}

	public void setTopResLabels(List<ImpressLabelTopTO> topResLabels) {
		this.topResLabels = topResLabels;
	}

	public List<ResourceCategoryTabTO> getCategoryTabTOs() {
		if (categoryTabTOs == null) {
			return new ArrayList<ResourceCategoryTabTO>();
		} else {
			return categoryTabTOs;
		}
	}

	public void setCategoryTabTOs(List<ResourceCategoryTabTO> categoryTabTOs) {
		this.categoryTabTOs = categoryTabTOs;
	}

	public List<ImpressLabelTopTO> getTopCustomResLabels() {
		if (topCustomResLabels == null) {
			return new ArrayList<ImpressLabelTopTO>();
		} else {
			return topCustomResLabels;
		}
	}

	public void setTopCustomResLabels(List<ImpressLabelTopTO> topCustomResLabels) {
		this.topCustomResLabels = topCustomResLabels;
	}

	/**
	 * Unlike the label getters, this one can return null, as can getNewsInfo,
	 * getNetGamePayActivity and getSecondDownQQs.
	 */
	public List<ResourceDimsItemTO> getDimsItems() {
		return dimsItems;
	}

	public void setDimsItems(List<ResourceDimsItemTO> dimsItems) {
		this.dimsItems = dimsItems;
	}

	public int getAppInstalledCount() {
		return appInstalledCount;
	}

	public void setAppInstalledCount(int appInstalledCount) {
		this.appInstalledCount = appInstalledCount;
	}

	public int getUserRunCount() {
		return userRunCount;
	}

	public void setUserRunCount(int userRunCount) {
		this.userRunCount = userRunCount;
	}

	public boolean isScoreDimsShow() {
		return isScoreDimsShow;
	}

	public void setScoreDimsShow(boolean isScoreDimsShow) {
		this.isScoreDimsShow = isScoreDimsShow;
	}

	public List<NewsTO> getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(List<NewsTO> newsInfo) {
		this.newsInfo = newsInfo;
	}

	public List<QQqunTO> getQqQun() {
		if (qqQun == null) {
			return new ArrayList<QQqunTO>();
		} else {
			return qqQun;
		}
	}

	public void setQqQun(List<QQqunTO> qqQun) {
		this.qqQun = qqQun;
	}

	public BigEventTO getBigEvent() {
		return bigEvent;
	}

	public void setBigEvent(BigEventTO bigEvent) {
		this.bigEvent = bigEvent;
	}

	public List<CustomerTO> getCustomerList() {
		if (customerList == null) {
			return new ArrayList<CustomerTO>();
		} else {
			return customerList;
		}
	}

	public void setCustomerList(List<CustomerTO> customerList) {
		this.customerList = customerList;
	}

	public int getHasSearchArea() {
		return hasSearchArea;
	}

	public void setHasSearchArea(int hasSearchArea) {
		this.hasSearchArea = hasSearchArea;
	}

	public ActionTO getActivity() {
		return activity;
	}

	public void setActivity(ActionTO activity) {
		this.activity = activity;
	}

	public List<NetGamePayActivityTO> getNetGamePayActivity() {
		return netGamePayActivity;
	}

	public void setNetGamePayActivity(List<NetGamePayActivityTO> netGamePayActivity) {
		this.netGamePayActivity = netGamePayActivity;
	}

	public List<QQServerInfoTO> getSecondDownQQs() {
		return secondDownQQs;
	}

	public void setSecondDownQQs(List<QQServerInfoTO> secondDownQQs) {
		this.secondDownQQs = secondDownQQs;
	}

	public int getNewComNum() {
		return newComNum;
	}

	public void setNewComNum(int newComNum) {
		this.newComNum = newComNum;
	}

	public int getHotComNum() {
		return hotComNum;
	}

	public void setHotComNum(int hotComNum) {
		this.hotComNum = hotComNum;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}


    public String getStripDescription() {
        return stripDescription;
    }

    public void setStripDescription(String stripDescription) {
        this.stripDescription = stripDescription;
    }

    /**
     * True when the inherited status is 2 and bit 5 of dataType is set. For example, dataType 33
     * gives (33 & 32) >> 5 = 1, so the result is true. dataType 31 gives 0, so the result is false
     * whatever the status.
     */
    public boolean isNewGame() {
        return (this.getStatus() == 2) && (((this.getDataType() & 32) >> 5) == 1);
    }

    public String getDownDesc() {
        return downsDesc;
    }

    public void setDownDesc(String downDesc) {
        this.downsDesc = downDesc;
    }

    /**
     * Returns the value that Gson reads from the JSON key "rating".
     */
    public int getRatting() {
        return rating;
    }

    public void setRatting(int rating) {
        this.rating = rating;
    }


    public String getBookDesc() {
        return bookDesc;
    }

    public void setBookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareImage() {
        return shareImage;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The superclass fields must come first, because the Parcel constructor calls super(in)
        // before reading anything else.
        super.writeToParcel(parcel, flags);

        // Each write below pairs with one read in the Parcel constructor, in the same position and
        // with the same type. A field added, removed or moved on one side must change the same way
        // on the other, or every later field reads the wrong bytes.
        parcel.writeString(this.language);
        parcel.writeString(this.chargeTypeName);
        parcel.writeString(this.installNotes);
        parcel.writeInt(this.goodRatedCnt);
        parcel.writeInt(this.badRatedCnt);
        parcel.writeString(this.description);
        parcel.writeString(this.stripDescription);
        parcel.writeString(this.videoWebUrl);
        parcel.writeString(this.videoStreamUrl);
        // writeStringList accepts null and marks it, so createStringArrayList later gives back
        // null rather than an empty list.
        parcel.writeStringList(this.snapshots);
        parcel.writeInt(this.vendorId);
        parcel.writeString(this.vendorName);
        parcel.writeString(this.serviceInfo);
        parcel.writeStringList(this.tagList);
        parcel.writeInt(this.addWomLevel);
        parcel.writeLong(this.mainId);
        parcel.writeLong(this.forumId);
        // writeParcelable accepts null. It writes the class name ahead of the data, and the
        // constructor reads it back with that class's class loader.
        parcel.writeParcelable(this.grade, flags);
        // A null list is written as a marker, and createTypedArrayList turns it back into null.
        // The getters with an empty-list fallback hide that null from callers.
        parcel.writeTypedList(this.systemResLabels);
        parcel.writeTypedList(this.topResLabels);
        parcel.writeTypedList(this.categoryTabTOs);
        parcel.writeTypedList(this.topCustomResLabels);
        parcel.writeTypedList(this.dimsItems);
        parcel.writeInt(this.appInstalledCount);
        parcel.writeInt(this.userRunCount);
        parcel.writeByte(this.isScoreDimsShow ? (byte) 1 : (byte) 0);
        parcel.writeTypedList(this.newsInfo);
        parcel.writeTypedList(this.qqQun);
        parcel.writeParcelable(this.bigEvent, flags);
        parcel.writeTypedList(this.customerList);
        parcel.writeInt(this.hasSearchArea);
        parcel.writeParcelable(this.activity, flags);
        parcel.writeTypedList(this.netGamePayActivity);
        parcel.writeTypedList(this.secondDownQQs);
        // Written here, late in the order, although the field is declared near the top. Only the
        // position in this sequence matters.
        parcel.writeParcelable(this.developerSay, flags);
        parcel.writeInt(this.newComNum);
        parcel.writeInt(this.hotComNum);
        parcel.writeInt(this.postNum);
        parcel.writeString(this.downsDesc);
        parcel.writeInt(this.rating);
        parcel.writeString(this.bookDesc);
        parcel.writeString(this.cpShortName);
        parcel.writeString(this.updateNotes);
        // hasHy is the last value written, and the constructor reads it last.
        parcel.writeInt(this.hasHy);
    }

    /**
     * Rebuilds an instance by reading the superclass part and then each field in exactly the order
     * writeToParcel wrote them.
     */
    public ResourceDetailTO(Parcel in) {
        super(in);
        this.language = in.readString();
        this.chargeTypeName = in.readString();
        this.installNotes = in.readString();
        this.goodRatedCnt = in.readInt();
        this.badRatedCnt = in.readInt();
        this.description = in.readString();
        this.stripDescription = in.readString();
        this.videoWebUrl = in.readString();
        this.videoStreamUrl = in.readString();
        this.snapshots = in.createStringArrayList();
        this.vendorId = in.readInt();
        this.vendorName = in.readString();
        this.serviceInfo = in.readString();
        this.tagList = in.createStringArrayList();
        this.addWomLevel = in.readInt();
        this.mainId = in.readLong();
        this.forumId = in.readLong();
        this.grade = in.readParcelable(ResourceDetaiGradeTO.class.getClassLoader());
        this.systemResLabels = in.createTypedArrayList(ImpressLabelSystemTO.CREATOR);
        this.topResLabels = in.createTypedArrayList(ImpressLabelTopTO.CREATOR);
        this.categoryTabTOs = in.createTypedArrayList(ResourceCategoryTabTO.CREATOR);
        this.topCustomResLabels = in.createTypedArrayList(ImpressLabelTopTO.CREATOR);
        this.dimsItems = in.createTypedArrayList(ResourceDimsItemTO.CREATOR);
        this.appInstalledCount = in.readInt();
        this.userRunCount = in.readInt();
        // Any non-zero byte reads as true.
        this.isScoreDimsShow = in.readByte() != 0;
        this.newsInfo = in.createTypedArrayList(NewsTO.CREATOR);
        this.qqQun = in.createTypedArrayList(QQqunTO.CREATOR);
        this.bigEvent = in.readParcelable(BigEventTO.class.getClassLoader());
        this.customerList = in.createTypedArrayList(CustomerTO.CREATOR);
        this.hasSearchArea = in.readInt();
        this.activity = in.readParcelable(ActionTO.class.getClassLoader());
        this.netGamePayActivity = in.createTypedArrayList(NetGamePayActivityTO.CREATOR);
        this.secondDownQQs = in.createTypedArrayList(QQServerInfoTO.CREATOR);
        this.developerSay = in.readParcelable(DeveloperSayTO.class.getClassLoader());
        this.newComNum = in.readInt();
        this.hotComNum = in.readInt();
        this.postNum = in.readInt();
        this.downsDesc = in.readString();
        this.rating = in.readInt();
        this.bookDesc = in.readString();
        this.cpShortName = in.readString();
        this.updateNotes = in.readString();
        this.hasHy = in.readInt();
    }


    /**
     * Android finds this field by its name, CREATOR, to rebuild instances from a Parcel. newArray
     * lets the framework build typed arrays of this class.
     */
    public static final Parcelable.Creator<ResourceDetailTO> CREATOR =
            new Parcelable.Creator<ResourceDetailTO>() {
                public ResourceDetailTO createFromParcel(Parcel in) {
                    return new ResourceDetailTO(in);
                }

                public ResourceDetailTO[] newArray(int size) {
                    return new ResourceDetailTO[size];
                }
            };
}
