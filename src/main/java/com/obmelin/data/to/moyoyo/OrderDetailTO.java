/*
 * Holds one order's detail together with a result code: title, icon, price, status and info text,
 * each exposed through a plain getter.
 */
package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

public class OrderDetailTO extends ResourceTO {

    public int resultCode;

    public String title;

    public String icon;

    public String price;

    public String status;

    public String info;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

}
