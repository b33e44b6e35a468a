package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationStatTO implements Parcelable {
    
    @SerializedName("at")
    public int unreadAt;
    
    @SerializedName("top")
    public int unreadAgree;
    
    @SerializedName("reply")
    public int unreadReply;

    public int getUnreadAt() {
        return unreadAt;
    }

    public void setUnreadAt(int unreadAt) {
        this.unreadAt = unreadAt;
    }

    public int getUnreadAgree() {
        return unreadAgree;
    }

    public void setUnreadAgree(int unreadAgree) {
        this.unreadAgree = unreadAgree;
    }

    public int getUnreadReply() {
        return unreadReply;
    }

    public void setUnreadReply(int unreadReply) {
        this.unreadReply = unreadReply;
    }
    
    /**
     * The three counts are summed, so a negative count can cancel a positive one. For example, 2 +
     * 0 + (-2) reports no unread. Very large counts can overflow int.
     */
    public boolean hasUnread(){
        return (unreadAt + unreadAgree + unreadReply) > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unreadAt);
        dest.writeInt(unreadAgree);
        dest.writeInt(unreadReply);
    }

    public NotificationStatTO() {
        super();
    }

    
    /**
     * The three fields are read in the same order writeToParcel writes them.
     */
    private NotificationStatTO(Parcel source) {
        this.unreadAt = source.readInt();
        this.unreadAgree = source.readInt();
        this.unreadReply = source.readInt();
    }

    public static final Parcelable.Creator<NotificationStatTO> CREATOR = new Parcelable.Creator<NotificationStatTO>() {
        
        @Override
        public NotificationStatTO[] newArray(int size) {
            return new NotificationStatTO[size];
        }
        
        @Override
        public NotificationStatTO createFromParcel(Parcel source) {
            return new NotificationStatTO(source);
        }
    };
    
}
