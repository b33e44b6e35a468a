/*
 * An immutable record of a download task as stored in rows named by Columns. It holds the key,
 * game and package identity, source url, file size, creation date, version and upgrade status. It
 * is built either with every column or with just a key and file size.
 */
package com.obmelin.download;

public class TaskInfo {

    /**
     * Each column corresponds to a field, in the same order as the full constructor's parameters.
     */
    public interface Columns {
        String KEY = "KEY";
        String RESOURCE_TYPE_ID = "RESOURCE_TYPE_ID";
        String GAME_ID = "GAME_ID";
        String PACKAGE_ID = "PACKAGE_ID";
        String PACKAGE_NAME = "PACKAGE_NAME";
        String GAME_NAME = "GAME_NAME";
        String GAME_ICON = "GAME_ICON";
        String URL = "URL";
        String FILE_SIZE = "FILE_SIZE";
        String CREATED_DATE = "CREATED_DATE";
        String VERSION_NAME = "VERSION_NAME";
        String VERSION_CODE = "VERSION_CODE";
        String UPGRADE_STATUS = "UPGRADE_STATUS";
    }

    private String key;
    private Long resourceTypeId;
    private Long gameId;
    private Long packageId;
    private String packageName;
    private String gameName;
    private String gameIcon;
    private String url;
    private long fileSize;
    /**
     * The creation date is kept as text and is not parsed here.
     */
    private String createdDate;
    private String versionName;
    private int versionCode;
    /**
     * Kept as an int code; this class gives it no meaning.
     */
    private int upgradeStatus;

    public TaskInfo(String key, Long resourceTypeId, Long gameId, Long packageId,
            String packageName, String gameName, String gameIcon, String url, long fileSize,
            String createdDate, String versionName, int versionCode, int upgradeStatus) {
        this.key = key;
        this.resourceTypeId = resourceTypeId;
        this.gameId = gameId;
        this.packageId = packageId;
        this.packageName = packageName;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.url = url;
        this.fileSize = fileSize;
        this.createdDate = createdDate;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.upgradeStatus = upgradeStatus;
    }

    /**
     * Short form for when only the key and size matter. The Long and String fields stay null and
     * versionCode and upgradeStatus stay 0, so the other getters return null or zero.
     */
    public TaskInfo(String key, long filesize) {
        this.key = key;
        this.fileSize = filesize;
    }

    public String getKey() {
        return key;
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public Long getGameId() {
        return gameId;
    }

    public Long getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getUpgradeStatus() {
        return this.upgradeStatus;
    }

}
