package com.obmelin.data.api.to;

import java.util.ArrayList;

/**
 * UserInfoTO as the server sends it; fields are named after the JSON keys.
 */
public class UserInfoTO {
    private ArrayList<AddressTO> addressList;
    private long mid;
    private String username;
    private String nickname;
    private String gender;
    private String birthday;
    private String quote;
    private long areaId;
    private String safeLevel;
    private boolean hasChangeName;
    private String avatar;

    public ArrayList getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList addressList) {
        this.addressList = addressList;
    }

    public long getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getQuote() {
        return quote;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getSafeLevel() {
        return safeLevel;
    }

    public boolean isHasChangeName() {
        return hasChangeName;
    }

    public String getAvatar() {
        return avatar;
    }
}
