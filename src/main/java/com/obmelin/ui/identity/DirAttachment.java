package com.obmelin.ui.identity;

/**
 * A directory page's attachment (category, ranking, tag or dynamic directory): its dir id, name
 * and icon. The dir id identifies it.
 */
public class DirAttachment implements PageAttachment {
    private String dirId;
    private String name;
    private String icon;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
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

    @Override
    public String getAthId() {
        return dirId;
    }
}
