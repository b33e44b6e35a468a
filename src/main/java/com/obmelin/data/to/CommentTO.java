/*
 * Holds one parsed comment: its numeric commentId, text, star count, publish date, author, floor,
 * source and device; the comment handler leaves the inherited id unassigned.
 */
package com.obmelin.data.to;

import java.util.Date;

public class CommentTO extends ResourceTO {

    private static final long serialVersionUID = 1L;

    public Long               commentId;

    public String             device;

    public String             comment;

    public int                stars;

    public Date               publishDate;

    public String             createdBy;

    public int                floor;

    public String             source;
}
