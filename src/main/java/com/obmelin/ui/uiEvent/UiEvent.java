/*
 * Carries one UI event through the listener system: an int category and action, an optional
 * attachment whose expected type depends on that pair, and an optional Uri. Each constructor
 * computes the id "category_action" once, and listener registration keys on that id, so two events
 * with the same pair reach the same listeners whatever their attachments.
 */
package com.obmelin.ui.uiEvent;

import android.net.Uri;

public class UiEvent {


    private int category;
    private int action;

    private String id;
    private Object attachment;
    private Uri uri;

    public UiEvent(int category, int action) {
        this.category = category;
        this.action = action;
        createId();
    }

    public UiEvent(int category, int action, Object attachment) {
        this.category = category;
        this.action = action;
        this.attachment = attachment;
        createId();
    }

    private void createId() {
        id = Integer.toString(category) + "_" + Integer.toString(action);
    }

    public int getCategory() {
        return category;
    }

    public int getAction() {
        return action;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;

    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
