package com.obmelin.util.googleinstaller;

import java.io.File;

/** Where one Google APK comes from and where it is saved: directory/name.apk. */
public class ApkDownloadInfo {

    private long id;
    private String name;
    private String url;
    private String directory;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public File getFile() {
        return new File(directory, name + ".apk");
    }
}
