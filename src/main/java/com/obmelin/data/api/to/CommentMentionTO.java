/*
 * Extends a comment with the resource the replied-to comment belongs to: its own resourceName and
 * resourceKey, plus originalTO as a fallback for name and icon. The id and type are parsed from
 * resourceKey ("id:type") into the inherited resourceID and resourceType fields, and a value above
 * 0 is reused. The parcel appends resourceName and resourceKey after the parent's data; originalTO
 * is not parcelled.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommentMentionTO extends CommentTO {
    public CommentMentionTO() {

    }

    /**
     * Supplies the List<CommentMentionTO> type for reading a JSON array into a typed list.
     */
    public static java.lang.reflect.Type getTypeToken() {
        return new TypeToken<List<CommentMentionTO>>() {
        }.getType();
    }

    /**
     * Not annotated and not parcelled, so after a parcel round trip the name and icon fallbacks
     * return null.
     */
    private OriginalTO originalTO;

    // 被回复评论所在的游戏名称
    @SerializedName("rname")
    private String resourceName;
    // 被回复评论的资源:id:type
    @SerializedName("resourceKey")
    private String resourceKey;

    public OriginalTO getOriginalTO() {
        return originalTO;
    }

    private static final String RESOURCE_DELIMITER = ":";

    /**
     * "55:2" yields 55 and caches it in the inherited field; a key without ":" or with a
     * non-numeric first part leaves the inherited value unchanged.
     */
    @Override
    public long getResourceID() {
        if (resourceID > 0) {
            return resourceID;
        }
        if (!TextUtils.isEmpty(resourceKey) && resourceKey.contains(RESOURCE_DELIMITER)) {
            String array[] = resourceKey.split(RESOURCE_DELIMITER);
            try {
                resourceID = Long.valueOf(array[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return resourceID;
    }

    /**
     * The icon comes only from originalTO; without it the result is null.
     */
    @Override
    public String getResourceIconUrl() {
        return originalTO == null ? null : originalTO.getIcon();
    }

    public String getResourceKey() {
        return resourceKey;
    }

    @Override
    public String getResourceName() {
        if (!TextUtils.isEmpty(resourceName)) {
            return resourceName;
        } else if (originalTO != null) {
            return originalTO.getTitle();
        }
        return null;
    }

    /**
     * "55:2" yields 2; "55:" has no second part after split, the index error is caught and the
     * inherited value is returned.
     */
    @Override
    public long getResourceType() {
        if (resourceType > 0) {
            return resourceType;
        }
        if (!TextUtils.isEmpty(resourceKey) && resourceKey.contains(RESOURCE_DELIMITER)) {
            String array[] = resourceKey.split(RESOURCE_DELIMITER);
            try {
                resourceType = Long.valueOf(array[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceType;
    }

    public void setOriginalTO(OriginalTO originalTO) {
        this.originalTO = originalTO;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * Appends after the parent's fields, so the Parcel constructor must read these two strings
     * after super(in).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(resourceName);
        dest.writeString(resourceKey);
    }

    public CommentMentionTO(Parcel in) {
        super(in);
        resourceName = in.readString();
        resourceKey = in.readString();
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<CommentMentionTO> CREATOR = new Parcelable.Creator<CommentMentionTO>() {
        @Override
        public CommentMentionTO createFromParcel(Parcel source) {
            return new CommentMentionTO(source);
        }

        @Override
        public CommentMentionTO[] newArray(int size) {
            return new CommentMentionTO[size];
        }
    };
}
