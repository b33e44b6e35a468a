/*
 * Carries one software item as filled by the software JSON handler. When isValid is 0, only the
 * inherited basics and softwareId are set, leaving the lists null and the counts 0.
 */
package com.obmelin.data.to;

import java.util.Date;
import java.util.List;

public class SoftwareTO extends ResourceTO {

    private static final long serialVersionUID = 1L;

    public String             desc;

    /**
     * Raw numeric ID read with optLong, beside the composed string id such as "7_2".
     */
    public Long               softwareId;

    public String             sfIcon;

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

    public List<String>       snapshots;
}
