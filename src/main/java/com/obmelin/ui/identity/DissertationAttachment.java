package com.obmelin.ui.identity;

/**
 * The attachment of an activity ("activity/...") directory page: a directory with a description.
 */
public class DissertationAttachment extends DirAttachment {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
