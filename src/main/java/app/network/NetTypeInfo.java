/*
 * Holds the active network's type name, serialised under the JSON key netType.
 */
package app.network;

import com.google.gson.annotations.SerializedName;

public class NetTypeInfo {
    @SerializedName("netType")
    public String netType;


    @Override
    public String toString() {
            return   "\nsubScirberId=" +null;
    }
}
