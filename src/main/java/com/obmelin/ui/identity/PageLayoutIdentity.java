/*
 * Names a page by its layout id plus an optional attachment's key, and carries a back flag, a Uri
 * and a display mode alongside.
 */
package com.obmelin.ui.identity;

import android.net.Uri;

public class PageLayoutIdentity {
    /**
     * Mode values for setMode; a new identity starts in MODE_DEFAULT.
     */
    public static final int MODE_DEFAULT=0;
    public static final int MODE_BALKCGROUND=1;
    private long pageLayouId;
    private PageAttachment attachment;
    private String id;
    private boolean isBack=false;
    private Uri uri;
    private int mode=MODE_DEFAULT;
    public PageLayoutIdentity() {
    }

    public PageLayoutIdentity(long pid) {
        pageLayouId = pid;
    }

    public PageLayoutIdentity(long pid, PageAttachment attachment) {
        pageLayouId = pid;
        this.attachment = attachment;
    }

    public PageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(PageAttachment tag) {
        this.attachment = tag;
    }

    public long getPageLayouId() {
        return pageLayouId;
    }

    public void setPageLayouId(long pageLayouId) {
        this.pageLayouId = pageLayouId;
    }

    public String getId() {
        // Built once and then cached. Layout 7 with an attachment keyed 3_1024 gives 7_3_1024, and
        // without an attachment just 7. Later changes to the layout id or the attachment do not
        // alter it.
        if (id == null) {
            id = Long.toString(pageLayouId);
            if (attachment != null) {
                id += "_" + attachment.getAthId();
            }
        }
        return id;
    }

    public boolean equals(PageLayoutIdentity identity) {
        // Equality rests only on the id strings, so mode, back flag and Uri are ignored; a null
        // argument gives false.
        return identity != null && identity.getId().equals(getId());

    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean isBack) {
        this.isBack = isBack;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
