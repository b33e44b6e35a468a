/*
 * Parcelable transfer object for a channel that adds two icon strings, a list of packages and a
 * package name to the fields of BaseTO. The Parcel constructor and writeToParcel must use the same
 * order after the superclass fields: icon, hdIcon, the package list, then pkgName. CREATOR
 * rebuilds instances from a Parcel, and getTypeToken supplies the Type for Gson parsing.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.api.to.PackageTO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseChannelTO extends BaseTO {

	private String icon;
	
	private String hdIcon;
	
	private List<PackageTO> packageTOs;

	/** Package name of the channel's game. */
	private String pkgName;

	public String getPkgName() {
		return pkgName;
	}

	public String getHdIcon() {
		return hdIcon;
	}

	public void setHdIcon(String hdIcon) {
		this.hdIcon = hdIcon;
	}

	public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public List<PackageTO> getPackageTOs() {
		return packageTOs;
	}

	public void setPackageTOs(List<PackageTO> packageTOs) {
		this.packageTOs = packageTOs;
	}

	public BaseChannelTO() {
    }

    public BaseChannelTO(Parcel in) {
        super(in);
        this.icon = in.readString();
        this.hdIcon = in.readString();
        
    	// readTypedList fills the list it is given, so a fresh list is needed first. A null list
    	// that was written comes back as an empty list.
    	packageTOs = new ArrayList<PackageTO>();
        in.readTypedList(packageTOs, PackageTO.CREATOR);
        pkgName = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.icon);
        dest.writeString(this.hdIcon);
        // Each PackageTO is written with its own writeToParcel, matching PackageTO.CREATOR on the
        // read side.
        dest.writeTypedList(packageTOs);
        dest.writeString(pkgName);
    }
    
    public static final Parcelable.Creator<BaseChannelTO> CREATOR = new Parcelable.Creator<BaseChannelTO>() {
        public BaseChannelTO createFromParcel(Parcel parcel) {
            return new BaseChannelTO(parcel);
        }

        public BaseChannelTO[] newArray(int size) {
            return new BaseChannelTO[size];
        }
    };
    
    /**
     * The anonymous TypeToken subclass captures BaseChannelTO as a runtime Type.
     */
    public static Type getTypeToken() {
        return new TypeToken<BaseChannelTO>() {}.getType();
    }
}
