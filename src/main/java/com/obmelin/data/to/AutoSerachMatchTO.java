/*
 * Holds resource type, resource and channel ids. toString shows only the inherited name.
 */
package com.obmelin.data.to;

public class AutoSerachMatchTO extends ResourceTO {
    public long resTypeId;
    public long resId;
    public long channelId;

    public AutoSerachMatchTO() {

    }

    @Override
    public String toString() {
        return name;
    }
}
