/*
 * One entry in NetworkConfig's dns list, holding a name, a value and a provider, serialized by
 * Gson under the same key names.
 */
package com.obmelin.netdiag;

import com.google.gson.annotations.SerializedName;

public final class DnsEntry {
    @SerializedName("name")
    String         name;
    @SerializedName("value")
    String         value;
    @SerializedName("provider")
    String         provider;
    
    public void setName(String name) {
        this.name = name;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public void setProvider(String provider) {
        this.provider = provider;
    }
}
