/*
 * A response holding a result code, a notice text and a goods list.
 */
package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

import java.util.List;

public class GoodsListTO extends ResourceTO {

    public int resultCode;
    public String notice;
    public List<ResourceTO> goodsList;
    
}
