/*
 * Carries the start-up configuration returned by the server: CDN source and proxy lists, a
 * registration flag, comment and reply rules, and several URL and page settings. Gson reads it,
 * and it is shared between components as a Parcelable. Most fields map from JSON keys through
 * @SerializedName, and several Java names differ from their key. The last four fields carry no
 * annotation. Parceling writes and reads the fields in one fixed order that differs from
 * declaration order, and the nested lists and the comment activity use their own Parcelable code.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 初始化数据
 * CDN节点、代理配置 均使用此初始化接口
 */
public class ContextInitTO implements Parcelable {

    @SerializedName("cdnSourceList")
    private List<CdnSourceTO> cdnSourceList;
    @SerializedName("proxys")
    private List<ProxyTO> proxys;
    /**
     * The JSON key isOpenCheckName lands in regRequiresIdCard, so the field can be renamed as long
     * as the key stays the same.
     */
    @SerializedName("isOpenCheckName")
    private boolean regRequiresIdCard;
    @SerializedName("microGameUrl")
    private String microGameUrl;
    @SerializedName("searchKey")
    private String searchKey;
    @SerializedName("welfareIcon")
    private String welfareIcon;
    /**
     * The key googleinstall maps to googleFrameWork.
     */
    @SerializedName("googleinstall")
    private String googleFrameWork;
    @SerializedName("aboutQQConfig")
    private List<AboutQQTO> aboutQQConfig;
    @SerializedName("grayPages")
    private String grayPages;
    private int videoWatchMissionTime;
    private int replyMinLength;
    private int commentMinLength;
    private ContextInitActivityTO commentActivity;

    public List<AboutQQTO> getAboutQQConfig() {
        return aboutQQConfig;
    }

    public List<CdnSourceTO> getCdnSourceList() {
        return cdnSourceList;
    }

    public ContextInitActivityTO getCommentActivity() {
        return commentActivity;
    }

    public int getCommentMinLength() {
        return commentMinLength;
    }

    public String getGoogleFrameWork() {
        return googleFrameWork;
    }

    public String getGrayPages() {
        return grayPages;
    }

    public String getMicroGameUrl() {
        return microGameUrl;
    }

    public List<ProxyTO> getProxys() {
        return proxys;
    }

    public int getReplyMinLength() {
        return replyMinLength;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getVideoWatchMissionTime() {
        return videoWatchMissionTime;
    }

    public String getWelfareIcon() {
        return welfareIcon;
    }

    public boolean isRegRequiresIdCard() {
        return regRequiresIdCard;
    }

    public void setAboutQQConfig(List<AboutQQTO> aboutQQConfig) {
        this.aboutQQConfig = aboutQQConfig;
    }

    public void setCdnSourceList(List<CdnSourceTO> cdnSourceList) {
        this.cdnSourceList = cdnSourceList;
    }

    public void setCommentActivity(ContextInitActivityTO commentActivity) {
        this.commentActivity = commentActivity;
    }

    public void setCommentMinLength(int commentMinLength) {
        this.commentMinLength = commentMinLength;
    }

    public void setGoogleFrameWork(String googleFrameWork) {
        this.googleFrameWork = googleFrameWork;
    }

    public void setGrayPages(String grayPages) {
        this.grayPages = grayPages;
    }

    public void setMicroGameUrl(String microGameUrl) {
        this.microGameUrl = microGameUrl;
    }

    public void setProxys(List<ProxyTO> proxys) {
        this.proxys = proxys;
    }

    public void setRegRequiresIdCard(boolean regRequiresIdCard) {
        this.regRequiresIdCard = regRequiresIdCard;
    }

    public void setReplyMinLength(int replyMinLength) {
        this.replyMinLength = replyMinLength;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setVideoWatchMissionTime(int videoWatchMissionTime) {
        this.videoWatchMissionTime = videoWatchMissionTime;
    }

    public void setWelfareIcon(String welfareIcon) {
        this.welfareIcon = welfareIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ContextInitTO(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the constructor below reads, not the field order:
        // commentActivity sits between welfareIcon and googleFrameWork. Adding a field means
        // writing and reading it at the same position on both sides.
        dest.writeTypedList(this.cdnSourceList);
        dest.writeTypedList(this.proxys);
        // The boolean travels as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.regRequiresIdCard ? (byte) 1 : (byte) 0);
        dest.writeString(this.microGameUrl);
        dest.writeString(this.searchKey);
        dest.writeString(this.welfareIcon);
        // writeParcelable stores the object's class name with its data, and a null commentActivity
        // also comes back as null.
        dest.writeParcelable(this.commentActivity, 0);
        dest.writeString(this.googleFrameWork);
        dest.writeTypedList(this.aboutQQConfig);
        dest.writeInt(this.videoWatchMissionTime);
        dest.writeInt(this.replyMinLength);
        dest.writeInt(this.commentMinLength);
        dest.writeString(this.grayPages);
    }

    public ContextInitTO(Parcel in) {
        // Each list needs its element type's CREATOR. A list written as null comes back as null,
        // and an empty list comes back empty.
        this.cdnSourceList = in.createTypedArrayList(CdnSourceTO.CREATOR);
        this.proxys = in.createTypedArrayList(ProxyTO.CREATOR);
        this.regRequiresIdCard = in.readByte() != 0;
        this.microGameUrl = in.readString();
        this.searchKey = in.readString();
        this.welfareIcon = in.readString();
        // The class loader of ContextInitActivityTO is passed so the stored class name can be
        // resolved when reading.
        this.commentActivity = in.readParcelable(ContextInitActivityTO.class.getClassLoader());
        this.googleFrameWork = in.readString();
        this.aboutQQConfig = in.createTypedArrayList(AboutQQTO.CREATOR);
        this.videoWatchMissionTime = in.readInt();
        this.replyMinLength = in.readInt();
        this.commentMinLength = in.readInt();
        this.grayPages = in.readString();
    }

    public static final Creator<ContextInitTO> CREATOR = new Creator<ContextInitTO>() {
        @Override
        public ContextInitTO createFromParcel(Parcel source) {
            return new ContextInitTO(source);
        }

        @Override
        public ContextInitTO[] newArray(int size) {
            return new ContextInitTO[size];
        }
    };
}
