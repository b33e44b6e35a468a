/*
 * Holds the detail fields of one item shown on a page. One of three copy methods fills it from a
 * game, online game or software transfer object. Each copy method maps the same set of fields,
 * differing only in which source fields supply the item id and the icon, and each formats the
 * publish date as yyyy-MM-dd text. As a page attachment it keys its page by resource type id and
 * item id, so two items share a key only when both match.
 */
package com.obmelin.ui.identity;

import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.data.to.type.DataType;
import com.obmelin.util.DateUtil;

import java.util.List;

/**
 * Implements PageAttachment so that a page identity can include this item's key in its own id.
 */
public class GameInfoAttachment implements PageAttachment {
    private DataType dataType;
    private String id;
    private String enName;
    /**
     * Item id from whichever source filled this object: gameId, netgameId or softwareId. It forms
     * the second part of getAthId.
     */
    private long gid;
    /**
     * Resource type id, the first part of getAthId, so equal item ids under different types still
     * give different keys.
     */
    private long resTypeid;
    private String name;
    private String icon;
    private String pkgName;
    private long pkgId;
    /**
     * These lists are the source object's own lists, assigned rather than copied, so changes on
     * either side show in the other.
     */
    private List<String> urls;
    private List<String> downUrls;
    private long fileSize;
    private String versionName;
    private int versionCode;
    private String typeName;
    private int stars;
    private String lang;
    /**
     * Publish date as already formatted text, not the source's raw value.
     */
    private String date;
    private int hotCnt;
    private String chargeType;
    private String desc;
    /**
     * Taken from the source's goodRatingCnt; badReputation likewise comes from badRatingCnt.
     */
    private int goodReputation;
    private int badReputation;
    private int commentCnt;
    private List<String> photoUrls;

    /**
     * Overwrites every field of this object from the game source, using gameId as the item id and
     * gameIcon as the icon. Fields are replaced, not merged.
     */
    public void GameTo2This(GameTO to) {
        // The source's id string is kept apart from gid and does not enter getAthId.
        id = to.id;
        dataType = to.dataType;
        gid = to.gameId;
        resTypeid = to.resourceTypeId;
        name = to.name;
        icon = to.gameIcon;
        pkgName = to.packageName;
        pkgId = to.packageId;
        urls = to.urls;
        downUrls = to.downUrls;
        fileSize = to.fileSize;
        versionName = to.versionName;
        versionCode = to.versionCode;
        typeName = to.categoryName;
        stars = to.stars;
        lang = to.language;
        // The date text is produced once here, so later changes to the source's publishDate are
        // not reflected.
        date = DateUtil.getInstance().getString(to.publishDate, "yyyy-MM-dd");
        hotCnt = to.hotCnt;
        desc = to.desc;
        goodReputation = to.goodRatingCnt;
        badReputation = to.badRatingCnt;
        commentCnt = to.comments;
        chargeType = to.chargeTypeName;
        photoUrls = to.snapshots;
        enName = to.enName;
    }

    /**
     * Same mapping as GameTo2This, but with netgameId as the item id and ngIcon as the icon.
     */
    public void NetgameTo2This(NetgameTO to) {
        id = to.id;
        dataType = to.dataType;
        gid = to.netgameId;
        resTypeid = to.resourceTypeId;
        name = to.name;
        icon = to.ngIcon;
        pkgName = to.packageName;
        pkgId = to.packageId;
        urls = to.urls;
        downUrls = to.downUrls;
        fileSize = to.fileSize;
        versionName = to.versionName;
        versionCode = to.versionCode;
        typeName = to.categoryName;
        stars = to.stars;
        lang = to.language;
        date = DateUtil.getInstance().getString(to.publishDate, "yyyy-MM-dd");
        hotCnt = to.hotCnt;
        desc = to.desc;
        goodReputation = to.goodRatingCnt;
        badReputation = to.badRatingCnt;
        commentCnt = to.comments;
        chargeType = to.chargeTypeName;
        photoUrls = to.snapshots;
        enName = to.enName;
    }

    /**
     * Same mapping again, with softwareId as the item id and sfIcon as the icon.
     */
    public void SoftwareTO2This(SoftwareTO to) {
        id = to.id;
        dataType = to.dataType;
        gid = to.softwareId;
        resTypeid = to.resourceTypeId;
        name = to.name;
        icon = to.sfIcon;
        pkgName = to.packageName;
        pkgId = to.packageId;
        urls = to.urls;
        downUrls = to.downUrls;
        fileSize = to.fileSize;
        versionName = to.versionName;
        versionCode = to.versionCode;
        typeName = to.categoryName;
        stars = to.stars;
        lang = to.language;
        date = DateUtil.getInstance().getString(to.publishDate, "yyyy-MM-dd");
        hotCnt = to.hotCnt;
        desc = to.desc;
        goodReputation = to.goodRatingCnt;
        badReputation = to.badRatingCnt;
        commentCnt = to.comments;
        chargeType = to.chargeTypeName;
        photoUrls = to.snapshots;
        enName = to.enName;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getGoodReputation() {
        return goodReputation;
    }

    public void setGoodReputation(int goodReputation) {
        this.goodReputation = goodReputation;
    }

    public int getBadReputation() {
        return badReputation;
    }

    public void setBadReputation(int badReputation) {
        this.badReputation = badReputation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getHotCnt() {
        return hotCnt;
    }

    public void setHotCnt(int hotCnt) {
        this.hotCnt = hotCnt;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getDate() {
        return date;
    }

    /**
     * Expects preformatted text; no formatting is applied here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public long getGid() {
        return gid;
    }

    /**
     * Changing gid after a PageLayoutIdentity has built its id leaves that id unchanged, because
     * the identity caches it.
     */
    public void setGid(long gid) {
        this.gid = gid;
    }

    public long getResTypeid() {
        return resTypeid;
    }

    /**
     * The same caching caveat as setGid applies to the resource type id.
     */
    public void setResTypeid(long rid) {
        this.resTypeid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getPkgId() {
        return pkgId;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getDownUrls() {
        return downUrls;
    }

    public void setDownUrls(List<String> downUrls) {
        this.downUrls = downUrls;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    @Override
    public String getAthId() {
        // Joins resource type id and item id with an underscore, e.g. resTypeid 3 and gid 1024
        // give 3_1024. The key is rebuilt on every call.
        return new StringBuilder(Long.toString(resTypeid)).append("_").append(Long.toString(gid)).toString();
    }

}
