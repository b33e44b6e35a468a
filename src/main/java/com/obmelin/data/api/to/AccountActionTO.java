package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

/**
 * AccountActionTO as the server sends it; fields are named after the JSON keys.
 */
public class AccountActionTO implements Parcelable {
    private transient SpannableString spannableComment;
    private String username;
    private long time;
    private String objectTitle;
    private String objectDesc;
    private int type;
    private String comment;
    private String avatar;
    private String objectIcon;
    private GameVideoTo refVideo;
    private long refType;
    private String title;
    private String typeName;
    private long refId;
    private ExtendedInfo extendedInfo;
    private String id;

    public AccountActionTO() {
    }

    public SpannableString getSpannableComment() {
        return spannableComment;
    }

    public void setSpannableComment(SpannableString spannableComment) {
        this.spannableComment = spannableComment;
    }

    public String getUsername() {
        return username;
    }

    public long getTime() {
        return time;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public String getObjectDesc() {
        return objectDesc;
    }

    public int getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getObjectIcon() {
        return objectIcon;
    }

    public GameVideoTo getRefVideo() {
        return refVideo;
    }

    public long getRefType() {
        return refType;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getRefId() {
        return refId;
    }

    public ExtendedInfo getExtendedInfo() {
        return extendedInfo;
    }

    public String getId() {
        return id;
    }

    protected AccountActionTO(Parcel in) {
        username = in.readString();
        time = in.readLong();
        objectTitle = in.readString();
        objectDesc = in.readString();
        type = in.readInt();
        comment = in.readString();
        avatar = in.readString();
        objectIcon = in.readString();
        refVideo = (GameVideoTo) in.readValue(AccountActionTO.class.getClassLoader());
        refType = in.readLong();
        title = in.readString();
        typeName = in.readString();
        refId = in.readLong();
        extendedInfo = (ExtendedInfo) in.readValue(AccountActionTO.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeLong(time);
        dest.writeString(objectTitle);
        dest.writeString(objectDesc);
        dest.writeInt(type);
        dest.writeString(comment);
        dest.writeString(avatar);
        dest.writeString(objectIcon);
        dest.writeValue(refVideo);
        dest.writeLong(refType);
        dest.writeString(title);
        dest.writeString(typeName);
        dest.writeLong(refId);
        dest.writeValue(extendedInfo);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AccountActionTO> CREATOR = new Parcelable.Creator<AccountActionTO>() {
        @Override
        public AccountActionTO createFromParcel(Parcel source) {
            return new AccountActionTO(source);
        }

        @Override
        public AccountActionTO[] newArray(int size) {
            return new AccountActionTO[size];
        }
    };
}
