/*
 * Carries one game item as filled by the game JSON handler. When isValid is 0, only the inherited
 * basics and gameId are set, so the lists stay null and the counts stay 0.
 */
package com.obmelin.data.to;

import java.util.Date;
import java.util.List;

public class GameTO extends ResourceTO {

    private static final long serialVersionUID = 1L;

    public String             desc;

    public String             gameIcon;

    public int                badRatingCnt;

    public int                categoryId;

    public String             categoryName;

    public String             chargeTypeName;

    public Long               resourceTypeId;

    public String             resourceTypeName;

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
     * Raw numeric ID from the JSON; the inherited id holds it joined with the resource type id,
     * e.g. "42_3".
     */
    public Long               gameId;

    public List<String>       snapshots;
}
