/*
 * Holds a package's extra download details (resource type, game, package, url, size) as a
 * Serializable bean and converts it to and from JSON. toJsonObject writes each field under its own
 * field name and toExtInfo reads the same names back. The two must stay in step, because a key
 * renamed on one side makes toExtInfo return null. Neither method throws; each swallows its
 * errors.
 */
package com.obmelin.download;

import java.io.Serializable;

import org.json.JSONObject;

public class ManagedItemExtInfo implements Serializable {

    /**
     * A fixed version, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    // 资源种类ID
    private Long resourceTypeId;
    // 游戏ID
    private Long gameId;
    // 游戏名字
    private String gameName;
    // 游戏图标
    private String gameIcon;
    // 资源包ID
    private Long packageId;
    // 资源包名字
    private String packageName;
    // 下载路径
    private String url;
    // 文件大小
    private long fileSize;

    /**
     * Leaves every field null or zero, to be filled through the setters.
     */
    public ManagedItemExtInfo() {

    }

    public ManagedItemExtInfo(Long resourceTypeId, Long gameId, String gameName, String gameIcon,
            Long packageId, String packageName, String url, long fileSize) {
        this.resourceTypeId = resourceTypeId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.packageId = packageId;
        this.packageName = packageName;
        this.url = url;
        this.fileSize = fileSize;
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Builds a fresh JSON object. A null Long or String field is passed to JSONObject.put, which
     * stores no key for a null value, so toExtInfo cannot read that object back.
     */
    public JSONObject toJsonObject() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("resourceTypeId", this.resourceTypeId);
            json.put("gameId", this.gameId);
            json.put("gameName", this.gameName);
            json.put("gameIcon", this.gameIcon);
            json.put("packageId", this.packageId);
            json.put("packageName", this.packageName);
            json.put("url", this.url);
            json.put("fileSize", this.fileSize);
        } catch (Exception e) {
        }
        // If a put throws, json still holds the fields written before it.
        return json;
    }

    /**
     * Parses text written by toJsonObject. All eight keys must be present and convertible, since
     * getLong and getString throw otherwise, and any such failure returns null. For example,
     * "{\"gameId\":5}" alone yields null.
     */
    public static ManagedItemExtInfo toExtInfo(String jsonStr) {
        ManagedItemExtInfo extInfo = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            extInfo = new ManagedItemExtInfo(json.getLong("resourceTypeId"), json.getLong("gameId"),
                    json.getString("gameName"), json.getString("gameIcon"),
                    json.getLong("packageId"), json.getString("packageName"),
                    json.getString("url"), json.getLong("fileSize"));
        } catch (Exception e) {
            extInfo = null;
        }

        return extInfo;
    }
}
