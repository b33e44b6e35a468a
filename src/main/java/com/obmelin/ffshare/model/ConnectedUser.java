package com.obmelin.ffshare.model;

import java.io.Serializable;

/**
 * One shared file as it travels over a free-flow share connection: the sender lists these to a
 * receiver, which keeps its own receive progress on each. Equal when the ids are equal.
 */
public class ConnectedUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String path;
    private long size;
    private byte[] iconBytes;
    private int progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectedUser)) {
            return false;
        }
        String otherId = ((ConnectedUser) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "ConnectedUser[id=" + id + ", name=" + name + ", size=" + size + ", progress=" + progress + "]";
    }
}
