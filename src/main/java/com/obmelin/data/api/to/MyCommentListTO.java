/*
 * Holds one page of the user's comments, built by Gson from the response's "list" key and carried
 * across components as a Parcelable. It is the page type the comment screen's PagedLoader is
 * given. PagerTO's fields go into the Parcel before the typed list, and the Parcel constructor
 * reads them in that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCommentListTO extends PagerTO{
    
    @SerializedName("list")
    private List<MyCommentTO> myCommentList;

    public MyCommentListTO() {}
    
    public MyCommentListTO(Parcel parcel) {
        super(parcel);
        // The list must exist before readTypedList can add items to it.
        this.myCommentList = new ArrayList<MyCommentTO>();
        parcel.readTypedList(this.myCommentList, MyCommentTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.myCommentList);
    }
    
    public static Type getTypeToken() {
        // Generic Type of a list of these pages, for Gson.
        return new TypeToken<List<MyCommentListTO>>(){}.getType();
    }
    
    public static final Parcelable.Creator<MyCommentListTO> CREATOR = new Parcelable.Creator() {
        public MyCommentListTO createFromParcel(Parcel in) {
            return new MyCommentListTO(in);
        }
        
        public MyCommentListTO[] newArray(int size) {
            return new MyCommentListTO[size];
        }
    };

    public List<MyCommentTO> getMyCommontList() {
        // Returns a fresh empty list instead of null; that list is not kept, so adding to it
        // changes nothing here.
        return this.myCommentList == null ? new ArrayList<MyCommentTO>() : this.myCommentList;
    }
    
    public void setMyCommonList(List<MyCommentTO> myCommentList) {
        this.myCommentList = myCommentList;
    }
    

    @Override
    public List<MyCommentTO> getList() {
        // Raw field for the pager base class; it may be null.
        return myCommentList;
    }
}
