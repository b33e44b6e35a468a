package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the bear column: its header title and info, and the articles under "newsItem".
 */
public class OriginalBearListTO extends PagerTO implements Pageable<OriginalTO> {

    private String title;

    private String info;

    @SerializedName("newsItem")
    private List<OriginalTO> originals;

    public OriginalBearListTO() {
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public List<OriginalTO> getList() {
        return originals;
    }

    @Override
    public boolean hasNextPage() {
        return getCurrentPage() < getTotalPage();
    }

    protected OriginalBearListTO(Parcel in) {
        super(in);
        title = in.readString();
        info = in.readString();
        originals = in.createTypedArrayList(OriginalTO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(info);
        dest.writeTypedList(originals);
    }

    public static final Parcelable.Creator<OriginalBearListTO> CREATOR = new Parcelable.Creator<OriginalBearListTO>() {
        @Override
        public OriginalBearListTO createFromParcel(Parcel source) {
            return new OriginalBearListTO(source);
        }

        @Override
        public OriginalBearListTO[] newArray(int size) {
            return new OriginalBearListTO[size];
        }
    };
}
