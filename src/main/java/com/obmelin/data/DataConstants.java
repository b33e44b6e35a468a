package com.obmelin.data;

/** States and corner tags that a game list item shows. */
public final class DataConstants {

    private DataConstants() {
    }

    /** The download/install state behind a list item's action button. */
    public enum DownloadState {
        UNKNOWN, UNDOWNLOADED, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, UPGRADABLE,
        UPGRADING_DOWNLOADING, UPGRADING_DOWNLOADED
    }

    /** The corner tag of a list item; NONE shows none. */
    public enum TagType {
        NONE, BT, CHINESE, FIRST_PUBLISH
    }
}
