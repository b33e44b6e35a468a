/*
 * Gives Gson, through getType(), the generic type of a DGBaseTO that carries an Integer.
 */
package app.gift;

import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.gift.GiftDetailActivity;
import com.google.gson.reflect.TypeToken;

public class BookCountTypeToken extends TypeToken<DGBaseTO<Integer>> {
    public BookCountTypeToken(GiftDetailActivity activity) {

    }
}
