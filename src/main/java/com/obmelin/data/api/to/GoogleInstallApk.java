package com.obmelin.data.api.to;

/**
 * GoogleInstallApk as the server sends it; fields are named after the JSON keys.
 */
public class GoogleInstallApk {
    private String name;
    private String packageName;
    private String desc;
    private int size;
    private String versionCode;
    private long id;
    private String url;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDesc() {
        return desc;
    }

    public int getSize() {
        return size;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
