/*
 * Describes a role with a name, an id and a level on a server with its own id and name, as a
 * Parcelable. It has getters but no setters, so its values come from deserialization or from the
 * Parcel constructor.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftRoleTo implements Parcelable {

    public static final Creator<GiftRoleTo> CREATOR = new Creator<GiftRoleTo>() {

        public GiftRoleTo createFromParcel(Parcel source) {
            return new GiftRoleTo(source);
        }

        public GiftRoleTo[] newArray(int size) {
            return new GiftRoleTo[size];
        }
    };

    private String roleName;

    private String serverId;

    private String serverName;

    private String roleId;

    private int roleLevel;

    public GiftRoleTo() {
        super();
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings and then the level int, and the Parcel constructor reads them in that
     * same order. Because all four values are strings, swapping two of them, for example roleName
     * and roleId, would raise no error and would silently exchange their values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(roleId);
        dest.writeInt(roleLevel);
    }

    public GiftRoleTo(Parcel in) {
        this.roleName = in.readString();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleLevel = in.readInt();
    }

}
