/*
 * Wraps a single AppIconConfigTO found under the JSON key "appIconConfig", as in the sample above.
 * The wrapper can travel in a Parcel because the nested config is written as a Parcelable.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

//如：
//        {
//        "appIconConfig":
//            {
//            "type": 1,
//            "name": "新年图标"
//            }
//        }
public class AppIconConfigBaseTO implements Parcelable {
    public AppIconConfigTO getConfig() {
        return config;
    }

    public void setConfig(AppIconConfigTO config) {
        this.config = config;
    }

    @SerializedName("appIconConfig")
    private AppIconConfigTO config;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested object is written with its class marker; the Parcel constructor reads it back
        // with AppIconConfigTO's class loader.
        dest.writeParcelable(this.config, 0);
    }

    public AppIconConfigBaseTO() {
    }

    protected AppIconConfigBaseTO(Parcel in) {
        // A null config written by writeToParcel comes back as null here.
        this.config = in.readParcelable(AppIconConfigTO.class.getClassLoader());
    }

    public static final Creator<AppIconConfigBaseTO> CREATOR = new Creator<AppIconConfigBaseTO>() {
        public AppIconConfigBaseTO createFromParcel(Parcel source) {
            return new AppIconConfigBaseTO(source);
        }

        public AppIconConfigBaseTO[] newArray(int size) {
            return new AppIconConfigBaseTO[size];
        }
    };
}
