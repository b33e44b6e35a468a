/*
 * Lets a page identity append an attachment's own key to its id.
 */
package com.obmelin.ui.identity;

public interface PageAttachment {
    public String getAthId();
}
