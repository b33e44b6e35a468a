/*
 * A response carrying a result code, a notice text and a game id.
 */
package com.obmelin.data.to.moyoyo;

import com.obmelin.data.to.ResourceTO;

public class GoodsPortTO extends ResourceTO{
	public int resultCode;
    public String notice;
    public int gameId;
}
