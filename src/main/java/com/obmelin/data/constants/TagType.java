package com.obmelin.data.constants;

/**
 * Corner tag shown on a channel entry; NONE shows no tag.
 */
public enum TagType {
    NONE
}
