/*
 * Carries one netgame item as filled by the netgame JSON handler. When isValid is 0, only the
 * inherited basics and netgameId are set, so the lists stay null and the counts 0.
 */
package com.obmelin.data.to;

import java.util.Date;
import java.util.List;

public class NetgameTO extends ResourceTO {

    private static final long serialVersionUID = 1L;

    public String             desc;

    public String             ngIcon;
    public int                badRatingCnt;
    public int                categoryId;
    public String             categoryName;
    public Long               resourceTypeId;
    public String             resourceTypeName;
    public String             chargeTypeName;
    public int                comments;
    public String             enName;
    public int                goodRatingCnt;
    public int                hotCnt;
    public String             language;
    public Long               packageId;
    public Long               fileSize;
    public String             packageName;
    public List<String>       downUrls;
    public List<String>       urls;
    public int                versionCode;
    public String             versionName;
    public Date               publishDate;
    public int                stars;
    /**
     * Raw numeric ID read with getLong; the inherited id joins it with the resource type id, e.g.
     * "15_4".
     */
    public Long               netgameId;
    public List<String>       snapshots;
}
