package com.obmelin.ffshare.model;

/** A receiver connected to this device's share: its name, head icon and receive percent. */
public class UserEntry {

    private final String deviceName;
    private String name;
    private int iconIndex;
    private int percent;
    private String layer;

    public UserEntry(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** Non-null while the receiver has left: its entry is shown covered. */
    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }
}
