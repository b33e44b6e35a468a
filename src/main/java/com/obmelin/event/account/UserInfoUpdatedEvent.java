package com.obmelin.event.account;

import com.dorrevik.accountshare.UserTO;

/**
 * Posted when a part of the user's profile has been reloaded: the follow counts or the member
 * info.
 */
public class UserInfoUpdatedEvent {
    public static final int TYPE_FOLLOW_INFO = 1;
    public static final int TYPE_MEMBER_INFO = 2;

    private final UserTO user;
    private int type;

    public UserInfoUpdatedEvent(UserTO user) {
        this.user = user;
    }

    public UserTO getUser() {
        return user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
