/*
 * Resource categories, each with a numeric id and a Chinese display name; only the id has a
 * getter.
 */
package com.obmelin.data.enums;

public enum ResourceType {
    GAME(1l, "游戏"),
    SOFTWARE(2l, "软件"),
    NEWS(3l, "资讯"),
    FLASH(4l, "FLASH"),
    /**
     * ResourceStore.getNetGames filters on this id.
     */
    NETGAME(5l, "网游"),
    ARCADEGAME(6l, "街机"),
    FCGAME(7l, "FC"),
    CHANNEL(8l, "网游专区"),
    ARCHIVE(9l, "存档"),
    GBAGAME(10l, "GBA"),
    NDSGAME(11l, "NDS")
    ;

    private ResourceType(Long id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    private Long id;
    private String displayName;

    public final Long getId() {
        return id;
    }

}
