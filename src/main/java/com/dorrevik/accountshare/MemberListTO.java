/*
 * Holds a JSON reply parsed by Gson, a numeric code and a list of Member entries, exposed only
 * through read-only getters.
 */
package com.dorrevik.accountshare;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberListTO {
    @SerializedName("code")
    private int code;
    @SerializedName("members")
    private List<Member> members;


    public final int getCode() {
        return code;
    }

    public final List<Member> getMembers() {
        return members;
    }

}
