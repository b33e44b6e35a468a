package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

public class GoodsTO extends ResourceTO {

    public int id;

    public String title;

    public String intro;

    public String price;

    public String detailUrl;

    public String quickStr;

    /**
     * Output is id and title joined by an underscore, e.g. 42 and "Sword" give "42_Sword".
     */
    public String toString() {
        return id + "_" + title;
    }

}
