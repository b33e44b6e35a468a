package com.obmelin.to;

/**
 * Where this app is installed, sent to the server as the user's install type id.
 */
public enum InstallType {
    USER(0L),
    SYSTEM(1L),
    SYSTEM_UPDATED(2L),
    EXTERNAL(3L);

    private final Long id;

    InstallType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
