/*
 * Holds a result code, a notice and a goods list that starts empty and grows as other responses
 * are merged into it.
 */
package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListTO extends ResourceTO {

    public int resultCode;
    public String notice;
    public List<ResourceTO> goodsList = new ArrayList<ResourceTO>();

    /**
     * root and its goodsList must be non-null. Entries are appended after the current ones, and
     * duplicates are kept.
     */
    public void addNewRes(OrderGoodsListTO root) {
        goodsList.addAll(root.goodsList);
    }
    
}
