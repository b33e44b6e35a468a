package com.obmelin.data.to;

import java.util.Date;

/**
 * A directory entry of the older lists (a sub-list the user can open): its description, publish
 * date, how many items it holds and its tags.
 */
public class DataDirTO extends ResourceTO {

    private static final long serialVersionUID = 1L;

    public String desc;

    public Date publishDate;

    public int itemCnt;

    public String tags;
}
