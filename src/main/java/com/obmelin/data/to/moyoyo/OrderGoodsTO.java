/*
 * One ordered entry: its order id, its pkgs array and its title.
 */
package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

public class OrderGoodsTO extends ResourceTO {

    public int orderId;

    public String[] pkgs;

    public String title;

}
