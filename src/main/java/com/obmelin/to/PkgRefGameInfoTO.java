package com.obmelin.to;

import java.util.Date;
import java.util.List;

/**
 * A game (resource) that an installed package refers to, for example the upgrade offered for
 * it: ids, name and icon, size, ratings, version and its download addresses.
 */
public class PkgRefGameInfoTO {

    private Long id;

    private Long packageId;

    private String name;

    private Long fileSize;

    private int goodRatingCnt;

    private int badRatingCnt;

    private int hotCnt;

    private Date publishDate;

    private String versionName;

    private int versionCode;

    private List<String> urls;

    private List<String> downloadUrls;

    private String icon;

    private Long resourceTypeId;

    private String packageName;

    public PkgRefGameInfoTO(Long id, Long packageId, String name, Long fileSize, int goodRatingCnt,
            int badRatingCnt, int hotCnt, Date publishDate, String versionName, int versionCode,
            List<String> urls, List<String> downloadUrls, String icon, Long resourceTypeId,
            String packageName) {
        this.id = id;
        this.packageId = packageId;
        this.name = name;
        this.fileSize = fileSize;
        this.goodRatingCnt = goodRatingCnt;
        this.badRatingCnt = badRatingCnt;
        this.hotCnt = hotCnt;
        this.publishDate = publishDate;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.urls = urls;
        this.downloadUrls = downloadUrls;
        this.icon = icon;
        this.resourceTypeId = resourceTypeId;
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public Long getPackageId() {
        return packageId;
    }

    public String getName() {
        return name;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public int getGoodRatingCnt() {
        return goodRatingCnt;
    }

    public int getBadRatingCnt() {
        return badRatingCnt;
    }

    public int getHotCnt() {
        return hotCnt;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<String> getUrls() {
        return urls;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public String getIcon() {
        return icon;
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public String getPackageName() {
        return packageName;
    }
}
