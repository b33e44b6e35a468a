/*
 * A paged list of ResourceDetailTO items whose paging data is handled by the parent DGPagerTO.
 * Gson fills the items from the JSON key list, and the parcel form stores the parent's data first,
 * then the typed list.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceDetailListTO extends DGPagerTO<ResourceDetailTO>{
    @SerializedName("list")
    private List<ResourceDetailTO> resList;

    public ResourceDetailListTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<List<ResourceDetailListTO>>() {
        }.getType();
    }

    public static final Parcelable.Creator<ResourceDetailListTO> CREATOR = new Parcelable.Creator<ResourceDetailListTO>() {
        @Override
        public ResourceDetailListTO createFromParcel(Parcel in) {
            return new ResourceDetailListTO(in);
        }

        @Override
        public ResourceDetailListTO[] newArray(int size) {
            return new ResourceDetailListTO[size];
        }
    };

    /**
     * super(in) must consume the parent's data before readTypedList runs, because writeToParcel
     * calls super first. The list is created here because readTypedList fills an existing list.
     */
    public ResourceDetailListTO(Parcel in) {
        super(in);
        resList = new ArrayList<>();
        in.readTypedList(resList, ResourceDetailTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(resList);
    }

    public void setResList(List<ResourceDetailTO> resList) {
        this.resList = resList;
    }

    /**
     * A null list yields a fresh empty list that is not stored, so items added to it are lost.
     * getList below returns the field as it is, possibly null.
     */
    public List<ResourceDetailTO> getResList() {
        if(resList==null){
            return new ArrayList<>();
        }
        return resList;
    }

    @Override
    public List<ResourceDetailTO> getList() {
        return resList;
    }
}
