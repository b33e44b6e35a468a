/*
 * Holds one app entry's display data (name, comment, stars, size, category, charge type, icon and
 * URLs) and has no parcel code of its own.
 */
package com.obmelin.data.to;

public class EditorAppTO extends ResourceTO {
    public long resourceId;
    public String name;
    public String comment;
    public int stars;
    public long fileSize;
    public String categoryName;
    public String chargeTypeName;
    public String icon;
    public String cntUrl;
    public String downUrl;
    public long channelId;
    public long resourceTypeId;

    public EditorAppTO() {
    }
}
