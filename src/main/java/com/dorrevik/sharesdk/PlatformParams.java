/*
 * Serializable container for one share request, filled by the caller through setters and handed to
 * the share screen inside a Bundle. Two getters supply defaults: shareContent reads as an empty
 * string when unset and shareType as "share_type_webpage" when null. setShareContent also
 * normalises its input by cutting it to 140 characters and turning null or empty input into "".
 * The remaining fields are returned exactly as stored and may be null.
 */
package com.dorrevik.sharesdk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 分享到各平台的内容参数
 * 
 */
public class PlatformParams implements Serializable{
    
    /**
     * A fixed serialVersionUID keeps the serialized form readable across builds of this class,
     * provided the field set stays compatible.
     */
    private static final long serialVersionUID = -6834651245875449723L;
    
    /**  分享内容的类型 */
    private String shareType;
    /** 分享的内容 */
    private String shareContent;
    
    /** 资源名称*/
    private String shareResourceName;
    
    /** 分享标题*/
    private String shareTitle;
    
    
    /** 新浪分享图片路径 */
    private String shareSinaImgPath;
    
    /** 微信分享链接地址 */
    private String shareWxLinkUrl;
    
    /** 分享图片地址 */
    private String shareimageUrl;
    
    private String shareimagePath;
    
    
    
    
    /**
     * Never returns null: the setter already maps null to "", and this guard also covers the case
     * where the setter was never called.
     */
    public String getShareContent() {
        return shareContent == null ? "" : shareContent;
    }

    public String getShareResourceName() {
        return shareResourceName;
    }

    public String getShareSinaImgPath() {
        return shareSinaImgPath;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    /**
     * Only null falls back to "share_type_webpage"; an empty string set through setShareType is
     * returned as is.
     */
    public String getShareType() {
        return shareType == null ? "share_type_webpage" : shareType;
    }

    public String getShareWxLinkUrl() {
        return shareWxLinkUrl;
    }

    public String getShareimagePath() {
        return shareimagePath;
    }

    public String getShareimageUrl() {
        return shareimageUrl;
    }

    // 内容最多保留140个字符
    public void setShareContent(String mShareContent) {
        // Length is counted in Java chars. For example, a 200-char input keeps characters 0 to
        // 139, a 140-char input is stored whole, and null or "" both store "".
        if (!TextUtils.isEmpty(mShareContent)) {
            if (mShareContent.length() > 140) {
                this.shareContent = mShareContent.substring(0, 140);
            } else {
                this.shareContent = mShareContent;
            }
        } else {
            this.shareContent = "";
        }
    }

    public void setShareResourceName(String shareResourceName) {
        this.shareResourceName = shareResourceName;
    }

    public void setShareSinaImgPath(String shareSinaImgPath) {
        this.shareSinaImgPath = shareSinaImgPath;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setShareWxLinkUrl(String shareWxLinkUrl) {
        this.shareWxLinkUrl = shareWxLinkUrl;
    }

    public void setShareimagePath(String shareimagePath) {
        this.shareimagePath = shareimagePath;
    }

    public void setShareimageUrl(String shareimageUrl) {
        this.shareimageUrl = shareimageUrl;
    }
    
}
