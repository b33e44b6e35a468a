/*
 * Holds a pager page of GiftStatusTO entries; getList and getData return the same reference.
 */
package com.obmelin.data.api.to.gift;

import android.os.Parcel;

import com.obmelin.data.api.to.DGPagerTO;

import java.util.ArrayList;
import java.util.List;

public class GiftStatusListTO extends DGPagerTO<GiftStatusTO> {

    private List<GiftStatusTO> data;

    public GiftStatusListTO() {
        super();
    }

    public List<GiftStatusTO> getData() {
        return data;
    }

    @Override
    public List<GiftStatusTO> getList() {
        return data;
    }

    public void setData(List<GiftStatusTO> data) {
        this.data = data;
    }

    /**
     * The parent reads its fields first, and then the items are decoded with GiftStatusTO.CREATOR
     * into a new ArrayList. As a result, data is never null after this constructor.
     */
    public GiftStatusListTO(Parcel in) {
        super(in);
        data = new ArrayList<GiftStatusTO>();
        in.readTypedList(data, GiftStatusTO.CREATOR);
    }

}
