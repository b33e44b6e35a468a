package com.obmelin.data.api.to;

/**
 * MyBbsItemTO as the server sends it; fields are named after the JSON keys.
 */
public class MyBbsItemTO {
    private String avatar;
    private long authorId;
    private String author;
    private String forumName;
    private int equivalentResType;
    private long resId;
    private String threadUrl;
    private String dateline;
    private String subject;
    private String desc;
    private int replies;
    private int views;
    private String message;
    private String icon;
    private int hotIndexCnt;
    private int threadCount;
    private int postCount;

    public String getAvatar() {
        return avatar;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthor() {
        return author;
    }

    public String getForumName() {
        return forumName;
    }

    public int getEquivalentResType() {
        return equivalentResType;
    }

    public long getResId() {
        return resId;
    }

    public String getThreadUrl() {
        return threadUrl;
    }

    public String getDateline() {
        return dateline;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public int getReplies() {
        return replies;
    }

    public int getViews() {
        return views;
    }

    public String getMessage() {
        return message;
    }

    public String getIcon() {
        return icon;
    }

    public int getHotIndexCnt() {
        return hotIndexCnt;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getPostCount() {
        return postCount;
    }
}
